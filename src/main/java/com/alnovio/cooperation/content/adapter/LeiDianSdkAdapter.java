/*
 * Adapts a channel SDK, reached through LdSdkManger, to the SdkAdapter contract. init shows a
 * full-screen splash dialog and starts the SDK only when that dialog is dismissed. login opens the
 * SDK login view, then binds the returned uid and sign to a server session through ApiFacade. pay
 * creates a server order first and then opens the SDK charge view with the amount in hundredths of
 * the fee. Two flags, isInit and isLogin, are shared by all of these asynchronous callbacks and
 * gate nearly every operation. The logout listener is notified both by logout() and by the SDK
 * login callback when it reports code 2.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LdUserInfo;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * LEIDIAN 渠道接入
 */

public class LeiDianSdkAdapter implements SdkAdapter {


    /**
     * Sent to the server as the channel id during login binding, and returned by getChnlName.
     */
    public static final String CHANNEL_NAME = "LEIDIAN";
    private static final String TAG = "USDK:LeiDianSdkAdapter";
    /**
     * Set to true only in the SDK init callback and cleared only by a confirmed uninit. Login,
     * uninit, pay, the float-view calls and role reports all check it first.
     */
    private boolean isInit;
    /**
     * Becomes true only after the server bind succeeds, not when the SDK login view returns. It is
     * cleared on server logout success, on SDK code 2, on bind errors, on non-zero login codes and
     * on uninit.
     */
    private boolean isLogin;
    /**
     * These four values are read from plugin config on each init call, overwriting earlier values,
     * and copied into LdInfo. channelGameId is also sent as exInfo when binding the login session.
     */
    private String channelAppSecret;
    private String sunChannelId;
    private String channelId;
    private String channelGameId;


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void prepare(Context context) {


    }

    @Override
    public void init(final Activity context, GameInfo gameInfo, boolean debug, final int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG, CHANNEL_NAME);
        Logger.i(TAG, "init: ");
        // Each key is looked up through StorageConfig against the activity passed to init.
        channelGameId = StorageConfig.parse4Config(context, "gameId");
        channelId = StorageConfig.parse4Config(context, "channelId");
        sunChannelId = StorageConfig.parse4Config(context, "sunChannelId");
        channelAppSecret = StorageConfig.parse4Config(context, "appSecret");

         // Built before the dialog and declared final so the dismiss listener below can capture
         // it.
         final LdInfo ldInfo = new LdInfo();
                 ldInfo.gameId=channelGameId;
                 ldInfo.channel=channelId;
                 ldInfo.sunChannel=sunChannelId;
                 ldInfo.appSecret=channelAppSecret;


