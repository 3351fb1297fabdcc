/*
 * Connects the host's SdkAdapter contract to the SFOnlineHelper channel SDK. init registers an
 * init listener and a login listener, and their callbacks set the isInit and isLogin flags. A
 * successful channel login is exchanged with the backend through ApiFacade.bindUidSession, and
 * that response supplies the session and uid later returned by getSession and getUid. Payments
 * first create a server order and only then start the SDK payment with that order number; role
 * reports go to the backend first and reach the SDK only on success. The callbacks stored by login
 * and setLogoutListener are read by the listeners registered in init, so init must run before
 * login.
 */
package com.alnovio.cooperation.content.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every result reported to the host uses code 0 for success and code 1 for any failure, with a
 * short message string.
 */
public class YijieSdkAdapter implements SdkAdapter {

    private String TAG = "USDK:YijieSdkAdapter";
    /**
     * roleId, roleName, roleLevel, zoneId and zoneName hold the last values passed to
     * submitGameRoleInfo, with the level and server id stored as text.
     */
    private String roleId, roleName, roleLevel, zoneId, zoneName, loginUrl, checkUrl;
    /**
     * Kept from init because onNewIntent receives no Activity and forwards the intent to the
     * helper with this one.
     */
    private Activity initActivity;
    /**
     * isInit is set by the SDK's init response and cleared on exit; isLogin becomes true only
     * after the backend bind succeeds and is cleared on SDK logout, login failure and exit. login
     * starts only when isInit is true and isLogin is false.
     */
    private boolean isInit, isLogin;

    /**
     * Both callbacks are read from inside the listeners registered in init, so whichever callback
     * was stored last receives the result.
     */
    private SdkCallback<String> loginSdkCallback;
    private SdkCallback<String> logoutSdkCallback;
    /**
     * Built by submitGameRoleInfo and reused at exit under the "gameexit" key, so exit reports the
     * most recently submitted role; it stays an empty object if no role was ever submitted.
     */
    JSONObject roleInfo = new JSONObject();
    boolean mAccessTokenTimeout = false;

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init...");
        initActivity = activity;
        // The status is compared ignoring case; any status other than success or fail leaves
        // isInit unchanged and does not call sdkCallback.
        SFOnlineHelper.onCreate(activity, new SFOnlineInitListener() {
            public void onResponse(String status, String message) {
                if (status.equalsIgnoreCase("success")) {

                    isInit = true;
                    Logger.d(TAG, "init succ");
                    sdkCallback.onCallback(0, "init success");
                } else if (status.equalsIgnoreCase("fail")) {
                    isInit = false;
                    Logger.d(TAG, "init fail");
                    sdkCallback.onCallback(1, "init fail");
                }
            }
        });

