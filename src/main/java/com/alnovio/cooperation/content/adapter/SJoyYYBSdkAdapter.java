/*
 * Wraps a third-party game SDK (SJoyMSDK) behind the SdkAdapter interface, tying its init, login,
 * account switch, payment, role reporting and exit flows to the ApiFacade backend. Each entry
 * method stores the caller's SdkCallback in a field and starts an SDK or server call. Results come
 * back asynchronously through the shared sJoyCallback listener or per-request RequestCallback
 * handlers, which update the isInit, isLogin and isSwitching flags and invoke the stored callbacks
 * with code 0 for success or 1 for failure. init must succeed before login, logout, pay or role
 * reporting do anything, because each of those checks isInit first.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.starjoys.msdk.SJoyMSDK;
import com.starjoys.msdk.SJoyMsdkCallback;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 该类是用于对三方SDK进行二次封装的类
 */
public class SJoyYYBSdkAdapter implements SdkAdapter {
    private final static String TAG = "SJoySdkAdapter";

    /**
     * Callbacks are kept in fields rather than passed along because the SDK reports results later
     * through sJoyCallback; a new call to the same method replaces the previous callback, and a
     * successful exit sets all five to null.
     */
    private SdkCallback<String> initCallback;
    private SdkCallback<String> loginCallback;
    private SdkCallback<String> payCallback;
    private SdkCallback<String> exitCallback;
    private SdkCallback<String> logoutCallback;

    /**
     * Set true only by onInitSuccess and back to false by onInitFail or onExitGameSuccess; login,
     * logout, pay and submitGameRoleInfo do nothing while it is false.
     */
    private boolean isInit = false;
    /**
     * Becomes true only after the backend bind request returns a non-null response, not when the
     * SDK login alone succeeds.
     */
    private boolean isLogin = false;


    private String appkey = "";

