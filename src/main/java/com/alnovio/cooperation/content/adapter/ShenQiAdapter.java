/*
 * Bridges the host's SdkAdapter calls to the channel SDK reached through SQPlatform.defaultSdk(),
 * wrapping backend calls through ApiFacade around them. Most operations start a channel call and
 * finish later: init, login, pay, logout and exit results arrive as numbered events on the
 * receiver, whose handlers report through the SdkCallback stored by the matching public method.
 * Login passes the channel session to a bindUidSession request and keeps the returned uid and
 * session in ApiFacade. Pay and role submission each go to the backend first and reach the channel
 * only after network success. The isInit and isLogin flags, set by event handlers, gate login and
 * logout, and role details cached by submitGameRoleInfo are reused when the exit event fires.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.miaole.vvsdk.event.SDKEventReceiver;
import com.miaole.vvsdk.event.Subscribe;
import com.miaole.vvsdk.open.GameParamInfo;
import com.miaole.vvsdk.open.SDKParams;
import com.miaole.vvsdk.open.UserExtraData;
import com.shenqi.sdk.open.SQPlatform;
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

import java.net.URLEncoder;
import java.util.Map;

/**
 * Per-session state lives in instance fields, so the same instance must stay alive from init
 * through exit for the receiver's handlers to find the callbacks stored earlier.
 */
public class ShenQiAdapter implements SdkAdapter {

    private static final String TAG = "TTSDK:" + ShenQiAdapter.class.getSimpleName();

    /**
     * Set true only by the event 1 handler and cleared by the exit handler; while it is false,
     * login stores its arguments but starts nothing.
     */
    private boolean isInit;
    /**
     * Set true only after bindUidSession succeeds with a non-null response; cleared by login
     * failure, logout success and exit, and logout does nothing while it is false.
     */
    private boolean isLogin;

    /**
     * Each callback field keeps only the latest one passed in, so a second call before the first
     * result arrives replaces it and only the newer caller hears the event.
     */
    private SdkCallback<String> loginSdkCallback;
    private SdkCallback<String> logoutSdkCallback;
    private SdkCallback<String> paySdkCallback;
    private SdkCallback<String> uninitSdkCallback;
    private SdkCallback<String> initSdkCallback;

    /**
     * Used by the login-success handler for setResolution and the notice request; it is set on
     * every login call, even when isInit is false.
     */
    private Activity loginActivity;
    /**
     * Activity of the latest role submission, reused by the exit handler for the final role data;
     * it is null until submitGameRoleInfo runs.
     */
    private Activity submitActivity;

    /**
     * Latest role values from submitGameRoleInfo, sent again with data type 4 when the exit event
     * arrives; they stay null or 0 if no role was submitted.
     */
    private String lastRoleName;
    private int lastServerId;
    private String lastRoleId;
    private int lastRoleLevel;
    private String lastServerName;

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {

        // Stored before initSdk so the event 1 or 2 handler can report through it; both handlers
        // call it without a null check.
        initSdkCallback = callback;
        // Sent with default values; nothing from gameInfo, debug or orientation is copied into the
        // SDK parameters.
        GameParamInfo gameParamInfo = new GameParamInfo();


        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        SQPlatform.defaultSdk().initSdk(activity, sdkParams);

        // The receiver stays registered until onDestroy, so its handlers keep updating this
        // instance's flags across repeated login and pay calls.
        SQPlatform.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        // The event 15 and 16 handlers call this without a null check, so it must be set before
        // exit is started.
        uninitSdkCallback = callback;
        // context must be an Activity, or the cast throws ClassCastException. The result comes
        // from the exit or exit-cancel event through uninitSdkCallback.
        SQPlatform.defaultSdk().exit((Activity) context, null);
    }