        // This single login listener serves every later login call and receives both login results
        // and SDK-initiated logouts.
        SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {

            // Reached after logout() has completed the backend logout and called
            // SFOnlineHelper.logout, and also when the SDK logs the user out on its own.
            public void onLogout(Object o) {
                isLogin = false;
                Logger.i(TAG, "logout Succ");
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "SUCCESS");
                }
            }

            public void onLoginSuccess(final SFOnlineUser user, Object extra) {
                Logger.d(TAG, "Logincallback succ");
                user.getId();
                user.getUserName();
                user.getProductCode();
                user.getChannelId();
                // The channel user id and token are the values the backend binds to its own
                // account.
                String uid = user.getChannelUserId();
                String session = user.getToken();
                // The extra info sent to the backend records the channel id as "sdk" and the
                // product code as "app", serialised as JSON text.
                JSONObject info = new JSONObject();
                try {
                    info.put("sdk", user.getChannelId());
                    info.put("app", user.getProductCode());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                ApiFacade.getInstance().setChnlId("YIJIE");
                ApiFacade.getInstance().setChnlUid(uid);
                // The token is URL-encoded before being stored, so ApiFacade and the bind request
                // carry the same encoded form.
                ApiFacade.getInstance().setChnlSession(URLEncoder.encode(session));
                bindUidSessionInfo.setChnlId("YIJIE");
                bindUidSessionInfo.setChnlToken(URLEncoder.encode(session));
                bindUidSessionInfo.setChnlUserid(uid);
                bindUidSessionInfo.setExInfo(info.toString());
                Logger.d(TAG, "sdk:" + user.getChannelId() + "|app:" + user.getProductCode() + "|uid:" + uid);
                // The backend exchanges the channel uid and token for its own session id and uid;
                // only a successful exchange marks the adapter as logged in.
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String method, Map<String, String> requestParams, BindUidSessionResponse bindUidSessionResponse) {
                        super.onNetSucc(method, requestParams, bindUidSessionResponse);
                        if (loginSdkCallback != null) {
                            // A null response sends no result to the host and leaves isLogin
                            // false, although the success line is still logged.
                            if (bindUidSessionResponse != null) {
                                ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());

                                isLogin = true;
                                loginSdkCallback.onCallback(0, "SUCCESS");
                            }
                            Logger.i(TAG, "login Succ");
                        }
                    }

                    @Override
                    public void onNetError(String method, Map<String, String> requestParams, String errorNo, String errorMsg) {
                        super.onNetError(method, requestParams, errorNo, errorMsg);
                        // This relies on login() having stored loginSdkCallback before any login
                        // result arrives.
                        loginSdkCallback.onCallback(1, "ERROR");
                        isLogin = false;
                        Logger.d(TAG, "login error");

                    }

                    @Override
                    public void onFail(int statusCode, String result) {
                        super.onFail(statusCode, result);
                        // Before reporting failure, an operational notice is sent to a fixed
                        // server endpoint with flag 1.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                        // Messages tell failures apart: "ERROR" for a network error, "FAIL1" for a
                        // failed backend response and "FAIL2" for a login rejected by the SDK.
                        loginSdkCallback.onCallback(1, "FAIL1");
                        isLogin = false;
                        Logger.d(TAG, "login fall1");

                    }
                });

            }

            // The SDK itself rejected the login, so no backend bind is attempted.
            public void onLoginFailed(String status, Object extra) {
                loginSdkCallback.onCallback(1, "FAIL2");
                isLogin = false;
                Logger.d(TAG, "login fall2");
            }
        });
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit:");
        // The SDK either runs its own exit flow (onSDKExit) or reports that it has none
        // (onNoExiterProvide), in which case the adapter shows its own confirmation dialog. The
        // context is cast, so it must be an Activity.
        SFOnlineHelper.exit((Activity) context, new SFOnlineExitListener() {
            public void onSDKExit(boolean b) {
                // Flags are reset and the caller is notified before the tasks are removed and the
                // process is killed, because the callback has to run while the process is still
                // alive.
                logoutSdkCallback = null;
                isInit = false;
                isLogin = false;
                sdkCallback.onCallback(0, "uninit success");
                Logger.i(TAG, "uninit success3");
                exitAPP(context);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                ((Activity) context).finish();
                Logger.i(TAG, "uninit success4");
            }

            public void onNoExiterProvide() {
                // The dialog asks for confirmation to quit: the positive button exits, and the
                // negative button only dismisses the dialog, leaving all state untouched.
                new AlertDialog.Builder(context).setTitle("确认退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Logger.i(TAG, "uninit success1");
                        // The last role data is reported to the SDK and sdkCallback is called only
                        // when initialised; an uninitialised app still exits, but without
                        // notifying the caller.
                        if (isInit == true) {

                            SFOnlineHelper.setData(context, "gameexit", roleInfo.toString());

                            logoutSdkCallback = null;
                            isInit = false;
                            isLogin = false;
                            sdkCallback.onCallback(0, "uninit success");
                        }
                        exitAPP(context);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        ((Activity) context).finish();
                        Logger.i(TAG, "uninit success2");
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
            }
        });


    }

    /**
     * Finishes and removes every task belonging to this app. getAppTasks needs API level 21, as
     * the annotation marks.
     */
    @TargetApi(21)
    private void exitAPP(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        // Read by the login listener's onLogout and by logout's failure paths; exit clears it.
        this.logoutSdkCallback = sdkCallback;
    }

    @Override
    public void login(final Activity activity, String params, SdkCallback<String> sdkCallback) {
        // The callback is stored even when the login does not start, so a later asynchronous
        // result still reaches it.
        this.loginSdkCallback = sdkCallback;
        // If the SDK is not initialised or a user is already logged in, nothing is started and the
        // callback is not invoked; the request is only logged.
        if (isInit && !isLogin) {
            Logger.d(TAG, "Login...");
            ApiFacade.getInstance().setResolution(activity);
            // The result arrives later through the login listener registered in init.
            SFOnlineHelper.login(activity, "Login");
        } else {
            if (sdkCallback != null) {
                Logger.d(TAG, "need init...");
            }
        }
    }

    @Override
    public void logout(final Activity activity) {
        // Logout runs in two stages: the backend logout first, then the SDK logout only if that
        // succeeds. The SDK's onLogout then clears isLogin and notifies the host. If the backend
        // fails, isLogin stays true and only the failure is reported.
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String method, Map<String, String> requestParams, Void aVoid) {
                    super.onNetSucc(method, requestParams, aVoid);
                    Logger.d(TAG, "Logout...");
                    SFOnlineHelper.logout(activity, "LoginOut");
                }

                @Override
                public void onNetError(String method, Map<String, String> requestParams, String errorNo, String errorMsg) {
                    super.onNetError(method, requestParams, errorNo, errorMsg);
                    Logger.e(TAG, "url: " + method + " params: " + requestParams + " errno: " + errorNo + " errmsg: " + errorMsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int statusCode, String result) {
                    super.onFail(statusCode, result);
                    Logger.e(TAG, "errorNo: " + statusCode + " errmsg: " + result);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // A server order is created first, with an empty extra argument; the SDK payment starts
        // only once the server has returned its trade number.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String method, Map<String, String> requestParams, PayResponse payResponse) {
                super.onNetSucc(method, requestParams, payResponse);


                Logger.d(TAG, "pay ing ...");
                // The fee in yuan is rounded to fen, so a cpFee of 6.5 gives 650.
                // The SDK is sent this as the price of a single item, with count 1.
                int unitPrice = Math.round(payInfo.getCpFee().floatValue() * 100);
                String itemName = payInfo.getSubject();
                // Server address to which the SDK sends payment notifications for this channel.
                String callbackUrl = "https://usdk.example/server/trade/yijie_notify.view";
                Logger.d(TAG, "PAY: unitPrice :" + unitPrice + "|itemName:" + itemName + "|订单号:" + payResponse.getSsdkTradeNo() + "|回调地址:" + callbackUrl);
                // Arguments in order: price in fen, item name, quantity 1, the server trade number
                // as order id, and the notification address.
                SFOnlineHelper.pay(activity, unitPrice, itemName, 1, payResponse.getSsdkTradeNo(), callbackUrl, new SFOnlinePayResultListener() {

                    public void onFailed(String s) {
                        Logger.i(TAG, "fail s:" + s);
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, "pay fail");
                        }
                    }

                    public void onSuccess(String s) {
                        Logger.i(TAG, "succ s:" + s);
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(0, "pay success");
                        }
                    }

                    // The SDK's own order number is only logged and is not passed to the caller.
                    public void onOderNo(String orderNo) {
                        Logger.d(TAG, "onOderNo:" + orderNo);
                    }
                });
            }

            @Override
            public void onNetError(String method, Map<String, String> requestParams, String errorNo, String errorMsg) {
                // If order creation fails, the SDK payment is never started and the caller
                // receives code 1.
                super.onNetError(method, requestParams, errorNo, errorMsg);
                Logger.i(TAG, "pay error");
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay error");
                }

            }

            @Override
            public void onFail(int statusCode, String result) {
                super.onFail(statusCode, result);
                Logger.i(TAG, "pay fail");

                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay fail");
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
        /** 应用id*/
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // The backend session id that the login bind stored in ApiFacade.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, final String serverName, final String roleId, final String roleName, final int roleLevel, final int roleVipLevel, final Long power, final String exInfo) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = String.valueOf(roleLevel);
        zoneId = String.valueOf(serverId);
        zoneName = serverName;


        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("type", "CHARACTER");
        arrayMap.put("serverId", String.valueOf(serverId));
        arrayMap.put("serverName", serverName);
        arrayMap.put("roleId", roleId);
        arrayMap.put("roleName", roleName);
        arrayMap.put("level", String.valueOf(roleLevel));
        arrayMap.put("vip", String.valueOf(roleVipLevel));
        // A null power is sent as the text "null", because String.valueOf treats it as an
        // Object.
        arrayMap.put("power", String.valueOf(power));
        arrayMap.put("action", type);
        ApiFacade.getInstance().onCharacterEvent(arrayMap, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String method, Map<String, String> requestParams, Void aVoid) {
                super.onNetSucc(method, requestParams, aVoid);
                // The role reaches the SDK only after the backend accepts the event; on an error
                // or failure the SDK receives nothing and roleInfo keeps its previous contents.
                SFOnlineHelper.setRoleData(activity, roleId, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName);
                String roleCreateTime = "";
                try {
                    JSONObject json = new JSONObject(exInfo);
                    // If exInfo is not JSON or lacks createTime, roleCreateTime stays empty.
                    roleCreateTime = json.getString("createTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same roleInfo object is reused, and each call overwrites its keys. Balance
                // is fixed at "0", the party name is a fixed placeholder, and the level-change
                // time is left empty.
                try {
                    roleInfo.put("roleId", roleId);
                    roleInfo.put("roleName", roleName);
                    roleInfo.put("roleLevel", roleLevel);
                    roleInfo.put("zoneId", serverId);
                    roleInfo.put("zoneName", serverName);
                    roleInfo.put("banlance", "0");
                    roleInfo.put("vip", roleVipLevel);
                    roleInfo.put("partyName", "无帮派");
                    roleInfo.put("roleCTime", roleCreateTime);
                    roleInfo.put("roleLevelMTime", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Only "create", "enter" and "upgrade" are mapped to the SDK keys createrole,
                // enterServer and levelup; any other type updates roleInfo but sends no SDK data.
                switch (type) {
                    case "create":
                        SFOnlineHelper.setData(activity, "createrole", roleInfo.toString());
                        break;
                    case "enter":
                        SFOnlineHelper.setData(activity, "enterServer", roleInfo.toString());
                        break;
                    case "upgrade":
                        SFOnlineHelper.setData(activity, "levelup", roleInfo.toString());
                        break;
                }
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String method, Map<String, String> requestParams, String errorNo, String errorMsg) {
                super.onNetError(method, requestParams, errorNo, errorMsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int statusCode, String result) {
                super.onFail(statusCode, result);
                Logger.i(TAG, "Fail");
            }
        });


    }


    @Override
    public void submitExtendData(Activity activity, Map<String, String> map) {

    }

    @Override
    public String getDevicesId() {
        // The device id comes from the shared GameInfoHolder rather than from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getChnlName() {
        // Matches the channel id set in ApiFacade during login.
        return "YIJIE";
    }

    @Override
    public String getCpId() {
        return "";
    }


    // 实名验证相关接口
    @Override
    public void getRealNameInfo(SdkCallback<RealName> callback) {

    }

    @Override
    public void prepare(Context context) {
    }

    // 悬浮窗相关接口
    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    /**
     * Activity results and permission results are passed to the helper so that its own screens can
     * complete.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        SFOnlineHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SFOnlineHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Nothing is forwarded here, because the helper's creation step runs in init through
     * SFOnlineHelper.onCreate.
     */
    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG, "oncreated");
    }

    @Override
    public void onStart(Activity activity) {

    }

    /**
     * onStart has no helper counterpart, but onRestart is forwarded.
     */
    @Override
    public void onRestart(final Activity activity) {
        SFOnlineHelper.onRestart(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        SFOnlineHelper.onResume(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        SFOnlineHelper.onPause(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        SFOnlineHelper.onStop(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        SFOnlineHelper.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Uses the Activity saved by init, so this depends on init having run first.
        SFOnlineHelper.onNewIntent(initActivity, intent);
    }

}