    /**
     * Kept from the latest login call so the bind failure handlers, which run outside any method
     * with an Activity parameter, can pass it to yunWeiNotice.
     */
    private Activity loginActivity;
    /**
     * Channel identifier read from the SDK app config during init; it is sent as the exInfo of
     * every bind request, so it stays empty if login happens before init has run.
     */
    private String cch = "";
    /**
     * True from the moment logout starts an SDK account switch until the SDK reports the switch's
     * success or failure; while true, login() does not start a second SDK login.
     */
    private boolean isSwitching = false;


    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> initCallback) {
        Logger.d(TAG, "init:");
        this.initCallback = initCallback;

        ///初始化SDK，初始化结果通过sJoyCallback返回
        appkey = StorageConfig.parse4Config(activity, "subChnlappkey");
        // The appkey comes from local config under the key "subChnlappkey"; the init result is not
        // returned here but arrives later in sJoyCallback.onInitSuccess or onInitFail.
        SJoyMSDK.getInstance().doInit(activity, appkey, sJoyCallback);
        // Read right after doInit is called, without waiting for the asynchronous init result.
        cch = SJoyMSDK.getInstance().getAppConfig(activity).getCch_id();
    }

    @Override
    public void uninit(Context context, SdkCallback<String> callbackHandle) {
        Logger.d(TAG, "uninit: ");
        ///退出结果通过sJoyCallback返回
        exitCallback = callbackHandle;
        // The exit result arrives in onExitGameSuccess or onExitGameFail, which report to
        // exitCallback.
        SJoyMSDK.getInstance().doExitGame(context);

    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> callbackHandle) {
        Logger.d(TAG, "login:");
        loginCallback = callbackHandle;
        loginActivity = activity;

        // If init has not succeeded or a switch is in progress, no SDK login starts here; the
        // stored callback is only invoked by a later SDK login or switch event.
        if (isInit && !isSwitching) {
            SJoyMSDK.getInstance().userLogin(activity);
        }
    }

    ///设置登出的监听回调
    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        ///当SDK登出完成时，该回调将执行
        logoutCallback = sdkCallback;
    }

    ///此处的注销操作为向登录服务器发送登出请求，成功后切换账号
    @Override
    public void logout(final Activity activity) {

        Logger.d(TAG, "logout: ");
        if (isInit) {

            // Logs out on the backend first; only after that succeeds is the SDK asked to switch
            // accounts, so a backend failure leaves the current session in place and only reports
            // code 1.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void data) {
                    super.onNetSucc(url, params, data);
                    Logger.d(TAG, "onNetSucc: ");

                    if (logoutCallback != null) {
                        logoutCallback.onCallback(0, "logout succ");
                    }
                    // Clearing isLogin before the switch means isLogin() reports false until the
                    // new account's bind succeeds.
                    isLogin = false;

                    isSwitching = true;
                    // The switch result arrives in onUserSwitchSuccess, which rebinds the new
                    // token and reports through loginCallback, not logoutCallback.
                    SJoyMSDK.getInstance().userSwitch(activity);


                }

                @Override
                public void onFail(int errorNo, String errMsg) {
                    super.onFail(errorNo, errMsg);

                    Logger.d(TAG, "onFail: ");
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "logout fail");
                    }

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    super.onNetError(url, params, errorCode, errorMessage);
                    Logger.d(TAG, "onNetError: ");
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "logout error");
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
    public void pay(final Activity activity, final PayInfo payInfo, SdkCallback<String> callbackHandle) {
        Logger.d(TAG, "pay: ");
        payCallback = callbackHandle;

        if (isInit) {
            // Creates the order on the backend first, because the SDK payment needs the backend
            // trade number from the response as order_no.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {

                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse payResponse) {
                    super.onNetSucc(url, params, payResponse);
                    Logger.d(TAG, "onNetSucc: ");
                    // A successful request with no body is treated as a payment failure and the
                    // SDK payment is not started.
                    if (payResponse == null) {
                        payCallback.onCallback(1, "pay fail");
                        return;
                    }

                    HashMap<String, String> sdkPayInfo = new HashMap<String, String>();
                    // intValue drops any fractional part of the fee, e.g. a fee of 6.9 is sent as
                    // "6".
                    sdkPayInfo.put("money", String.valueOf(payInfo.getCpFee().intValue())); //订单金额
                    sdkPayInfo.put("order_no", payResponse.getSsdkTradeNo());                   //订单号
                    sdkPayInfo.put("order_name", payInfo.getSubject());           //订单标题
                    sdkPayInfo.put("order_ext", payInfo.getExInfo());             //订单描述
                    sdkPayInfo.put("role_id", payInfo.getRoleId());                    //角色ID
                    sdkPayInfo.put("role_name", payInfo.getRoleName());   //角色名称
                    // Role level is always sent as "0" here regardless of the role's real level.
                    sdkPayInfo.put("role_level", "0");                      //角色等级
                    sdkPayInfo.put("server_name", payInfo.getServerName());      //区服名称
                    sdkPayInfo.put("server_id", String.valueOf(payInfo.getServerId()));//区服ID

                    Logger.d(TAG, "sdkPayInfo: ");

                    for (Map.Entry<String, String> entry : sdkPayInfo.entrySet()) {
                        String mapKey = entry.getKey();
                        String mapValue = entry.getValue();
                        Logger.d(TAG, mapKey+" : "+mapValue);
                    }

                    // Payment outcome arrives later in onPaySuccess or onPayFail, which report to
                    // payCallback.
                    SJoyMSDK.getInstance().userPay(activity, sdkPayInfo);



                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    super.onNetError(url, params, errorCode, errorMessage);
                    Logger.d(TAG, "onNetError: ");
                    payCallback.onCallback(1, "pay error");

                }

                @Override
                public void onFail(int errorNo, String errMsg) {
                    super.onFail(errorNo, errMsg);
                    Logger.d(TAG, "onFail: ");
                    payCallback.onCallback(1, "pay fail");

                }
            });
        }
    }


    @Override
    public boolean isLogin() {
        ///此处返回用于判断用户是否已登录的标志量
        return isLogin;
    }

    @Override
    public String getGameId() {
        // The game id, device id, uid and session getters read shared singletons, so values change
        // as soon as init or a bind response updates them.
        return GameInfoHolder.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        ///此处返回通过登录接口获取的用户唯一标识
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        ///此处返回通过登录接口获取的用户凭证
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    //第一：角色创建服务 Create
    //第二：进入游戏服务 Enter
    //第三：升级服务  Upgrade
    @Override
    public void submitGameRoleInfo(Activity activity, final String type,
                                   final int serverId,
                                   final String serverName,
                                   final String roleId,
                                   final String roleName,
                                   final int roleLevel,
                                   final int vipLevel,
                                   final Long power,
                                   final String roleCtime) {
        // Reports the role event to the backend first; the matching SDK role call runs only after
        // that request succeeds, so a failed request sends nothing to the SDK and only logs.
        if (isInit) {
            Logger.d(TAG, "submitGameRoleInfo: ");
            Map<String, String> roleData = new ArrayMap<String, String>();
            // The backend map always carries type "CHARACTER" and puts the caller's event name
            // under "action".
            roleData.put("type", "CHARACTER");
            roleData.put("serverId", String.valueOf(serverId));
            roleData.put("serverName", serverName);
            roleData.put("roleId", roleId);
            roleData.put("roleName", roleName);
            roleData.put("level", String.valueOf(roleLevel));
            roleData.put("vip", String.valueOf(vipLevel));
            // String.valueOf on a null Long yields the text "null" rather than throwing.
            roleData.put("power", String.valueOf(power));
            roleData.put("action", type);


            ApiFacade.getInstance().onCharacterEvent(roleData, new RequestCallback<Void>() {

                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    Logger.d(TAG, "Succ");
                    // Matching is exact and case-sensitive: only "enter" and "upgrade" get their
                    // own SDK calls, and any other value, including null or "Enter", falls through
                    // to roleCreate.
                    if ("enter".equals(type)) {
                        Logger.d(TAG, "enter");

                        HashMap<String, String> mapInfo = new HashMap<String, String>();
                        mapInfo.put("roleId", roleId);
                        mapInfo.put("roleName", roleName);
                        mapInfo.put("roleLevel", String.valueOf(roleLevel));
                        mapInfo.put("serverName", serverName);
                        mapInfo.put("serverId", String.valueOf(serverId));
                        mapInfo.put("timeCreate", roleCtime);
                        // "-1" is sent as the level-up time for enter and create events; only
                        // upgrade sends a real time.
                        mapInfo.put("timeLevelUp", "-1");
                        mapInfo.put("balance", "0");
                        mapInfo.put("vip", "0");
                        mapInfo.put("partyName", "无");
                        mapInfo.put("extra", roleCtime);
                        SJoyMSDK.getInstance().roleEnterGame(mapInfo);
                    } else if ("upgrade".equals(type)) {
                        Logger.d(TAG, "upgrade");

                        HashMap<String, String> mapInfo = new HashMap<String, String>();
                        mapInfo.put("roleId", roleId);
                        mapInfo.put("roleName", roleName);
                        mapInfo.put("roleLevel", String.valueOf(roleLevel));
                        mapInfo.put("serverName", serverName);
                        mapInfo.put("serverId", String.valueOf(serverId));
                        mapInfo.put("timeCreate", roleCtime);
                        // Level-up time in whole seconds: 12,345,678 ms divides to 12,345.
                        mapInfo.put("timeLevelUp", String.valueOf(System.currentTimeMillis() / 1000));
                        mapInfo.put("balance", "0");
                        mapInfo.put("vip", "0");
                        mapInfo.put("partyName", "无");
                        mapInfo.put("extra", roleCtime);
                        SJoyMSDK.getInstance().roleUpgrade(mapInfo);
                    } else {
                        Logger.d(TAG, "create");
                        // Same fields as the other branches, with the role's own creation time
                        // also sent as "extra".
                        HashMap<String, String> mapInfo = new HashMap<String, String>();
                        mapInfo.put("roleId", roleId);
                        mapInfo.put("roleName", roleName);
                        mapInfo.put("roleLevel", String.valueOf(roleLevel));
                        mapInfo.put("serverName", serverName);
                        mapInfo.put("serverId", String.valueOf(serverId));
                        mapInfo.put("timeCreate", roleCtime);
                        mapInfo.put("timeLevelUp", "-1");
                        mapInfo.put("balance", "0");
                        mapInfo.put("vip", "0");
                        mapInfo.put("partyName", "无");
                        mapInfo.put("extra", roleCtime);
                        SJoyMSDK.getInstance().roleCreate(mapInfo);
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);//网络请求错误信息

                }

                @Override
                public void onFail(int errorNo, String errMsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errMsg);//业务错误信息
                }
            });
        }
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> map) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to the SDK; the Activity parameter is not passed on.
        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {

    }


    @Override
    public void onRestart(Activity activity) {
        // Each lifecycle hook forwards to the SDK's matching method; onCreate and
        // onRequestPermissionsResult forward nothing.
        SJoyMSDK.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        SJoyMSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        SJoyMSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        SJoyMSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        SJoyMSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SJoyMSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public String getChnlName() {
        return "XingQuYYB";
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    /**
     * Single listener passed to doInit; it receives every asynchronous SDK result and is the only
     * place isInit changes and where login state is set after SDK login or switch.
     */
    SJoyMsdkCallback sJoyCallback = new SJoyMsdkCallback() {
        @Override
        public void onInitSuccess() {
            Logger.d(TAG, "onInitSuccess: ");
            // Set before notifying so a caller that logs in from inside the init callback passes
            // the isInit check.
            isInit = true;

            if (initCallback != null) {
                ///该方法用于通知SDK回调管理类SDK的初始化结果
                initCallback.onCallback(0, "init success");
            }
        }

        @Override
        public void onInitFail(String msg) {
            Logger.d(TAG, "onInitFail: ");
            isInit = false;


            if (initCallback != null) {
                ///该方法用于通知SDK回调管理类SDK的初始化结果
                initCallback.onCallback(1, "init fail");
            }
        }

        @Override
        public void onLoginSuccess(Bundle bundle) {
            Logger.d(TAG, "onLoginSuccess: ");
            // An empty or missing token ends the flow silently: loginCallback is not invoked and
            // isLogin keeps its previous value.
            String token = bundle.getString("token");
            if (!TextUtils.isEmpty(token)) {

                Logger.d(TAG, "token received");

                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                // The token is stored on ApiFacade as the channel session before binding, with the
                // fixed channel id "XQYYB" and a channel uid of "0".
                ApiFacade.getInstance().setChnlId("XQYYB");
                ApiFacade.getInstance().setChnlSession(token);
                ApiFacade.getInstance().setChnlUid("0");

                bindUidSessionInfo.setChnlId("XQYYB");
                bindUidSessionInfo.setChnlToken(token);
                bindUidSessionInfo.setChnlUserid("0");
                bindUidSessionInfo.setExInfo(cch);

                // Exchanges the SDK token for the backend uid and session; only this request's
                // success marks the user logged in.
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
                        super.onNetSucc(url, params, response);
                        if (response == null) {
                            isLogin = false;
                            if (loginCallback != null) {
                                loginCallback.onCallback(1, "login fail");
                            }
                            return;
                        }
                        // These values are what getUid and getSession return afterwards.
                        ApiFacade.getInstance().setUid(response.getUid());
                        ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                        isLogin = true;

                        if (loginCallback != null) {
                            ///该方法用于通知SDK回调管理类SDK的登录结果
                            loginCallback.onCallback(0, "login succ");
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errMsg) {
                        super.onFail(errorNo, errMsg);
                        isLogin = false;
                        // On a business failure a notice request is also made through
                        // ApiFacade.yunWeiNotice with the Activity from the latest login call
                        // before reporting failure.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",loginActivity,1);
                        if (loginCallback != null) {
                            loginCallback.onCallback(1, "login fail");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                        super.onNetError(url, params, errorCode, errorMessage);
                        Logger.d(TAG, "onNetError: ");
                        isLogin = false;

                        if (loginCallback != null) {
                            ///该方法用于通知SDK回调管理类SDK的登录结果
                            loginCallback.onCallback(1, "login error");
                        }

                    }
                });
            }
        }

        @Override
        public void onLoginFail(String errMsg) {
            Logger.d(TAG, "onLoginFail: "+errMsg);
            // SDK login failure resets isLogin and reports code 1 without any backend request.
            isLogin = false;

            if (loginCallback != null) {
                ///该方法用于通知SDK回调管理类SDK的登录结果
                loginCallback.onCallback(1, "login fail");
            }
        }

        @Override
        public void onUserSwitchSuccess(Bundle bundle) {
            Logger.d(TAG, "onUserSwitchSuccess: ");
            // Cleared before the token check so login() works again even if the switch returns no
            // token.
            isSwitching=false;
            String token = bundle.getString("token");
            // Rebinds exactly as onLoginSuccess does, reporting through loginCallback, so the
            // caller sees the new account as a fresh login.
            if (!TextUtils.isEmpty(token)) {

                Logger.d(TAG, "token received");

                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                ApiFacade.getInstance().setChnlId("XQYYB");
                ApiFacade.getInstance().setChnlSession(token);
                ApiFacade.getInstance().setChnlUid("0");

                bindUidSessionInfo.setChnlId("XQYYB");
                bindUidSessionInfo.setChnlToken(token);
                bindUidSessionInfo.setChnlUserid("0");
                bindUidSessionInfo.setExInfo(cch);

                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
                        super.onNetSucc(url, params, response);
                        if (response == null) {
                            isLogin = false;
                            if (loginCallback != null) {
                                loginCallback.onCallback(1, "login fail");
                            }
                            return;
                        }
                        ApiFacade.getInstance().setUid(response.getUid());
                        ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                        isLogin = true;

                        if (loginCallback != null) {
                            ///该方法用于通知SDK回调管理类SDK的登录结果
                            loginCallback.onCallback(0, "login succ");
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errMsg) {
                        super.onFail(errorNo, errMsg);
                        isLogin = false;
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",loginActivity,1);
                        if (loginCallback != null) {
                            loginCallback.onCallback(1, "login fail");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                        super.onNetError(url, params, errorCode, errorMessage);
                        Logger.d(TAG, "onNetError: ");
                        isLogin = false;

                        if (loginCallback != null) {
                            ///该方法用于通知SDK回调管理类SDK的登录结果
                            loginCallback.onCallback(1, "login error");
                        }

                    }
                });
            }
        }

        @Override
        public void onUserSwitchFail(String msg) {
            Logger.d(TAG, "onUserSwitchFail: ");
            // A failed switch only ends the switching state; isLogin stays false from logout and
            // no callback is invoked.
            isSwitching=false;
        }

        @Override
        public void onPaySuccess(Bundle bundle) {
            Logger.d(TAG, "onPaySuccess: ");
            ///该方法用于通知SDK回调管理类SDK的支付结果
            if (payCallback != null) {
                // Payment results are only forwarded; nothing here checks the order or amount.
                payCallback.onCallback(0, "pay succ");
            }
        }

        @Override
        public void onPayFail(String errMsg) {
            Logger.d(TAG, "onPayFail: "+errMsg);
            ///该方法用于通知SDK回调管理类SDK的支付结果
            if (payCallback != null) {
                payCallback.onCallback(1, "pay fail");
            }
        }

        @Override
        public void onExitGameSuccess() {
            Logger.d(TAG, "onExitGameSuccess: ");

            // After a successful exit, login, logout, pay and role reporting are no-ops until init
            // succeeds again.
            isInit = false;

            ///该方法用于通知SDK回调管理类SDK的退出结果
            if (exitCallback != null) {
                exitCallback.onCallback(0, "exit succ");
            }

            // Cleared after notifying so later SDK events after exit find null callbacks and skip
            // them.
            initCallback = loginCallback = logoutCallback = payCallback = exitCallback = null;
        }

        @Override
        public void onExitGameFail() {
            Logger.d(TAG, "onExitGameFail: ");
            if (exitCallback != null) {
                exitCallback.onCallback(1, "exit fail");
            }
        }

        @Override
        public void onLogoutSuccess() {
            Logger.d(TAG, "onLogoutSuccess: ");
            if (logoutCallback != null) {
                // SDK-side logout events report to the same logoutCallback used by the backend
                // logout in logout().
                logoutCallback.onCallback(0, "logout succ");
            }
        }

        @Override
        public void onLogoutFail(String errMsg) {
            Logger.d(TAG, "onLogoutFail: ");
            if (logoutCallback != null) {
                logoutCallback.onCallback(1, "logout fail");
            }
        }

    };

}
