/*
 * Bridges the container's SdkAdapter calls to the YZX channel SDK and to the backend ApiFacade,
 * for the channel named by CHANNEL_NAME. init reads channel keys from StorageConfig and starts the
 * channel SDK. A single YZXInitCallback later reports the init, login, logout, pay and exit
 * results back through the SdkCallback each matching public call stored. Login is two-staged: the
 * channel login screen yields a token, which is then bound to a backend uid and session before the
 * game hears of success. Pay first creates a backend order and only then opens the channel payment
 * with a signed parameter set. The isInit and isLogin flags gate every public operation and
 * lifecycle forward.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.yzx.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.yzx.platfrom.core.plugin.pay.YZXPayParams;
import com.yzx.platfrom.platform.YZXGameSDK;
import com.yzx.platfrom.platform.YZXInitCallback;
import com.yzx.platfrom.utils.MD5;
import com.yzx.platfrom.verify.NTProductQueryResult;
import com.yzx.platfrom.verify.NTToken;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * YEZIXI渠道SDK适配器
 *
 */
public class YezixiSdkAdapter implements SdkAdapter {

    private static final String TAG = "USDK:YezixiSdkAdapter";
    /**
     * Sent to ApiFacade and the bind request as the channel id at login, and returned by
     * getChnlName.
     */
    public static final String CHANNEL_NAME = "YEZIXI";
    /**
     * Channel openid taken from the login token and sent with every payment and role report; it
     * stays null until a channel login returns a token.
     */
    private String openId;


    /**
     * Listener stored by setLogoutListener; it receives 0 from the channel's onLogout event and 1
     * when the backend logout errors or fails.
     */
    private SdkCallback<String> logoutSdkCallback;

    @Override
    public void prepare(Context context) {

    }

