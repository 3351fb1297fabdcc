/*
 * Bridges the container's SdkAdapter calls to the XiYou game SDK and to the platform backend
 * reached through ApiFacade. init registers a single IXiYouSDKCallBack, and every later SDK result
 * (login, logout, pay, exit) arrives in that one listener. login, pay, uninit and
 * setLogoutListener only store the caller's SdkCallback in a field and start the SDK action, and
 * the listener later reads that field, so a second call made before the first result replaces the
 * callback. A successful SDK login is exchanged with the backend through bindUidSession, and only
 * the backend's reply marks the user as logged in. Role events reported through submitGameRoleInfo
 * build the UserExtraData that submitInfo later forwards to the SDK.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.Log;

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
import com.alnovio.cooperation.content.util.PhoneUtils;
import com.xiyou.sdk.IXiYouSDKCallBack;
import com.xiyou.sdk.XiYouGameSDK;
import com.xiyou.sdk.common.XiYouGameConfig;
import com.xiyou.sdk.common.bean.UserExtraData;
import com.xiyou.sdk.model.PayParams;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiyouSdkAdapter implements SdkAdapter {

    private static final String TAG = "XiyouSdkAdapter";

    /**
     * True only after the backend bind succeeds. Cleared by an SDK logout, an account switch, or a
     * failed bind; isLogin() returns it and logout checks it.
     */
    private boolean isLogin;
    /**
     * Set only by a successful SDK init result, and never cleared; login does nothing until it is
     * true.
     */
    private boolean isInit;
    /**
     * Both start empty and are replaced in init with values read from the storage config.
     */
    private String appId = "";
    private String appKey = "";

    /**
     * Last role level passed to submitGameRoleInfo, stored before that method's network request.
     * Used by pay in both the order JSON and PayParams; it is 0 until a role has been reported.
     */
    private int mRoleLevel;
    /**
     * Null until the first successful character event; while it is null, submitInfo sends nothing
     * to the SDK.
     */
    private UserExtraData extraData;

    /**
     * Each callback is held until the SDK listener or a backend callback fires, and is overwritten
     * by the next call that sets it.
     */
    private SdkCallback<String> loginCallback;
    private SdkCallback<String> payCallback;
    private SdkCallback<String> logoutCallback;
    private SdkCallback<String> uninitSdkCallback;
    /**
     * Stored by login and passed to setResolution when the SDK reports a successful login.
     */
    private Activity loginActivity;

    /**
     * The debug and orientation arguments are not passed to the SDK: the config below always uses
     * debug off, the float view on and orientation 1. The sdkCallback receives 0 for a successful
     * init and 1 otherwise.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo,
                     boolean debug, int orientation,
                     final SdkCallback<String> sdkCallback) {
        Log.d(TAG, "init: ");
        // Both keys are read from the app's stored config before the SDK config is built, because
        // the SDK takes them at init.
        appId = StorageConfig.parse4Config(activity, "appId");
        appKey = StorageConfig.parse4Config(activity, "appKey");

        XiYouGameConfig xyGameConfig = new XiYouGameConfig();
        xyGameConfig.setDebugState(false);
        xyGameConfig.setShowFloat(true);
        xyGameConfig.setOrientation(1);
        xyGameConfig.setAppId(appId);
        xyGameConfig.setAppKey(appKey);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The listener passed here also receives every later login, logout, exit and pay result,
        // so the callbacks stored by the other methods must be set before those results arrive.
        XiYouGameSDK.getInstance().init(activity, xyGameConfig, new IXiYouSDKCallBack() {
            @Override
            public void onInitResult(int code, String s) {
                Log.d(TAG, "onInitResult: ");
                if (code == 1) {
                    // success
                    isInit = true;
                    Log.d(TAG, "onInitResult: success");
                    sdkCallback.onCallback(0,"init success");
                } else {
                    // fail
                    Log.d(TAG, "onInitResult: failed");
                    sdkCallback.onCallback(1,"init failed");
                }
            }

            @Override
            public void onLoginResult(int code, String s, String uid, String token,
                                      boolean isSwitchAccount) {
                Log.d(TAG, "onLoginResult: ");
                // Code 1 is the only value handled as a successful SDK login; any other code goes
                // to the failure branch below.
                if (code == 1) {
                    // An account switch is handled as a logout of the current account: the game is
                    // told of the logout, type 4 extra data is submitted, and the method returns
                    // before any binding, so isLogin stays false.
                    if (isSwitchAccount) {
                        Log.d(TAG, "切换账号");
                        isLogin = false;
                        if (logoutCallback != null) {
                            logoutCallback.onCallback(0, "SUCCESS");
                        }
                        //  code 为1时，重新切换
                        submitInfo(4);
                        return;
                    }

                    // Uses the activity that login stored, so login must have been called before
                    // this result arrives.
                    ApiFacade.getInstance().setResolution(loginActivity);
                    // get success
                    final BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                    // The channel values are kept on the ApiFacade singleton as well as put on the
                    // request, so later backend calls carry them. The token is URL-encoded with
                    // the single-argument URLEncoder.encode, which uses the platform default
                    // charset.
                    ApiFacade.getInstance().setChnlId("QLD");
                    ApiFacade.getInstance().setChnlUid(uid);
                    ApiFacade.getInstance().setChnlSession(URLEncoder.encode(token));
                    bindUidSessionInfo.setChnlId("QLD");
                    bindUidSessionInfo.setChnlUserid(uid);
                    bindUidSessionInfo.setChnlToken(URLEncoder.encode(token));

                    // Extra client data sent with the bind. If a put fails, the exception is only
                    // printed, and whatever keys were added are still sent.
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("cip", PhoneUtils.getIp(activity));
                        json.put("clientInfo", XiYouGameSDK.getInstance().getClientInfo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bindUidSessionInfo.setExInfo(json.toString());
                    Logger.d(TAG, "uid" + uid + "\njson = " + json);
                    //请求绑定你们平台的接口
                    ApiFacade.getInstance().bindUidSession(bindUidSessionInfo,
                            new RequestCallback<BindUidSessionResponse>() {
                                @Override
                                public void onNetSucc(String url, Map<String, String> params,
                                                      BindUidSessionResponse result) {
                                    super.onNetSucc(url, params, result);
                                    Log.d(TAG, "result:" + result);
                                    // With a null result or no stored loginCallback, nothing
                                    // happens here: isLogin stays false and the game gets no
                                    // callback.
                                    if (loginCallback != null && result != null) {
                                        //cp将uid和sid写到本地
                                        //登录成功
                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                        ApiFacade.getInstance().setUid(result.getUid());
                                        // isLogin is set before the JSON is built, so if building
                                        // it throws, the user counts as logged in even though
                                        // loginCallback is never called.
                                        isLogin = true;
                                        //登录成功后要给游戏的返回的参数对象
                                        try {
                                            JSONObject loginParas = new JSONObject();
                                            loginParas.put("deviceId",
                                                    GameInfoHolder.getInstance().getUniqueId());
                                            loginParas.put("gameId",
                                                    GameInfoHolder.getInstance().getGameId());
                                            // identifyId is the channel uid stored on ApiFacade
                                            // above, while userId is the platform uid returned by
                                            // the backend.
                                            loginParas.put("identifyId",
                                                    ApiFacade.getInstance().getChnlUid());
                                            loginParas.put("userId", result.getUid());
                                            loginParas.put("accessToken", result.getAccessToken());
                                            Logger.d(TAG, "loginParas built");
                                            loginCallback.onCallback(0, loginParas.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Logger.i(TAG, "login Succ");
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params,
                                                       String errno, String errmsg) {
                                    super.onNetError(url, params, errno, errmsg);
                                    // A network error during the bind reports code 1 and leaves
                                    // the user logged out.
                                    loginCallback.onCallback(1, "ERROR");
                                    isLogin = false;
                                    Logger.d(TAG, "onNetError: ");
                                }

                                @Override
                                public void onFail(int errorNo, String errmsg) {
                                    super.onFail(errorNo, errmsg);
                                    // A failed bind also sends a yunWeiNotice with the activity
                                    // captured from init and the value 1, before code 1 is
                                    // reported.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                    loginCallback.onCallback(1, "FAIL");
                                    isLogin = false;
                                    Logger.d(TAG, "onFail: ");
                                }
                            });

                } else {
                    //登录失败
                    loginCallback.onCallback(1, "failed");
                    Log.d(TAG, "state login fail");
                }
            }

            @Override
            public void onLogoutResult(int code, String s) {
                Log.d(TAG, "onLogoutResult: ");
                // On code 1 the logout is reported to the game and type 4 extra data is submitted.
                // Other codes are only logged, and logoutCallback is not called.
                if (code == 1) {
                    isLogin = false;
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(0, "SUCCESS");
                    }
                    Logger.i(TAG, "logout Succ");
                    submitInfo(4);
                } else {
                    //登出失败
                    Log.d(TAG, "onLogoutResult: fail");
                }

            }

            @Override
            public void onExitResult(int code) {
                Log.d(TAG, "onExitResult: ");
                // Type 4 extra data is submitted before the process ends. The uninit callback
                // fires only for code 1, and System.exit then runs for every code, so nothing
                // after this callback executes.
                submitInfo(4);
                if (code == 1) {
                    //退出游戏
                    if (uninitSdkCallback != null) {
                        uninitSdkCallback.onCallback(0, "uninit success");
                    }
                }
                System.exit(0);
            }

            @Override
            public void onServerListResult(int i, String s, String s1) {
                Log.d(TAG, "onServerListResult: ");

            }

            @Override
            public void onPayResult(int code, String s) {
                Log.d(TAG, "onPayResult: ");
                // Success and wait both report 0 to the game, fail and cancel report 1, and any
                // other code is ignored, so the game gets no pay callback for it.
                switch (code) {
                    case 1000009: {
                        //支付成功
                        Log.d(TAG, "CODE_PAY_SUCCESS: ");
                        payCallback.onCallback(0, "pay success");
                        break;
                    }
                    case 1000010:
                        //支付失败
                        Log.d(TAG, "CODE_PAY_FAIL: ");
                        payCallback.onCallback(1, "pay fail");
                        break;

                    case 1000012:
                        //支付取消
                        Log.d(TAG, "CODE_PAY_CANCEL: ");
                        payCallback.onCallback(1, "pay cancel");
                        break;

                    case 1000011:
                        //支付等待
                        Log.d(TAG, "CODE_PAY_WAIT: ");
                        payCallback.onCallback(0, "pay complete");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onUserAuthResult(int i) {
                Log.d(TAG, "onUserAuthResult: ");

            }
        });

    }

    /**
     * The stored callback is answered from onExitResult, which then calls System.exit, so this
     * call ends the process.
     */
    @Override
    public void uninit(Context context,SdkCallback<String> uninitSdkCallback) {
        Log.d(TAG, "uninit: ");
        this.uninitSdkCallback = uninitSdkCallback;
        XiYouGameSDK.getInstance().exit();
    }

    /**
     * The callback and activity are stored even when the SDK is not yet initialised. In that case
     * the SDK login is never started and the caller gets no callback.
     */
    @Override
    public void login(Activity activity, String params,SdkCallback<String> loginCallback) {
        Log.d(TAG, "login: ");
        this.loginCallback = loginCallback;
        loginActivity = activity;
        if (isInit) {
            XiYouGameSDK.getInstance().login();
        } else {
            Log.d(TAG, "login: need init first");
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> logoutCallback) {
        Log.d(TAG, "setLogoutListener: ");
        this.logoutCallback = logoutCallback;
    }

    /**
     * The backend session is expired first. Only after that succeeds is the SDK logout called, and
     * only when hasLogout() is true; the SDK's result then arrives in onLogoutResult, which clears
     * isLogin. If the user is not logged in, nothing happens and no callback fires.
     */
    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout: ");
        if (isLogin) {
            //这里请求您们游戏的服务器将该uid的session过期
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    if (XiYouGameSDK.getInstance().hasLogout()) {
                        XiYouGameSDK.getInstance().logout();
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params,
                                       String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.e(TAG, "url: " + url + " params: " + params + " " +
                            "errno: " + errno + " errmsg: " + errmsg);
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    /**
     * Two-step payment: the backend creates the order, then the SDK pay screen opens with the
     * backend's order id. The SDK's result goes to payCallback through onPayResult, while backend
     * errors are reported directly on sdkCallback; both are the same object.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo,
                    final SdkCallback<String> sdkCallback) {
        Log.d(TAG, "pay: ");
        payCallback = sdkCallback;
        JSONObject json = new JSONObject();
        try {
            // payInfo.getExInfo() serves as the product id here and again in PayParams, where
            // Integer.parseInt requires it to be an integer string.
            json.put("productId", payInfo.getExInfo());
            json.put("pid", XiYouGameSDK.getInstance().getCurrFlag());
            json.put("roleLevel", mRoleLevel);
            json.put("clientInfo", XiYouGameSDK.getInstance().getClientInfo());
            json.put("cip", PhoneUtils.getIp(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "pay json: " + json);
        // The JSON is sent as a string, and it is still sent if one of the puts above failed.
        ApiFacade.getInstance().createOrder(payInfo, json.toString(), new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                super.onNetSucc(url, params, response);
                Logger.d(TAG, "pay ing ...");
                // A null order response is reported as "pay fail", and the SDK is not called.
                if (response == null) {
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                    return;
                }
                // Each SDK field is taken from payInfo, the stored role level or the order
                // response.
                PayParams payParams = new PayParams();
                //是否是固定价格
                payParams.setFixedPay(true);
                //付费点的ID
                payParams.setProductId(Integer.parseInt(payInfo.getExInfo()));
                //付费点的名称
                payParams.setProductName(payInfo.getSubject());
                //付费点的描述
                payParams.setProductDesc(payInfo.getBody());

                // The ratio and coin name are constants; the buy count below is always 1.
                payParams.setRatio(10);
                payParams.setCoinName("元宝");
                // The fee times 100, rounded to the nearest fen: 6.0 becomes 600, 6.5 becomes 650
                // and 19.9 becomes 1990.
                payParams.setPrice((int) Math.round(payInfo.getCpFee().doubleValue() * 100.0));
                payParams.setBuyNum(1);
                payParams.setRoleID(payInfo.getRoleId());
                payParams.setRoleName(payInfo.getRoleName());
                payParams.setRoleLevel(String.valueOf(mRoleLevel));
                payParams.setServerID(String.valueOf(payInfo.getServerId()));
                payParams.setServerName(payInfo.getServerName());
                // The SDK order id is the value returned by response.get_a(), and the extension is
                // the response's extRes.
                payParams.setOrderID(response.get_a());
                payParams.setExtension(response.getExtRes());
                Log.d(TAG, "支付数据: " + payParams.toString());
                XiYouGameSDK.getInstance().pay(payParams);
            }

            @Override
            public void onNetError(String url, Map<String, String> params,
                                   String errno, String errmsg) {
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
    }

    @Override
    public void kickOff(Activity activity) {
    }

    /**
     * Returns the flag set by the login, logout and account-switch paths above.
     */
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void prepare(Context context) {
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> callback) {

    }

    /**
     * These getters read ApiFacade state, so getUid and getSession return the values stored by a
     * successful backend bind.
     */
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
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    /**
     * Reports a role event to the backend, then to the SDK. The map's "type" is always "CHARACTER"
     * and the caller's type goes under "action". mRoleLevel is updated before the request, so pay
     * uses the new level even if the request fails.
     */
    @Override
    public void submitGameRoleInfo(Activity activity,
                                   final String type,
                                   final int serverId,
                                   final String serverName,
                                   final String roleID,
                                   final String roleName,
                                   final int roleLevel,
                                   final int vipLevel,
                                   final Long power,
                                   final String exInfo) {
        Log.d(TAG, "submitGameRoleInfo: ");
        mRoleLevel = roleLevel;
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "CHARACTER");
        map.put("serverId", String.valueOf(serverId));
        map.put("serverName", serverName);
        map.put("roleId", roleID);

        map.put("roleName", roleName);
        map.put("level", String.valueOf(roleLevel));
        map.put("vip", String.valueOf(vipLevel));
        map.put("power", String.valueOf(power));
        map.put("action", type);
        // Only a successful backend call rebuilds extraData and forwards it to the SDK; on an
        // error or failure only a log line is written.
        ApiFacade.getInstance().onCharacterEvent(map, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void result) {
                super.onNetSucc(url, params, result);
                // A new object replaces the old one on each success, so later type 4 submissions
                // carry the most recent role.
                extraData = new UserExtraData();
                extraData.setServerID(String.valueOf(serverId));
                extraData.setServerName(serverName);
                extraData.setRoleID(roleID);
                extraData.setRoleName(roleName);
                extraData.setRoleLevel(String.valueOf(roleLevel));
                // The money count and power are always "0" for the SDK; the power argument goes
                // only to the backend map.
                extraData.setMoneyNum("0");
                extraData.setVip(String.valueOf(vipLevel));
                extraData.setPower("0");
                // "enter" maps to data type 1; "create" maps to 2 and stamps the creation time in
                // seconds; any other string, for example "levelup", maps to 3 and stamps the
                // level-up time. A time in millis such as 1700000000123 is stored as 1700000000.
                if (type.equals("enter")) {
                    //进入游戏
                    submitInfo(1);
                } else if (type.equals("create")) {
                    //创建角色
                    extraData.setRoleCTime(System.currentTimeMillis() / 1000);
                    submitInfo(2);
                } else {
                    //升级
                    extraData.setRoleLevelIMTime(System.currentTimeMillis() / 1000);
                    submitInfo(3);
                }
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> params,
                                   String errno, String errmsg) {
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
    public void submitExtendData(Activity activity, Map<String, String> data) {

    }

    /**
     * Sets the data type on the shared extraData and submits it. Type 4 is sent on logout, account
     * switch and exit; 1 to 3 come from role events.
     */
    private void submitInfo(int type) {
        if (extraData != null) {
            extraData.setDataType(type);
            XiYouGameSDK.getInstance().submitExtraData(extraData);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

    }

    /**
     * This and the lifecycle callbacks below forward the activity events to the SDK unchanged;
     * onCreate does not forward anything.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        XiYouGameSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        XiYouGameSDK.getInstance().onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        XiYouGameSDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        XiYouGameSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        XiYouGameSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        XiYouGameSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        XiYouGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        XiYouGameSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Always false: no token timeout is tracked here.
     */
    @Override
    public boolean isAccessTokenTimeout() {
        return false;
    }

    /**
     * Returns the same unique id that is sent as deviceId in the login parameters.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getChnlName() {
        // The same channel id that the login path sets on ApiFacade and on the bind request.
        return "QLD";
    }

    @Override
    public String getCpId() {
        return "";
    }
}