    @Override
    public void login(Activity activity, String params, SdkCallback<String> callback) {

        // Callback and activity are stored even when isInit is false, but then no channel login
        // starts and this callback is not called.
        loginSdkCallback = callback;
        loginActivity = activity;

        if (isInit) {
            // The outcome arrives as event 4, whose handler goes on to bindUidSession, or event 5,
            // which reports a failure.
            SQPlatform.defaultSdk().login(activity, null);
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> callback) {

        // Also receives backend logout failures and the event 13 result; the exit handler sets it
        // back to null.
        logoutSdkCallback = callback;
    }

    @Override
    public void logout(final Activity activity) {

        // When not logged in the call returns without any callback.
        if (isLogin) {
            // Backend logout runs first; the channel logout starts only after it succeeds, and its
            // result comes through the event 13 handler, which clears isLogin.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void resp) {
                    super.onNetSucc(url, params, resp);
                    Logger.i(TAG, "logout ing...");
                    SQPlatform.defaultSdk().logout(activity, null);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    // Failures report code 1 and leave isLogin true, so logout can be called
                    // again.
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
    public void pay(final Activity activity, final PayInfo pay, final SdkCallback<String> callback) {
        // Kept for the event 6 to 9 handlers; backend failures below report through the callback
        // argument, which is the same object.
        paySdkCallback = callback;
        // The backend order is created first, and its trade number becomes the channel order ID,
        // tying the channel payment to that order.
        ApiFacade.getInstance().createOrder(pay, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse resp) {
                super.onNetSucc(url, params, resp);
                Logger.d(TAG, "pay ing ...");

                String[] myId = pay.getExInfo().split("\\|");

                Logger.d(TAG, "myId:" + myId.toString());
                // Every payment uses product ID "1" and a buy count of 1; the item is described by
                // subject and exInfo instead.
                String productID = "1";
                com.miaole.vvsdk.open.PayInfo channelPayInfo = new com.miaole.vvsdk.open.PayInfo();
                channelPayInfo.setBuyNum(1);
                channelPayInfo.setOrderID(resp.getSsdkTradeNo());
                channelPayInfo.setCoinNum(0);
                channelPayInfo.setExtension("");
                // The fraction is dropped before scaling by 100: a fee of 6.5 gives intValue 6,
                // then a price of 600.
                channelPayInfo.setPrice(pay.getCpFee().intValue() * 100);
                channelPayInfo.setProductId(productID);
                channelPayInfo.setProductName(pay.getSubject());
                channelPayInfo.setProductDesc(pay.getExInfo());
                channelPayInfo.setRoleId(pay.getRoleId());
                channelPayInfo.setRoleLevel(0);
                channelPayInfo.setRoleName(pay.getRoleName());
                channelPayInfo.setServerId(String.valueOf(pay.getServerId()));
                channelPayInfo.setServerName(pay.getServerName());
                channelPayInfo.setVip("");
                channelPayInfo.setPayNotifyUrl("");

                SDKParams sdkParams = new SDKParams();
                sdkParams.put("PAY_INFO", channelPayInfo);

                // The result arrives as event 6, reported as code 0, or as event 7, 8 or 9, each
                // reported as code 1.
                SQPlatform.defaultSdk().pay(activity, sdkParams);

                Logger.d(TAG, "订单ID : " + resp.getSsdkTradeNo() + "  价格 ：" + pay.getCpFee().intValue() * 100 + "分" +
                        "   商品ID ： " + productID + "  商品名称 ： " + pay.getSubject() + "  商品描述 ： " +
                        pay.getExInfo());
                Logger.d(TAG, "角色ID : " + pay.getRoleId() + "  角色名称 ： " + pay.getRoleName() + "  服务器ID ： "
                        + String.valueOf(pay.getServerId()) + " 服务器名称 ： " + pay.getServerName());
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG, "pay error");
                if (callback != null) {
                    callback.onCallback(1, "pay error");
                }
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "pay fail");
                if (callback != null) {
                    callback.onCallback(1, "pay fail");
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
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
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, String serverName,
                                   final String roleId, final String roleName, final int roleLevel,
                                   int vipLevel, Long power, String exInfo) {

        // Cached before the request so the exit handler can resubmit these values even if this
        // request fails.
        submitActivity = activity;
        lastRoleId = roleId;
        lastRoleName = roleName;
        lastRoleLevel = roleLevel;
        lastServerId = serverId;
        lastServerName = serverName;

        // The type key is fixed to CHARACTER and the caller's type goes under action; a null power
        // becomes the string "null" through String.valueOf.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "CHARACTER");
        params.put("serverId", String.valueOf(serverId));
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("level", String.valueOf(roleLevel));
        params.put("vip", String.valueOf(vipLevel));
        params.put("power", String.valueOf(power));
        params.put("action", type);
        // The channel hears about the role only after the backend call succeeds; network errors
        // and failures are only logged and nothing is sent to the channel.
        ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void resp) {
                super.onNetSucc(url, params, resp);
                Logger.d(TAG, "提交类型 ： " + type);
                // Only create, upgrade and enter are forwarded and any other value is ignored; a
                // null type would throw NullPointerException from the string switch.
                switch (type) {
                    case "create":
                        Logger.d(TAG, "创建角色上传信息1");
                        UserExtraData createExtraData = new UserExtraData();

                        // create and enter both send data type 2 and upgrade sends 3; money,
                        // creation time and level-up time are sent as 0 in every case.
                        createExtraData.setDataType(2);
                        createExtraData.setMoneyNum(0);
                        createExtraData.setRoleCreateTime(0);
                        createExtraData.setRoleID(roleId);
                        createExtraData.setRoleName(roleName);
                        createExtraData.setRoleLevel(String.valueOf(roleLevel));
                        createExtraData.setRoleLevelUpTime(0);
                        createExtraData.setServerID(serverId);
                        createExtraData.setServerName(serverName);

                        SDKParams createParams = new SDKParams();
                        createParams.put("EXTRA_INFO", createExtraData);

                        SQPlatform.defaultSdk().submitRoleData(activity, createParams);
                        Logger.d(TAG, "Succ2");
                        break;
                    case "upgrade":
                        Logger.d(TAG, "升级上传信息1");
                        UserExtraData upgradeExtraData = new UserExtraData();
                        upgradeExtraData.setDataType(3);
                        upgradeExtraData.setMoneyNum(0);
                        upgradeExtraData.setRoleCreateTime(0);
                        upgradeExtraData.setRoleID(roleId);
                        upgradeExtraData.setRoleName(roleName);
                        upgradeExtraData.setRoleLevel(String.valueOf(roleLevel));
                        upgradeExtraData.setRoleLevelUpTime(0);
                        upgradeExtraData.setServerID(serverId);
                        upgradeExtraData.setServerName(serverName);
                        SDKParams upgradeParams = new SDKParams();
                        upgradeParams.put("EXTRA_INFO", upgradeExtraData);

                        SQPlatform.defaultSdk().submitRoleData(activity, upgradeParams);
                        Logger.d(TAG, "Succ3");
                        break;
                    case "enter":
                        Logger.d(TAG, "进入游戏上传信息1");
                        UserExtraData userExtraData = new UserExtraData();


                        userExtraData.setDataType(2);
                        userExtraData.setMoneyNum(0);
                        userExtraData.setRoleCreateTime(0);
                        userExtraData.setRoleID(roleId);
                        userExtraData.setRoleName(roleName);
                        userExtraData.setRoleLevel(String.valueOf(roleLevel));
                        userExtraData.setRoleLevelUpTime(0);
                        userExtraData.setServerID(serverId);
                        userExtraData.setServerName(serverName);

                        SDKParams sdkParams = new SDKParams();
                        sdkParams.put("EXTRA_INFO", userExtraData);

                        SQPlatform.defaultSdk().submitRoleData(activity, sdkParams);
                        Logger.d(TAG, "Succ1");
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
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
    public void submitExtendData(Activity activity, Map<String, String> extend) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops event delivery, so pending login, pay, logout or exit results no longer reach the
        // stored callbacks.
        SQPlatform.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getChnlName() {
        // Also used as the channel id in the login-success handler.
        return "SQ";
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    // Receives init, login, pay, logout and exit events from the channel SDK
    private SDKEventReceiver receiver = new SDKEventReceiver() {
        // Marks the SDK ready so later login calls go through, then reports code 0; the msg
        // argument is not used.
        @Subscribe(event = 1)
        private void onInitSucc(String msg) {
            isInit = true;
            Logger.d(TAG, "初始化成功");
            initSdkCallback.onCallback(0, "init Success");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // isInit stays false, so login keeps doing nothing until a later init succeeds.
            Logger.d(TAG, " 初始化失败： " + msg);
            initSdkCallback.onCallback(1, "init fail");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid, String nick) {

            // Uses loginActivity from the most recent login call.
            ApiFacade.getInstance().setResolution(loginActivity);
            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
            ApiFacade.getInstance().setChnlId(getChnlName());
            // The channel user id is fixed to "0", and the encoded sid serves as both channel
            // session and token; the one-argument URLEncoder.encode uses the platform default
            // charset.
            ApiFacade.getInstance().setChnlUid("0");
            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(sid));
            bindUidSessionInfo.setChnlId(getChnlName());
            bindUidSessionInfo.setChnlToken(URLEncoder.encode(sid));
            bindUidSessionInfo.setChnlUserid("0");


            // Only this backend bind decides login success; the channel's sid alone does not set
            // isLogin.
            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse resp) {
                    super.onNetSucc(url, params, resp);
                    if (loginSdkCallback != null) {
                        // With a null response nothing is reported and isLogin is unchanged, so
                        // the login caller gets no result.
                        if (resp != null) {
                            ApiFacade.getInstance().setSuperSdkSession(resp.getSid());
                            ApiFacade.getInstance().setUid(resp.getUid());
                            isLogin = true;
                            loginSdkCallback.onCallback(0, "SUCCESS");
                        }
                        Logger.i(TAG, "Succ");
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);

                    // Called without a null check, so loginSdkCallback must have been set by login
                    // before the channel event arrives.
                    loginSdkCallback.onCallback(1, "ERROR1");
                    isLogin = false;
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    // A notice request is made with the login activity before the failure is
                    // reported.
                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", loginActivity, 1);

                    loginSdkCallback.onCallback(1, "ERROR2");
                    isLogin = false;
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String tipMsg) {
            // Reports code 1; tipMsg is not passed on.
            loginSdkCallback.onCallback(1, "ERROR3");
            isLogin = false;
            Logger.d(TAG, "login fail" + 3);
        }

        @Subscribe(event = 8)
        private void onPayCancel() {
            Logger.i(TAG, "pay cancel");

            // Cancel, failure and unknown all report code 1 with different messages, so callers
            // must read the message to tell them apart.
            if (paySdkCallback != null) {
                paySdkCallback.onCallback(1, "pay cancel");
            }
        }

        @Subscribe(event = 6)
        private void onPaySuccess() {
            Logger.i(TAG, "pay success");

            if (paySdkCallback != null) {
                paySdkCallback.onCallback(0, "pay succ");
            }
        }

        @Subscribe(event = 7)
        private void onPayFailure() {
            Logger.i(TAG, "pay fail");

            if (paySdkCallback != null) {
                paySdkCallback.onCallback(1, "pay fail");
            }
        }

        @Subscribe(event = 9)
        private void onPayUnknown() {
            Logger.i(TAG, "pay unknown");

            if (paySdkCallback != null) {
                paySdkCallback.onCallback(1, "pay unknown");
            }
        }


        @Subscribe(event = 13)
        private void onLogoutSucc() {
            if (logoutSdkCallback != null) {
                logoutSdkCallback.onCallback(0, "SUCCESS");
            }
            // Cleared after reporting, so a further logout call is ignored until the next
            // successful login.
            isLogin = false;
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {

            // Clearing the listener and both flags before reporting means the adapter needs init
            // and login again after exit, and no logout listener stays attached.
            logoutSdkCallback = null;
            isInit = false;
            isLogin = false;
            uninitSdkCallback.onCallback(0, "uninit success");
            Logger.i(TAG, "uninit success");

            // The cached role from the last submitGameRoleInfo call is then sent with data type 4
            // using submitActivity, which relies on a role having been submitted earlier.
            UserExtraData userExtraData = new UserExtraData();

            userExtraData.setDataType(4);
            userExtraData.setMoneyNum(0);
            userExtraData.setRoleCreateTime(0);
            userExtraData.setRoleID(lastRoleId);
            userExtraData.setRoleName(lastRoleName);
            userExtraData.setRoleLevel(String.valueOf(lastRoleLevel));
            userExtraData.setRoleLevelUpTime(0);
            userExtraData.setServerID(lastServerId);
            userExtraData.setServerName(lastServerName);

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("EXTRA_INFO", userExtraData);

            SQPlatform.defaultSdk().submitRoleData(submitActivity, sdkParams);
            Logger.i(TAG, "exitSucc");

        }

        @Subscribe(event = 16)
        private void onExitCanceled(String reason) {
            // Flags and callbacks are left unchanged, so the game continues in its current
            // logged-in state.
            uninitSdkCallback.onCallback(1, "uninit fail");
            Logger.i(TAG, "uninit fail");
        }

    };
}
