/*
 * Connects the container's SdkAdapter calls to the Foyoent SDK singleton, with the cooperation
 * server (ApiFacade) in between for account binding, order creation, role events and logout. init
 * registers the SDK's init, logout, switch-account and exit listeners. login works only after init
 * has succeeded, and an SDK login is reported as a success only after bindLogin has bound the
 * account on the server. The isInit and isLogin flags gate the flows: pay and server logout need
 * isLogin, and role reports need both flags. The last reported role level and VIP are kept in
 * fields and copied into each order, and most Activity lifecycle calls are passed straight to the
 * SDK.
 */
package com.alnovio.cooperation.content.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.foyoent.FoyoentOrderData;
import com.foyoent.FoyoentRoleData;
import com.foyoent.FoyoentSDK;
import com.foyoent.callback.FoyoentLoginResult;
import com.foyoent.callback.FoyoentPaymentResult;
import com.foyoent.callback.OnFoyoentExitCallback;
import com.foyoent.callback.OnFoyoentInitCallback;
import com.foyoent.callback.OnFoyoentLoginCallback;
import com.foyoent.callback.OnFoyoentLogoutCallback;
import com.foyoent.callback.OnFoyoentPayCallback;
import com.foyoent.callback.OnFoyoentSwitchAccountCallback;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;

/**
 * State is shared between the adapter's methods and the SDK and server callbacks, which set the
 * flags and read the stored callbacks when their results arrive.
 */
public class FoyoentAdapter implements SdkAdapter{

    private static final String TAG = "TTSDK:FoyoentAdapter";

    /**
     * Set only by the SDK init listener. login answers "need init" until it is true, and role
     * reports also require it.
     */
    private boolean isInit;

    /**
     * Becomes true only when the server bind in bindLogin succeeds. It is cleared by login cancel
     * or failure, bind errors, a successful server logout and either outcome of the SDK logout
     * listener. It gates pay, logout and role reports, and isLogin() returns it.
     */
    private boolean isLogin = false;

    private String pay_pub_key;
    private String pay_priv_key;
    private String appId;
    private String cpId;
    /**
     * Kept so that bindLogin's onFail can pass an Activity to yunWeiNotice.
     */
    private Activity loginActivity;
    /**
     * Set by login, and used by bindLogin to report the server bind result. It is null-checked
     * before each use.
     */
    SdkCallback<String> loginSdkCallback;
    /**
     * Set by setLogoutListener, and read by both the SDK logout listener and the server logout in
     * logout(); either may report through it.
     */
    SdkCallback<String> logoutSdkCallback;
    /**
     * Set by uninit and read only by the SDK exit listener.
     */
    SdkCallback<String> exitSdkCallback;

    /**
     * Filled from the SDK login result in bindLogin.
     */
    String uname;
    String token;
    int orientation;
    /** The role level and VIP of the last role report (100 and "1" before one), which orders carry. */
    private int mRoleLevel = 100;
    private String mVipLevel = "1";