        // The inflater works on a PluginContext for this package, and the splash layout is
        // inflated from it with R.layout.splash_leidian and no parent.
        PluginContext pluginContext = new PluginContext(context, "com.alnovio.cooperation.content");
        SplashDialog splashDialog = new SplashDialog(context);
        PluginLayoutInflater inflater = new PluginLayoutInflater(pluginContext);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.splash_leidian, null);
        // The SDK is initialized only when the splash dialog is dismissed. init itself returns
        // right after show(), so the caller's callback arrives later, from the SDK init callback.
        // If the dialog is never dismissed, isInit stays false.
        splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                //雷电初始化

                LdSdkManger.getInstance().init(context, ldInfo, new InitCallBack() {
                    @Override
                    public void callback(int resultCode, String message) {
                        // This string is built only for the log line; the caller receives just the
                        // mapped code and the raw message.
                        String result = "--code: " + resultCode
                                + " ,desc: " + message;
                        Logger.i(TAG, "init result:" + result);
                        // isInit is set only on result code 0, callback or not. Any other code
                        // leaves it false, is reported with code 1, and later calls still answer
                        // "not init".
                        if (resultCode == 0) {
                            isInit = true;
                        }
                        if (callback != null) {
                            callback.onCallback(resultCode == 0 ? 0 : 1, message);
                        }
                    }
                });

            }
        });
        // The content view is sized to the full display width and height, read from the activity's
        // window manager at call time.
        splashDialog.setContentView(contentView, new ViewGroup.LayoutParams(context.
                getWindowManager().getDefaultDisplay().getWidth(), context.getWindowManager().
                getDefaultDisplay().getHeight()));
        splashDialog.show();
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> callback) {
        if (isInit) {
            // The cast means context must be an Activity whenever the SDK is initialized. When the
            // SDK is not initialized, context is not used.
            LdSdkManger.getInstance().showExitView((Activity) context, new ExitCallBack() {
                @Override
                public void onFinish(int code, String msg) {
                    Logger.i(TAG, "logout: onFinish:" + code + "--" + msg);
                    // Only exit code 0 counts as a confirmed exit. The adapter then resets both
                    // flags, drops the logout listener, releases the SDK, and reports 0 "success".
                    // Any other code leaves everything as it was and reports 1 with the SDK's
                    // message.
                    if (code == 0) {
                        isInit = false;
                        isLogin = false;
                        logoutSdkCallback = null;
                        LdSdkManger.getInstance().DoRelease(context);
                        if (callback != null) {
                            callback.onCallback(0, "success");
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, msg);
                        }
                    }
                }
            });

        } else {
            // Without a successful init, no exit view is shown and the caller gets code 1.
            if (callback != null) {
                callback.onCallback(1, "SDK not init");
            }
        }


    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> callback) {

        Logger.i(TAG, "login: ");

        if (isInit) {
            // An already logged-in session answers 0 with plain text. Fresh logins instead answer
            // 0 with the JSON payload built below, so callers may see either form.
            if (isLogin) {
                callback.onCallback(0, "already login");
            } else {
                // The resolution is handed to ApiFacade before the login view opens.
                ApiFacade.getInstance().setResolution(activity);

                LdSdkManger.getInstance().showLoginView(activity,

                        new LoginCallBack() {

                            // The SDK reports later account events through this same callback, not
                            // only the login result. For that reason, its branches test the
                            // current isLogin value as well as the code.
                            @Override
                            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                                //timestamp: 雷电返回的时间戳
                                //sign:签名
                                //uid：雷电返回的用户id

                                Logger.i(TAG, "登录返回--\ncode:" + code + "\nuid: " + uid + "\ntimestamp:" + timestamp + "\ndesc:" + desc);
                                // This check comes first, so code 2 during a session is treated as
                                // a logout from inside the SDK. Only the stored logout listener is
                                // told, not this login's callback.
                                if (isLogin && code == 2) { //退出登录
                                    isLogin = false;
                                    Logger.i(TAG, "退出登录");
                                    if (logoutSdkCallback != null) {
                                        logoutSdkCallback.onCallback(0, "logout success");
                                    } else {
                                        Logger.i(TAG, "logoutSdkCallback is null");
                                    }
                                    return;
                                }
                                // A repeated success while already logged in is dropped: there is
                                // no rebinding and the callback is not invoked again.
                                if (isLogin && code == 0) {
                                    Logger.i(TAG, "isLogin&&code==0");
                                    return;
                                }
                                // On a fresh success, the SDK uid and sign are stored in ApiFacade
                                // and sent to the server as the channel user id and token. The
                                // channel game id goes along as extra info.
                                if (code == 0) {

                                    BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                                    ApiFacade.getInstance().setChnlId(CHANNEL_NAME);
                                    ApiFacade.getInstance().setChnlUid(uid);
                                    ApiFacade.getInstance().setChnlSession(sign);
                                    bindUidSessionInfo.setChnlId(CHANNEL_NAME);
                                    bindUidSessionInfo.setChnlUserid(uid);
                                    bindUidSessionInfo.setChnlToken(sign);
                                    bindUidSessionInfo.setExInfo(channelGameId);
                                    ApiFacade.getInstance().bindUidSession(
                                            bindUidSessionInfo,
                                            new RequestCallback<BindUidSessionResponse>() {

                                                @Override
                                                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse bindUidSessionResponse) {
                                                    super.onNetSucc(url, params, bindUidSessionResponse);
                                                    // The flag is set on any network success, before the
                                                    // null checks. If the callback or the response is
                                                    // null, the session counts as logged in but nobody
                                                    // is answered.
                                                    isLogin = true;
                                                    if (callback != null) {
                                                        Logger.i(TAG, "Succ");
                                                        if (bindUidSessionResponse != null) {
                                                            // The server session id and uid saved here are what
                                                            // getSession and getUid later return.
                                                            ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                                            ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                                                            isLogin = true;

                                                            try {
                                                                // Payload fields are deviceId from GameInfoHolder,
                                                                // gameId, identifyId (the SDK uid just stored), and
                                                                // userId and accessToken from the bind response.
                                                                JSONObject loginParas = new JSONObject();
                                                                loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                                loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                                loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                                                loginParas.put("userId", bindUidSessionResponse.getUid());
                                                                loginParas.put("accessToken", bindUidSessionResponse.getAccessToken());
                                                                Logger.d(TAG, "loginParas ready");
                                                                callback.onCallback(0, loginParas.toString());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                                    super.onNetError(url, params, errno, errmsg);
                                                    // A network error clears the login flag and passes
                                                    // the server's errmsg through with code 1.
                                                    isLogin = false;
                                                    Logger.i(TAG, "Error");
                                                    if (callback != null) {
                                                        callback.onCallback(1, errmsg);
                                                    }
                                                }

                                                @Override
                                                public void onFail(int errorNo, final String errmsg) {
                                                    super.onFail(errorNo, errmsg);
                                                    isLogin = false;
                                                    Logger.i(TAG, "Fail");
                                                    // Besides clearing the flag, a failed bind sends an
                                                    // operations notice through ApiFacade with the
                                                    // activity and level 1, then reports 1 with errmsg.
                                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity, 1);
                                                    if (callback != null) {
                                                        callback.onCallback(1, errmsg);
                                                    }
                                                }
                                            });
                                } else {
                                    // Any other code reaches this branch, including 2 while not
                                    // logged in, and is reported as 1 with the SDK's desc.
                                    isLogin = false;
                                    callback.onCallback(1, desc);
                                }
                            }
                        });
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "sdk not init");
            }
        }

    }

    /**
     * This listener is set by setLogoutListener, invoked by logout() and by SDK code 2 in the
     * login callback, and cleared to null by a confirmed uninit.
     */
    SdkCallback<String> logoutSdkCallback;

    @Override
    public void setLogoutListener(SdkCallback<String> listener) {
        Logger.i(TAG, "setLogoutListener: ");
        logoutSdkCallback = listener;
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");

        // Only the server session is ended here; the SDK view is not involved. Without init and
        // login the method does nothing, and the listener is not called.
        if (isInit && isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void data) {
                    super.onNetSucc(url, params, data);
                    // isLogin is cleared only on success. Network errors and failures leave the
                    // session flagged as logged in and report 1 with "ERROR" or "FAIL".
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                    Logger.i(TAG, "logout success");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }

    }

    @Override
    public void kickOff(Activity activity) {
        // This only logs; no state changes.
        Logger.i(TAG, "kickOff: " + activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Pausing hides the SDK float view once init succeeded, whether or not a user is logged
        // in.
        if (isInit) {
            LdSdkManger.getInstance().hideFlowView(activity);
        }

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resuming shows the float view once init succeeded, even before login. hideFloatView and
        // showFloatView below also require login.
        if (isInit) {
            LdSdkManger.getInstance().showFloatView(activity);
        }

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: " + activity);

        // The explicit show request needs both flags, unlike onResume.
        if (isInit && isLogin) {
            LdSdkManger.getInstance().showFloatView(activity);
        }
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
        // As with showFloatView, nothing happens unless both initialized and logged in.
        if (isInit && isLogin) {
            LdSdkManger.getInstance().hideFlowView(activity);
        }
    }

    boolean mAccessTokenTimeout = false;

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> callback) {

    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay: ");
        // Checks run in order: init first, then login. So an uninitialized adapter reports "need
        // init" even when no one is logged in.
        if (isInit) {
            if (isLogin) {
                // An order is created on the server first; the SDK charge view opens only after
                // that request succeeds.
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {

                    @Override
                    public void onNetSucc(String url, Map<String, String> params, PayResponse payResponse) {
                        super.onNetSucc(url, params, payResponse);
                        Logger.i(TAG, "createOrder Success");
                        // When the response is null, no charge view opens and the caller gets no
                        // callback.
                        if (payResponse != null) {


                            LdPayInfo ldPayInfo = new LdPayInfo();
                            // The SDK order id is the server trade number of the order just
                            // created.
                            ldPayInfo.orderId = payResponse.getSsdkTradeNo();

                            //元转换为分
                            BigDecimal fee = new BigDecimal(String.valueOf(payInfo.getCpFee()));
                            BigDecimal hundred = new BigDecimal(100);
                            // The fee goes through its string form, then is multiplied by 100 and
                            // truncated with intValue. For example, 6.0 becomes 600 and 0.01
                            // becomes 1, while 1.005 gives 100.5, which truncates to 100.
                            int price = fee.multiply(hundred).intValue();
                            Logger.d(TAG, "支付金额:" + price + "分");
                            ldPayInfo.amount = String.valueOf(price);
                            ldPayInfo.productId="12";
                            ldPayInfo.productDesc=payInfo.getBody();
                            ldPayInfo.productName=payInfo.getSubject();
                            ldPayInfo.roleId=payInfo.getRoleId();
                            ldPayInfo.roleName=payInfo.getRoleName();
                            // The numeric server id is passed to the SDK as a string.
                            ldPayInfo.serverId=String.valueOf(payInfo.getServerId());
                            ldPayInfo.serverName= payInfo.getServerName();


                            // SDK result code 0 is reported as 0 and any other code as 1, both
                            // with the SDK's desc. The uid and timestamp are only logged.
                            LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
                                @Override
                                public void callback(int resultCode, String uid, String message, String timestamp, String desc) {
                                    Logger.i(TAG, "code:" + resultCode + " uid: " + uid + " timestamp " + timestamp + " decs " + desc);
                                    if (callback != null) {
                                        if (resultCode == 0) {
                                            callback.onCallback(0, desc);
                                        } else {
                                            callback.onCallback(1, desc);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        Logger.i(TAG, "Error");
                        if (callback != null) {
                            // Network errors report 1 with a null message.
                            callback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, final String errmsg) {
                        super.onFail(errorNo, errmsg);
                        Logger.i(TAG, "Fail errorNo = " + errorNo);
                        if (callback != null) {
                            // One specific server error number is reported as code 2; every other
                            // failure is reported as 1. Both carry a null message.
                            callback.onCallback(errorNo == -3152 ? 2 : 1, null);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onCallback(1, "need login");
                }
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "need init");
            }
        }
    }

    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        // This reflects only the adapter flag set by the server bind, not the SDK's own account
        // state.
        return isLogin;
    }

    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        // The values in these three getters come from ApiFacade. The uid and session are the ones
        // stored when the login bind succeeded.
        return ApiFacade.getInstance().getGameId();
    }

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
    public String getAccountName() {
        // Returns an empty string when the SDK has no user info.
        LdUserInfo userInfo = LdSdkManger.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.username;
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, String action, int serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Two separate reports go out: a character event to the server and enterGame to the SDK.
        // Results of both are only logged. Nothing is sent unless both flags are set.
        if (isInit && isLogin) {
            Map<String, String> extraData = new ArrayMap<>();
            extraData.put("type", "CHARACTER");
            extraData.put("serverId", String.valueOf(serverId));
            extraData.put("serverName", serverName);
            extraData.put("roleId", roleId);
            extraData.put("roleName", roleName);
            extraData.put("level", String.valueOf(roleLevel));
            extraData.put("vip", String.valueOf(vipLevel));
            // A null power becomes the text "null" through String.valueOf.
            extraData.put("power", String.valueOf(power));
            extraData.put("action", action);
            ApiFacade.getInstance().onCharacterEvent(extraData, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void data) {
                    super.onNetSucc(url, params, data);
                    Logger.i(TAG, "Succ");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.i(TAG, "Error");
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.i(TAG, "Fail");
                }
            });
            LdGameInfo ldGameInfo = new LdGameInfo();

            LdUserInfo userInfo = LdSdkManger.getInstance().getUserInfo();
            // Falls back to uid "0" when the SDK has no user info.
            ldGameInfo.uid=userInfo == null ? "0" : userInfo.uid;
            ldGameInfo.serverId=String.valueOf(serverId);
            ldGameInfo.serverName=serverName;
            ldGameInfo.roleId=roleId;
            ldGameInfo.roleName=roleName;
            // The action string is passed as the SDK role type.
            ldGameInfo.roleType=action;
            ldGameInfo.level=String.valueOf(roleLevel);
            // The money and guild name fields are fixed values, not taken from the parameters.
            ldGameInfo.money="0";
            ldGameInfo.partyName="公会";

            LdSdkManger.getInstance().enterGame(activity,ldGameInfo, new EntryCallback() {
                @Override
                public void callback(int resultCode, String desc) {
                    Logger.i(TAG, "角色, code(" + resultCode + ") desc:" + desc);
                }
            });


        }
    }

    @Override
    public String getChnlName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {
        // This only logs; the params are not used.
        Logger.i(TAG, "submitExtendData: ");
    }


    @Override
    public String getDevicesId() {
        // Uses the same unique id that login sends as deviceId in its payload.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