    /**
     * Stores the callback and channel config before starting the channel SDK, because the result
     * arrives asynchronously in yzxInitCallback.onInitResult, which is the only place isInit
     * becomes true. The secret key read here is what getSignature appends when signing payments.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {
        Logger.i(TAG, CHANNEL_NAME);
        Logger.i(TAG, "init: ");
        this.initCallback = callback;
        channelGameId = StorageConfig.parse4Config(activity, "gameId");
        channelId = StorageConfig.parse4Config(activity, "channelId");
        channelGameKey = StorageConfig.parse4Config(activity, "gameKey");
        channelSecretKey = StorageConfig.parse4Config(activity, "secretKey");
        //初始化SDK
        YZXGameSDK.getInstance().init(activity, yzxInitCallback);

    }

    /**
     * Clears isInit and isLogin at once and asks the channel SDK to exit; the stored callback is
     * answered with 0 only later, from onExit. Without a successful init it answers 1 immediately.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        Logger.i(TAG, "uninit: ");
        if (isInit) {
            this.uninitCallback = callback;
            isInit = false;
            isLogin = false;
            YZXGameSDK.getInstance().exit();
        } else {
            if (callback != null)
                callback.onCallback(1, "SDK not init");
        }
    }

    /**
     * Opens the channel login screen only when init has succeeded and nobody is logged in. An
     * existing login answers 0 without a new prompt, and missing init answers 1. The final result
     * is delivered from onLoginResult after the backend bind.
     */
    @Override
    public void login(final Activity activity, String params, SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");

        if (isInit) {
            if (!isLogin) {
                ApiFacade.getInstance().setResolution(activity);
                this.loginCallback = callback;
                // Kept so that a failed backend bind can show a notice on this activity.
                this.loginActivity = activity;
                YZXGameSDK.getInstance().login(activity);//打开登录界面
            } else {
                if (callback != null)
                    callback.onCallback(0, "already login");
            }
        } else {
            if (callback != null)
                callback.onCallback(1, "sdk not init");
        }

    }

    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        Logger.i(TAG, "setLogoutListener: ");
        this.logoutSdkCallback = callback;
    }

    /**
     * Logs out from the backend first, and only on success clears the local flag and logs out of
     * the channel SDK. Does nothing when not initialised or not logged in.
     */
    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        if (isInit && isLogin) {
            ApiFacade
                    .getInstance()
                    .logout(new RequestCallback<Void>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, Void data) {
                            super.onNetSucc(url, params, data);
                            // Success is not reported here; in this class logoutSdkCallback only
                            // receives 0 from onLogout.
                            isLogin = false;
                            YZXGameSDK.getInstance().logOut();
                            Logger.i(TAG, "logout success");

                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String
                                errmsg) {
                            Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                            // isLogin stays true on this path, so the user remains logged in
                            // locally after a backend error.
                            if (logoutSdkCallback != null) {
                                logoutSdkCallback.onCallback(1, "ERROR");
                            }
                        }

                        @Override
                        public void onFail(int errorno, String errmsg) {
                            Logger.e(TAG, "errorNo: " + errorno + " errmsg: " + errmsg);
                            if (logoutSdkCallback != null) {
                                logoutSdkCallback.onCallback(1, "FAIL");
                            }
                        }
                    });

        }

    }

    /**
     * Kick-off and the float view are log-only for this channel.
     */
    @Override
    public void kickOff(Activity activity) {
        Logger.i(TAG, "kickOff: " + activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: " + activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
    }

    boolean mAccessTokenTimeout = false;

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }


    /**
     * Requires init and login, then creates a backend order. The channel payment opens only after
     * the order succeeds, and its outcome arrives in onPayResult through payCallback; backend
     * errors and failures answer the callback directly.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay: ");
        if (isInit) {
            if (isLogin) {
                ApiFacade
                        .getInstance()
                        .createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, PayResponse data) {
                                super.onNetSucc(url, params, data);
                                Logger.i(TAG, "createOrder Success");
                                // Stored only once an order exists, so onPayResult reports to the
                                // caller of the latest order that reached this point.
                                YezixiSdkAdapter.this.payCallback = callback;
                                if (data != null) {
                                    //支付
                                    int amount = new BigDecimal(String.valueOf(payInfo.getCpFee())).multiply(new BigDecimal(100)).intValue();
                                    Logger.d(TAG, "支付金额:" + amount + "分");
                                    YZXPayParams payParams = new YZXPayParams();
                                    payParams.setProductName(payInfo.getSubject());
                                    payParams.setOpenid(openId);
                                    payParams.setPrice(amount);
                                    payParams.setServerName(payInfo.getServerName());
                                    payParams.setServerId(String.valueOf(payInfo.getServerId()));
                                    payParams.setRoleId(payInfo.getRoleId());
                                    payParams.setRoleName(payInfo.getRoleName());
                                    payParams.setRoleLevel(1);
                                    // The backend trade number fills both the order id and
                                    // extension1; extension1 is also part of the signed string.
                                    payParams.setCpOrderId(data.getSsdkTradeNo());
                                    payParams.setExtension1(data.getSsdkTradeNo());
                                    // Signed last because getSignature reads the fields set above.
                                    payParams.setSign(getSignature(payParams));
                                    YZXGameSDK.getInstance().pay(activity, payParams);
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errno, String
                                    errmsg) {
                                super.onNetError(url, params, errno, errmsg);
                                Logger.i(TAG, "Error");
                                if (callback != null) {
                                    callback.onCallback(1, null);
                                }

                            }

                            @Override
                            public void onFail(int errorno, String errmsg) {
                                super.onFail(errorno, errmsg);
                                Logger.i(TAG, "Fail errorNo = " + errorno);
                                if (callback != null) {

                                    // Error number -3152 maps to result 2; every other failure
                                    // maps to 1.
                                    int code = (errorno == -3152) ? 2 : 1;
                                    callback.onCallback(code, null);
                                }

                            }
                        });

            } else if (callback != null)
                callback.onCallback(1, "need login");
        } else if (callback != null)
            callback.onCallback(1, "need init");

    }

    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        return isLogin;
    }

    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * Uid and session are the values stored into ApiFacade after a successful backend bind in
     * onLoginResult.
     */
    @Override
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    /**
     * Skipped silently unless initialised and logged in. Reports the role twice: as a CHARACTER
     * event to the backend, whose result is only logged, and as extra data to the channel SDK,
     * whose result arrives in onSubmitExtraDataResult.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String roleAction, int serverId, String serverName, String roleId, String roleName, int roleLevel, int roleVipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        if (!isInit || !isLogin)
            return;
        Map<String, String> roleInfo = new ArrayMap<>();
        roleInfo.put("type", "CHARACTER");
        roleInfo.put("serverId", String.valueOf(serverId));
        roleInfo.put("serverName", serverName);
        roleInfo.put("roleId", roleId);
        roleInfo.put("roleName", roleName);
        roleInfo.put("level", String.valueOf(roleLevel));
        roleInfo.put("vip", String.valueOf(roleVipLevel));
        // power is a Long, so String.valueOf turns a null value into the text "null".
        roleInfo.put("power", String.valueOf(power));
        roleInfo.put("action", roleAction); // create, enter, upgrade
        ApiFacade
                .getInstance()
                .onCharacterEvent(roleInfo, new RequestCallback<Void>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Void data) {
                        super.onNetSucc(url, params, data);
                        Logger.i(TAG, "Succ");
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String
                            errmsg) {
                        Logger.i(TAG, "Error");
                    }

                    @Override
                    public void onFail(int errorno, String errmsg) {
                        Logger.i(TAG, "Fail");
                    }
                });
        //渠道角色数据上报
        YZXAnalyticsParams analyticsParams = new YZXAnalyticsParams();
        // Maps the action case-insensitively to the channel type: "Create" gives "2", "enter" "3",
        // "UPGRADE" "4", and any other action, including null, stays "1".
        String type = "1";
        if ("create".equalsIgnoreCase(roleAction)) {
            type = "2";
        } else if ("enter".equalsIgnoreCase(roleAction)) {
            type = "3";
        } else if ("upgrade".equalsIgnoreCase(roleAction)) {
            type = "4";
        }
        analyticsParams.setType(type);
        analyticsParams.setOpenid(openId);
        analyticsParams.setServerid(String.valueOf(serverId));
        analyticsParams.setServername(serverName);
        analyticsParams.setRoleid(roleId);
        analyticsParams.setRolename(roleName);
        // Only the level goes to the channel; vip level and power reach the backend only.
        analyticsParams.setRolelevel(String.valueOf(roleLevel));
        YZXGameSDK.getInstance().submitExtraData(analyticsParams);


    }

    /**
     * Extended data is only logged for this channel.
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> data) {
        Logger.i(TAG, "submitExtendData: ");
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> callback) {

    }

    /**
     * Forwarded even before init, unlike the lifecycle methods below.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YZXGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.i(TAG, "onRequestPermissionsResult: ");
    }

    /**
     * Each lifecycle event is forwarded only after onInitResult has set isInit, so events that
     * come before a successful init are dropped.
     */
    @Override
    public void onCreate(Activity activity) {
        if (isInit)
            YZXGameSDK.getInstance().onCreate();
    }

    @Override
    public void onRestart(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onRestart();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onStart();
        }

    }

    @Override
    public void onResume(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onStop();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isInit) {
            YZXGameSDK.getInstance().onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (isInit) {
            YZXGameSDK.getInstance().onNewIntent(intent);
        }
    }

    /**
     * Cp id and account name are empty for this channel.
     */
    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getChnlName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getAccountName() {
        return "";
    }

    private String channelGameId;
    private String channelId;
    private String channelGameKey;
    /**
     * Appended to the payment signature string by getSignature.
     */
    private String channelSecretKey;


    /**
     * isInit becomes true only through a successful onInitResult, and isLogin only through a
     * successful backend bind; isLogin is cleared by uninit, logout, onLogout and login failures.
     */
    private boolean isLogin;
    private boolean isInit;

    /**
     * Stored by the matching public calls and answered later from yzxInitCallback; each holds only
     * the latest caller.
     */
    private SdkCallback<String> payCallback;
    private SdkCallback<String> loginCallback;
    private SdkCallback<String> initCallback;
    private SdkCallback<String> uninitCallback;

    private Activity loginActivity;

    /**
     * Single listener for all asynchronous channel SDK results, registered in init and sharing
     * this adapter's flags and stored callbacks.
     */
    private YZXInitCallback yzxInitCallback = new YZXInitCallback() {
        @Override
        public void onInitResult(int code, String msg) {
            Logger.d(TAG, "onInitResult: " + code + "---" + "msg:" + msg);
            if (initCallback != null) {
                // Init result 1 counts as success and becomes 0 for the container; any other code
                // becomes 1.
                if (1 == code) {
                    isInit = true;
                    initCallback.onCallback(0, msg);
                } else {
                    isInit = false;
                    initCallback.onCallback(1, msg);
                }
            }

        }

        @Override
        public void onLoginResult(int code, NTToken ntToken) {
            Logger.i(TAG, "登录返回--" + "\n" + "code:" + code);
            // Only code 4 with a non-null token starts the backend bind; any other result clears
            // isLogin and reports 1.
            if (4 == code && ntToken != null) {
                Logger.d(TAG, "登录回调");
                Logger.d(TAG, "ntToken:" + ntToken.toString());
                YezixiSdkAdapter.this.openId = ntToken.getOpenid();

                final BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                // The channel uid and the token sign are stored in ApiFacade and also sent in the
                // bind request.
                ApiFacade.getInstance().setChnlId(CHANNEL_NAME);
                ApiFacade.getInstance().setChnlUid(ntToken.getSdkUserID());
                ApiFacade.getInstance().setChnlSession(ntToken.getSign());
                bindUidSessionInfo.setChnlId(CHANNEL_NAME);
                bindUidSessionInfo.setChnlUserid(ntToken.getSdkUserID());
                bindUidSessionInfo.setChnlToken(ntToken.getSign());
                // exInfo is the openid and the token timestamp joined with no separator.
                bindUidSessionInfo.setExInfo(openId + ntToken.getTimeStamp());

                ApiFacade
                        .getInstance()
                        .bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse data) {
                                super.onNetSucc(url, params, data);
                                Logger.i(TAG, "login success");
                                // Session, uid and isLogin are set only when a login callback is
                                // stored and the response is non-null; otherwise the bind is only
                                // logged.
                                if (loginCallback != null && data != null) {
                                    ApiFacade.getInstance().setSuperSdkSession(data.getSid());
                                    ApiFacade.getInstance().setUid(data.getUid());
                                    isLogin = true;
                                    // Builds the JSON the game receives: device id, game id,
                                    // channel uid as identifyId, backend uid and access token. An
                                    // exception while building it is only printed.
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                        jsonObject.put("gameId", GameInfoHolder.getInstance().getGameId());
                                        jsonObject.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                        jsonObject.put("userId", data.getUid());
                                        jsonObject.put("accessToken", data.getAccessToken());
                                        Logger.d(TAG, "loginParas built, userId = " + data.getUid());

                                        loginCallback.onCallback(0, jsonObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Logger.i(TAG, "login fail");
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errno, String
                                    errmsg) {
                                super.onNetError(url, params, errno, errmsg);
                                isLogin = false;
                                Logger.i(TAG, "Error");
                                if (loginCallback != null) {
                                    loginCallback.onCallback(1, errmsg);
                                }

                            }

                            @Override
                            public void onFail(int errorno, String errmsg) {
                                super.onFail(errorno, errmsg);
                                isLogin = false;
                                Logger.i(TAG, "Fail");
                                // Shows a notice on the stored login activity before reporting 1.
                                if (loginActivity != null)
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", loginActivity, 1);
                                if (loginCallback != null) {
                                    loginCallback.onCallback(1, errmsg);
                                }
                            }
                        });

            } else {
                isLogin = false;
                if (loginCallback != null) {
                    loginCallback.onCallback(1, "login fail");
                }
            }
        }

        // Account switches are only logged; the stored ids and isLogin are left as they were.
        @Override
        public void onSwitchAccount(NTToken ntToken) {
            Logger.d(TAG, "onSwitchAccount:" + (ntToken == null ? "ntToken=null" : (ntToken.toString())));
        }

        // Clears isLogin and reports 0 to the logout listener without calling the backend.
        @Override
        public void onLogout() {
            Logger.d(TAG, "onLogout: ");
            isLogin = false;
            if (logoutSdkCallback != null) {
                logoutSdkCallback.onCallback(0, "logout Succ");
            }

        }

        @Override
        public void onPayResult(int code, String msg) {
            Logger.d(TAG, "onPayResult:" + code + "---" + msg);
            if (payCallback != null) {
                // Only pay result 10 counts as success; every other code reports 1.
                if (10 == code) {
                    payCallback.onCallback(0, "pay success");
                } else {
                    payCallback.onCallback(1, "pay fail");
                }
            }

        }

        @Override
        public void onProductQueryResult(List<NTProductQueryResult> list) {
            Logger.d(TAG, "onProductQueryResult:");
        }

        @Override
        public void onSubmitExtraDataResult(int code) {
            Logger.d(TAG, "onSubmitExtraDataResult:" + code);
        }

        // Completes uninit by answering its stored callback with 0.
        @Override
        public void onExit() {
            Logger.d(TAG, "onExit:");
            if (uninitCallback != null)
                uninitCallback.onCallback(0, "success");
        }
    };

    /**
     * Joins warename, count, paybill, serverid, roleid and extstr as key=value pairs in this fixed
     * order, appends "&" and the secret key, and hashes the result with MD5.getStringMD5String.
     * For example, product Gems, buy number n, price 650, server 3, role r9, extension T1 and key
     * K give "warename=Gems&count=n&paybill=650&serverid=3&roleid=r9&extstr=T1&K". If hashing
     * throws, the exception is printed and an empty sign is returned.
     */
    private String getSignature(YZXPayParams params) {
        String source = "warename=" + params.getProductName() + "&count=" + params.getBuyNum() +
                "&paybill=" + params.getPrice() + "&serverid=" + params.getServerId() +
                "&roleid=" + params.getRoleId() + "&extstr=" + params.getExtension1() + "&" + channelSecretKey;
        String sign = "";
        try {
            sign = MD5.getStringMD5String(source);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.d(TAG, "支付签名串:" + sign);
        return sign;
    }

}
