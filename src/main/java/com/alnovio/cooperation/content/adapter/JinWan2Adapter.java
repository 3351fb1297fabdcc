/*
 * Connects the Sjyx channel SDK to the SdkAdapter contract and to the backend reached through
 * ApiFacade. init reads appId and appKey from channel config, starts Sjyx and sets isInit when
 * Sjyx reports success. login needs isInit; it runs the channel login, then binds the channel uid
 * and token to a backend session, setting isLogin only when that bind returns a response. pay and
 * logout do nothing until isLogin is set, and pay uses the role level last stored by
 * submitGameRoleInfo. The Activity lifecycle hooks forward to the matching Sjyx calls, and prepare
 * must run before init.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.jinwan.common.ApiListenerInfo;
import com.jinwan.common.ExitListener;
import com.jinwan.common.InitListener;
import com.jinwan.common.LoginMessageInfo;
import com.jinwan.common.Sjyx;
import com.jinwan.common.UserApiListenerInfo;
import com.jinwan.pay.SjyxPaymentInfo;
import com.jinwan.user.LoginInfo;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.net.URLEncoder;
import java.util.Map;

public class JinWan2Adapter implements SdkAdapter {
    private static final String TAG = "TTSDK:Jinwan";
    /**
     * Set only by init's success callback and cleared by uninit's exit success; while false, login
     * returns without calling its callback.
     */
    private boolean isInit = false;
    /**
     * Set only after a backend bind returns a non-null response; cleared by logout success,
     * channel logout, uninit and bind failures; pay and logout check it first.
     */
    private boolean isLogin = false;
    private SdkCallback<String> loginSdkCallback;
    /**
     * Registered through setLogoutListener and notified both by channel-initiated logouts and by
     * logout(); uninit sets it to null, so later logouts notify nobody.
     */
    private SdkCallback<String> logoutSdkCallback;
    /**
     * Holds the uid from the last channel login reply; it is assigned before the result is
     * checked, so an unsuccessful login also overwrites it.
     */
    private String channelUid;
    private String appId; //游戏ID
    private String appKey; //秘钥
    /**
     * Written by submitGameRoleInfo and read by pay as the payment level; null until a role has
     * been submitted.
     */
    private String lastRoleLevel;

    @Override
    public void prepare(Context context) {
        // Must run before init; uninit's exit success ends it with applicationDestroy.
        Sjyx.applicationInit(context);
    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init...");

        // Both come from channel config; appId must parse as an int, because Integer.parseInt
        // here, in login and in pay throws NumberFormatException otherwise.
        appId = StorageConfig.parse4Config(activity, "appId");
        appKey = StorageConfig.parse4Config(activity, "appKey");
        Sjyx.startWelcomanie(activity);
        // The result arrives asynchronously as code 0 "success" or code 1 "fail"; the user
        // listener below is registered at once, without waiting for this result.
        Sjyx.initInterface(activity, Integer.parseInt(appId), appKey, "", true, new InitListener() {
            @Override
            public void fail(String s) {
                Logger.d(TAG, "-----msg:" + s);
                sdkCallback.onCallback(1, "fail");
            }

            @Override
            public void Success(String s) {
                Logger.d(TAG, "-----msg:" + s);
                isInit = true;
                sdkCallback.onCallback(0, "success");

            }
        });

        // Handles logouts started from the channel's own UI rather than through logout().
        Sjyx.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object o) {
                // Channel-side logouts are passed on only while logged in, and end the login.
                if (isLogin) {
                    super.onLogout(o);
                    Logger.d(TAG, "  123   ");
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "SUCCESS");
                    }
                }
            }
        });
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        // The context must be an Activity, or the cast throws ClassCastException. A cancelled exit
        // reports code 1 and leaves all state as it was.
        Sjyx.exit((Activity) context, new ExitListener() {
            @Override
            public void fail(String s) {
                sdkCallback.onCallback(1, "exit cancel");
                Logger.i(TAG, "uninit cancel");
            }

            @Override
            public void ExitSuccess(String s) {
                sdkCallback.onCallback(0, "uninit success");
                // Clearing the listener and both flags means a later init and login start from a
                // clean state.
                logoutSdkCallback = null;
                isInit = false;

                isLogin = false;
                Sjyx.applicationDestroy(context);
                Logger.i(TAG, "uninit success");
            }
        });
    }

    @Override
    public void login(final Activity activity, final String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login...");
        loginSdkCallback = sdkCallback;
        // When init has not succeeded, no channel login runs and sdkCallback is never called.
        if (isInit) {
            ApiFacade.getInstance().setResolution(activity);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAppid(Integer.parseInt(appId));
            loginInfo.setAppkey(appKey);
            loginInfo.setAgent("");
            loginInfo.setServer_id("");
            // Orientation is fixed to landscape whatever orientation was passed to init.
            loginInfo.setOritation("landscape");
            Sjyx.login(activity, loginInfo, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    // A null reply produces no callback at all.
                    if (o != null) {
                        final LoginMessageInfo loginMessageInfo = (LoginMessageInfo) o;
                        String result = loginMessageInfo.getResult();
                        String msg = loginMessageInfo.getMessage();
                        String username = loginMessageInfo.getUserName();
                        String uid = loginMessageInfo.getUid();
                        String timeStamp = loginMessageInfo.getTimestamp();
                        String sign = loginMessageInfo.getSign();
                        String token = loginMessageInfo.getToken();
                        Logger.d(TAG, "登录结果result:" + result + "|msg:" + msg + "|username:" + username + "|uid:" + uid + "|timeStamp:" + timeStamp);
                        channelUid = uid;

                        // Only the exact string "success" continues to the backend bind; any other
                        // result string is passed back as the message with code 1.
                        if ("success".equals(result)) {
                            final BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            // "JW2" is the same id getChnlName returns. The single-argument
                            // URLEncoder.encode uses the platform default charset, and the same
                            // encoded token goes into both ApiFacade state and the bind request.
                            ApiFacade.getInstance().setChnlId("JW2");
                            ApiFacade.getInstance().setChnlUid(uid);
                            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(token));
                            bindUidSessionInfo.setChnlId("JW2");
                            bindUidSessionInfo.setChnlUserid(uid);
                            bindUidSessionInfo.setChnlToken(URLEncoder.encode(token));

                            // Exchanges the channel uid and token for the backend sid and uid that
                            // getSession and getUid later return.
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                @Override
                                public void onNetSucc(String url, Map<String, String> requestArgs, BindUidSessionResponse bindUidSessionResponse) {
                                    super.onNetSucc(url, requestArgs, bindUidSessionResponse);
                                    if (sdkCallback != null) {
                                        // A null response leaves isLogin false and calls no
                                        // callback; only "Succ" is logged.
                                        if (bindUidSessionResponse != null) {
                                            ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                            ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                                            isLogin = true;
                                            sdkCallback.onCallback(0, "SUCCESS");
                                        }
                                        Logger.i(TAG, "Succ");
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> requestArgs, String errno, String errmsg) {
                                    super.onNetError(url, requestArgs, errno, errmsg);
                                    // Both failure paths report code 1 "ERROR"; onFail also calls
                                    // yunWeiNotice with the activity and 1.
                                    sdkCallback.onCallback(1, "ERROR");
                                    isLogin = false;
                                }

                                @Override
                                public void onFail(int errorNo, String errmsg) {
                                    super.onFail(errorNo, errmsg);
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity,1);
                                    sdkCallback.onCallback(1, "ERROR");
                                    isLogin = false;
                                }
                            });
                        } else {
                            Logger.d(TAG, "登录结果result:" + result + "|msg:" + msg + "|username:" + username + "|uid:" + uid + "|timeStamp:" + timeStamp);
                            sdkCallback.onCallback(1, result);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        // Replaces any earlier listener; only the latest one is notified.
        logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
        // When not logged in nothing happens, and the logout listener is not called.
        if (isLogin) {
            // Only the backend session is ended here; no Sjyx logout call is made.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(final String url, Map<String, String> requestArgs, Void result) {
                    super.onNetSucc(url, requestArgs, result);
                    Logger.i(TAG, "logout ing...");
                    // isLogin is cleared only on success; after onNetError or onFail it stays
                    // true, so logout can be called again.
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        Logger.d(TAG, "456");
                        logoutSdkCallback.onCallback(0, "SUCCESS");
                        isLogin = false;
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> requestArgs, String errno, String errmsg) {
                    super.onNetError(url, requestArgs, errno, errmsg);
                    Logger.e(TAG, "url: " + url + " params: " + requestArgs + " errno: " + errno + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // Without a completed login no order is created and sdkCallback is not called.
        if (isLogin) {
            // The order is created on the backend first, with an empty second argument; the
            // channel payment opens only after this succeeds.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> requestArgs, final PayResponse payResponse) {
                    super.onNetSucc(url, requestArgs, payResponse);
                    Logger.d(TAG, "pay ing ...");
                    SjyxPaymentInfo paymentInfo = new SjyxPaymentInfo();
                    // The amount is payInfo's cpFee as a string, for example 6 becomes "6", and
                    // the level comes from the last submitted role, which may be null.
                    paymentInfo.setAppId(Integer.parseInt(appId));
                    paymentInfo.setAppKey(appKey); //拿到申请到的游戏APPKEY
                    paymentInfo.setAgent(""); //填写渠道
                    paymentInfo.setServerId(String.valueOf(payInfo.getServerId()));
                    paymentInfo.setRolename(payInfo.getRoleName()); //拿到参数中的角色名
                    paymentInfo.setLevel(lastRoleLevel);
                    paymentInfo.setRoleid(payInfo.getRoleId()); //拿到参数中的角色ID
                    paymentInfo.setGameuid("");
                    paymentInfo.setProductname("金币");
                    paymentInfo.setAmount(String.valueOf(payInfo.getCpFee()));
                    // The backend trade number is passed both as the bill number and as extra
                    // info.
                    paymentInfo.setBillNo(payResponse.getSsdkTradeNo()); //服务器返回的订单号
                    paymentInfo.setExtraInfo(payResponse.getSsdkTradeNo());
                    paymentInfo.setUid("");
                    paymentInfo.setMultiple(10);  //游戏比值
                    paymentInfo.setGameMoney("金币");

                    // The result listener only logs; neither a finished payment nor a closed
                    // payment screen reaches sdkCallback, which is called only when order creation
                    // fails.
                    Sjyx.payment(activity, paymentInfo, new ApiListenerInfo() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Logger.d(TAG, String.valueOf(o));
                            if (o != null) {
                                Logger.d(TAG, "充值界面关闭" + o.toString());
                            }
                        }
                    });
                }

                @Override
                public void onNetError(String url, Map<String, String> requestArgs, String errno, String errmsg) {
                    super.onNetError(url, requestArgs, errno, errmsg);
                    Logger.i(TAG, "pay error");
                    // sdkCallback is null-checked here, though login calls its callback without
                    // such a check.
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay error");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.i(TAG, "pay fail");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                }
            });
        }
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        // These getters return backend values set after the bind, not the channelUid kept here.
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, String type, int serverId, String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, final Long power, String exInfo) {
        Map<String, String> params = new ArrayMap<>();
        // "type" is always "CHARACTER"; the caller's type is sent under "action".
        params.put("type", "CHARACTER");
        params.put("serverId", String.valueOf(serverId));
        params.put("serverName", serverName);
        params.put("roleId", roleID);
        params.put("roleName", roleName);
        params.put("level", String.valueOf(roleLevel));
        params.put("vip", String.valueOf(vipLevel));
        // String.valueOf on a null power gives the text "null".
        params.put("power", String.valueOf(power));
        params.put("action", type);
        // Stored before the request, so pay uses the newest level even if this report fails.
        lastRoleLevel = String.valueOf(roleLevel);
        Logger.d(TAG, lastRoleLevel);
        ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> requestArgs, Void aVoid) {
                super.onNetSucc(url, requestArgs, aVoid);
                Logger.d(TAG, "type:" + type);
                // The channel is told only after the backend accepts the event; "enter", "create"
                // and "upgrade" map to enterServer, createRole and levelUp, other types are only
                // logged, and a null type throws NullPointerException in the switch.
                switch (type) {
                    case "enter":   //渠道对应的游戏业务类型
                        Logger.d(TAG, "进入游戏上传信息1");
                        //表示进入游戏上传信息（所有sdk的调用）
                        Sjyx.setExtData(activity, "", "enterServer", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG, "进入游戏上传信息2");
                        break;
                    case "create":
                        Logger.d(TAG, "创建角色上传信息1");
                        Sjyx.setExtData(activity, "", "createRole", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG, "创建角色上传信息2");
                        break;
                    case "upgrade":
                        Logger.d(TAG, "升级上传信息1");
                        Sjyx.setExtData(activity, "", "levelUp", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG, "升级上传信息2");
                        break;
                }
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> requestArgs, String errno, String errmsg) {
                super.onNetError(url, requestArgs, errno, errmsg);
                // Failures are only logged; the caller gets no result from this method.
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> map) {

    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Forwarded so that Sjyx can handle results of screens it started.
        Sjyx.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG, "onCreate");
        // Each lifecycle hook below forwards to the Sjyx method of the same stage.
        Sjyx.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sjyx.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sjyx.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Sjyx.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        // Sjyx spells this method in lower case.
        Sjyx.onstop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Sjyx.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unlike the other hooks, this one passes only the intent, with no activity.
        Sjyx.onNewIntent(intent);
    }

    @Override
    public String getChnlName() {
        // Matches the channel id set during login.
        return "JW2";
    }

    @Override
    public String getDevicesId() {
        // Comes from GameInfoHolder, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