    @Override
    public void prepare(Context context) {

        Logger.d(TAG, "prepare...");
    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, final int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init...");
        FoyoentSDK.getInstance().setSDKInitCallback(new OnFoyoentInitCallback() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                Logger.d(TAG, "onInitSuccess ");
                sdkCallback.onCallback(0, "init success");
            }

            @Override
            public void onInitFail(String message) {
                isInit = false;
                Logger.d(TAG, "onInitFail ");
                sdkCallback.onCallback(1, "init fail");
            }

        });
        FoyoentSDK.getInstance().init(activity);

        // Either outcome of an SDK-side logout clears isLogin. It then reports 0 or 1 to the
        // listener from setLogoutListener, if one is set.
        FoyoentSDK.getInstance().setSDKLogoutCallback(new OnFoyoentLogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Logger.i(TAG, "onLogoutSuccess");
                isLogin=false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout success");
                }
                Logger.i(TAG, "logout success");
            }

            @Override
            public void onLogoutFail(String message) {
                isLogin=false;
                Logger.e(TAG, "errmsg: " + message);
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "FAIL");
                }
            }
        });

        // An account switched inside the SDK's own UI is not bound here. The adapter runs
        // logout(activity) instead, which contacts the server only while isLogin is true. Cancel
        // and fail are only logged.
        FoyoentSDK.getInstance().setSDKSwitchAccountCallback(new OnFoyoentSwitchAccountCallback() {
            @Override
            public void onLoginSuccess(FoyoentLoginResult loginResult) {
                Logger.i(TAG, "SwitchAccount onLoginSuccess");
                logout(activity);
            }

            @Override
            public void onLoginCancel() {
                Logger.d(TAG, "switchAccountCallback ...  onCancel");
            }

            @Override
            public void onLoginFail(String error) {
                Logger.d(TAG, "switchAccountCallback onFailed s = " + error);
            }
        });

        // On exit success, the uninit callback is told first, then every app task is finished and
        // the process is ended. onExitFail leaves everything as it was.
        FoyoentSDK.getInstance().setSDKExitCallback(new OnFoyoentExitCallback() {
            @Override
            public void onExitSuccess() {

                Logger.i(TAG, "uninit success");
                // exitSdkCallback is assigned only in uninit, so this path expects uninit to have
                // started the exit.
                exitSdkCallback.onCallback(0, "uninit success");
                exitApp(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onExitFail(String message) {


            }
        });
    }

    /**
     * The exit result goes to the callback passed here.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "logout ...");
        exitSdkCallback = sdkCallback;

        // The result comes back through the exit listener that init registered, so init must have
        // run for anything to be reported.
        FoyoentSDK.getInstance().exit();
    }

    /**
     * Copies the channel id "FUYU", the username and the token into ApiFacade, then asks the
     * server to bind them. Only the server's reply decides isLogin. A null result returns at once
     * and no callback fires.
     */
    private void bindLogin(final FoyoentLoginResult loginResult) {
        Logger.i(TAG, "login");
        if (loginResult == null) {
            return;
        }
        uname = loginResult.username;
        String token = loginResult.token;
        ApiFacade.getInstance().setChnlId("FUYU");
        ApiFacade.getInstance().setChnlUid(uname);
        ApiFacade.getInstance().setChnlSession(token);
        BindUidSessionInfo userInfo = new BindUidSessionInfo();
        userInfo.setChnlId("FUYU");
        userInfo.setChnlToken(token);
        userInfo.setChnlUserid(uname);
        userInfo.setExInfo(String.valueOf(loginResult.ext));
        Logger.d(TAG, "username = " + uname);
        ApiFacade.getInstance().bindUidSession(userInfo, new RequestCallback<BindUidSessionResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
                super.onNetSucc(url, params, response);
                Logger.i(TAG, "login success");
                isLogin = true;
                if (loginSdkCallback != null) {

                    if (response != null) {
                        ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                        ApiFacade.getInstance().setUid(response.getUid());
                        loginSdkCallback.onCallback(0, "login success");
                    }
                    Logger.i(TAG, "Success");
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG, "login error");
                if (loginSdkCallback != null) {
                    loginSdkCallback.onCallback(1, "login error");
                }
                isLogin = false;
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "login fail");
                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", loginActivity, 1);
                if (loginSdkCallback != null) {
                    loginSdkCallback.onCallback(1, "login fail");
                }
                isLogin = false;
            }
        });
    }

    @TargetApi(21)
    private void exitApp(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();

        }
    }

    /**
     * Login needs init to have succeeded. Cancel and fail are reported straight away, while
     * success is reported only from bindLogin after the server bind.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        if (isInit) {
            // This is held in a field because bindLogin reports the bind result through it, not
            // through this parameter.
            this.loginSdkCallback = sdkCallback;
            loginActivity = activity;
            Logger.i(TAG, "login");
            ApiFacade.getInstance().setResolution(activity);
            // The listener is replaced on each login call. Success goes to bindLogin rather than
            // to sdkCallback, so the game hears of success only after the server bind.
            FoyoentSDK.getInstance().setSDKLoginCallback(new OnFoyoentLoginCallback() {

                @Override
                public void onLoginSuccess(FoyoentLoginResult loginResult) {
                    Logger.i(TAG, "onLoginSuccess");
                    bindLogin(loginResult);
                }

                @Override
                public void onLoginCancel() {
                    Logger.i(TAG, "login error cancel");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "login error cancel");
                    }
                    isLogin = false;
                }

                @Override
                public void onLoginFail(String error) {
                    Logger.i(TAG, "login onfail");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "login onfail");
                    }
                    isLogin = false;
                }
            });
            // Starts the SDK's login flow. Its outcome arrives through the listener set just
            // above.
            FoyoentSDK.getInstance().login();
        } else {
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need init");
            }
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {

        Logger.i(TAG, "setLogoutListener");
        // Replaces any earlier listener. Both logout paths report to whichever listener is current
        // when they finish.
        this.logoutSdkCallback=sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout");
        // Does nothing when not logged in. The server logout runs first, and the SDK logout is
        // called only after it succeeds. On an error or failure, isLogin stays true and the SDK
        // session is left as it was.
        if(isLogin){
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    Logger.i(TAG, "logout onNetSucc");
                    isLogin = false;
                    FoyoentSDK.getInstance().logout();
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    //回调函数 logout回调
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
    public void showFloatView(Activity activity) {
        Logger.d(TAG, "showFloatView");
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.d(TAG, "hideFloatView");
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        // The server creates the order first. The SDK payment starts only after that reply, and
        // without a login the game gets "need login" at once.
        if (isLogin) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                    super.onNetSucc(url, params, response);
                    Logger.d(TAG, "game pay: begin");
                    // The order combines the game's PayInfo with the server's trade number.
                    FoyoentOrderData foyoentOrderData = createPayReq(payInfo, response);
                    // A new pay listener is set for each order. Success reports 0, and cancel or
                    // failure report 1, each with a Chinese message.
                    FoyoentSDK.getInstance().setSDKPayCallback(new OnFoyoentPayCallback() {
                        @Override
                        public void onPaySuccess(FoyoentPaymentResult paymentResult) {
                            Logger.i(TAG, "pay success");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(0, "支付成功");
                            }
                        }

                        @Override
                        public void onPayCancel() {
                            Logger.i(TAG, "pay cancel ");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "支付取消");
                            }
                        }

                        @Override
                        public void onPayFail(FoyoentPaymentResult paymentResult) {
                            Logger.i(TAG, "pay failure ");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "支付失败");
                            }
                        }
                    });
                    FoyoentSDK.getInstance().pay(foyoentOrderData);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.i(TAG, "pay error");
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
        } else {
            Logger.i(TAG, "need login");
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need login");
            }
        }
    }

    /**
     * Builds the SDK order. cpOrderId is the server trade number, while productId carries the
     * game's own trade number. Price goes through String.valueOf and parseDouble with no unit
     * change: a cpFee of 600 becomes "600", then 600.0. Role level and VIP come from the last
     * submitGameRoleInfo call, or 100 and "1" if there has been none.
     */
    private FoyoentOrderData createPayReq(PayInfo payInfo, PayResponse response) {
        FoyoentOrderData foyoentOrderData = new FoyoentOrderData();
        foyoentOrderData.price = Double.parseDouble(String.valueOf(payInfo.getCpFee()));
        foyoentOrderData.cpOrderId = response.getSsdkTradeNo();
        foyoentOrderData.productName = payInfo.getSubject();
        foyoentOrderData.productDesc = payInfo.getBody();
        foyoentOrderData.productId = payInfo.getCpTradeNo();
        foyoentOrderData.extra = payInfo.getExInfo();
        foyoentOrderData.roleId = payInfo.getRoleId();
        foyoentOrderData.roleName = payInfo.getRoleName();
        // The numeric server id is sent as text: 12 becomes "12".
        foyoentOrderData.serverId = String.valueOf(payInfo.getServerId());
        foyoentOrderData.serverName = payInfo.getServerName();
        foyoentOrderData.ratio = 10;
        foyoentOrderData.roleVipLevel = mVipLevel;
        foyoentOrderData.roleLevel = mRoleLevel;
        foyoentOrderData.roleBanlance = "1";
        foyoentOrderData.roleCreateTime = "12115555445";
        foyoentOrderData.partyName = "asdkjk";

        return foyoentOrderData;
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        // Read from ApiFacade; it is not set anywhere in this adapter.
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        // Stored by bindLogin from the bind response, so it is empty or stale until a bind
        // succeeds.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // This is the server session id from the bind, not the SDK token.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    //角色信息
    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, Long power, final String exInfo) {

        Logger.i(TAG, "submitGameRoleInfo");
        mRoleLevel = roleLevel;
        mVipLevel = String.valueOf(vipLevel);
        if (isInit && isLogin) {
            Map<String, String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleID);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            // power is a Long, so a null value is sent as the text "null" by
            // String.valueOf(Object).
            params.put("power", String.valueOf(power));
            // The game's own type string is passed unchanged as the action.
            params.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    Logger.d(TAG, "game savePlayerInfo: begin");
                    FoyoentRoleData foyoentRoleData = new FoyoentRoleData();
                    Logger.d(TAG, "type = " + type);
                    // "create" maps to data type 2, "enter" to 3 and "upgrade" to 4, and upgrade
                    // also stamps the level-up time in milliseconds. Any other type makes no
                    // setDataType call.
                    if ("create".equals(type)) {
                        foyoentRoleData.setDataType(2);
                    } else if ("enter".equals(type)) {
                        foyoentRoleData.setDataType(3);
                    } else if ("upgrade".equals(type)) {
                        foyoentRoleData.setDataType(4);
                        foyoentRoleData.setRoleLevelUpTime("" + System.currentTimeMillis());
                    }
                    foyoentRoleData.setRoleId(roleID);
                    foyoentRoleData.setRoleLevel(String.valueOf(roleLevel));
                    // The create time is the current time in milliseconds on every report, not
                    // only on "create".
                    foyoentRoleData.setRoleCreateTime("" + System.currentTimeMillis());
                    foyoentRoleData.setRoleName(roleName);
                    foyoentRoleData.setRoleBalance("0");
                    foyoentRoleData.setPartyName("unknown");
                    foyoentRoleData.setServerId(String.valueOf(serverId));
                    foyoentRoleData.setServerName(serverName);
                    foyoentRoleData.setRoleVipLevel(String.valueOf(vipLevel));
                    FoyoentSDK.getInstance().submitExtraData(foyoentRoleData);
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
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The requestCode, resultCode and Intent are handed on unchanged. The Activity is not
        // passed.
        FoyoentSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        // The lifecycle calls pass no Activity to the SDK, and permission results are not
        // forwarded at all.
        FoyoentSDK.getInstance().onCreate();
    }

    @Override
    public void onRestart(Activity activity) {
        FoyoentSDK.getInstance().onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        FoyoentSDK.getInstance().onStart();
    }

    @Override

    public void onResume(Activity activity) {
        Logger.d(TAG, "onResume");
        FoyoentSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d(TAG, "onPause");
        FoyoentSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        FoyoentSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG, "onDestroy");
        FoyoentSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        FoyoentSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder, not from the SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getAccountName() {
        // No account name is kept, so this is always empty.
        return "";
    }

    @Override
    public String getChnlName() {
        // Same channel name as the id that bindLogin sends to the server.
        return "FUYU";
    }

    @Override
    public String getCpId() {
        // Always empty, even though a cpId field exists.
        return "";
    }

    /**
     * Kick-off and extended data have no handling for this channel.
     */
    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {

    }
}
