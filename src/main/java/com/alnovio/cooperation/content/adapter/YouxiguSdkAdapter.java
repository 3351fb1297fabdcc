/*
 * Connects a third-party channel SDK (ZAWSDK) to the SdkAdapter interface by chaining its native
 * login, payment and role-report calls with backend requests made through ApiFacade. Calls depend
 * on order: init sets isInit in the SDK success callback, login needs isInit and sets isLogin only
 * after the backend binds the channel uid and token, and pay and logout act only while isLogin is
 * true. Login stores the channel id, channel uid, encoded token, backend uid and session on the
 * facade instance from getInstance, and getUid and getSession read them back from there. Activity
 * lifecycle callbacks are passed straight to the SDK.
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
import com.zawsdk.common.ApiListenerInfo;
import com.zawsdk.common.ExitListener;
import com.zawsdk.common.InitListener;
import com.zawsdk.common.UserApiListenerInfo;
import com.zawsdk.common.ZAWSDK;
import com.zawsdk.model.LoginMessageinfo;
import com.zawsdk.model.PaymentInfo;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class YouxiguSdkAdapter implements SdkAdapter {

    private static final String TAG = "YouxiguSdkAdapter";

    /**
     * Set only in the SDK init success callback. When it is false, login just logs and returns, so
     * the caller gets no callback at all.
     */
    private boolean isInit = false;
    /**
     * Set after the backend bind succeeds with a non-null response and a non-null callback.
     * Cleared by a bind error or failure, by the SDK logout listener and by a successful backend
     * logout. Gates pay and logout.
     */
    private boolean isLogin = false;
    /**
     * Read from storage config in init. It must be a decimal integer string because init, login
     * and pay each parse it with Integer.parseInt.
     */
    private String mAppId;
    private String mAppKey;
    /**
     * Stored by setLogoutListener and used by logout to report backend results. logout checks it
     * for null before each use.
     */
    private SdkCallback<String> mLogoutCallback;

    /**
     * No method of this class assigns it, so isAccessTokenTimeout returns false unless other code
     * in the package changes this package-visible field.
     */
    boolean mAccessTokenTimeout = false;


    @Override
    public void prepare(Context context) {
    }


    /**
     * Hands the credentials to the SDK, which answers asynchronously. sdkCallback gets code 0 on
     * success or 1 on failure, and only success sets isInit.
     */
    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init");
        mAppId = StorageConfig.parse4Config(activity, "appId");
        mAppKey = StorageConfig.parse4Config(activity, "appKey");
        // The parse runs here before the SDK is called, so a null or non-numeric appId throws
        // NumberFormatException out of init and no callback fires.
        Logger.d(TAG, "mAppid:" + Integer.parseInt(mAppId));
        ZAWSDK.initInterface(activity, Integer.parseInt(mAppId), mAppKey, new InitListener() {
            public void fail(String msg) {
                sdkCallback.onCallback(1, "init fail");
                Logger.i(TAG, "init fail:" + msg);
            }

            public void Success(String message) {
                // The flag is set before the caller is notified, so a login started from inside
                // the callback already passes the isInit check.
                isInit = true;
                sdkCallback.onCallback(0, "init success");
                Logger.i(TAG, "初始化成功" + message);
            }
        });


    }

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException. The
     * SDK exit result maps to code 0 or 1.
     */
    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        ZAWSDK.exit((Activity) context, new ExitListener() {
            public void fail(String msg) {
                sdkCallback.onCallback(1, "uninit fail");
                Logger.d(TAG, "uninit fail");
            }

            public void ExitSuccess(String message) {
                sdkCallback.onCallback(0, "uninit success");
                Logger.d(TAG, "uninit success");
            }
        });


    }

    /**
     * Logs in in two stages. The SDK login supplies a channel uid, game token and session id;
     * bindUidSession then exchanges them with the backend for the platform uid, session and access
     * token. sdkCallback gets code 0 with a JSON string only after both stages succeed.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login");
        if (isInit) {
            ApiFacade.getInstance().setResolution(activity);
            ZAWSDK.login(activity, Integer.parseInt(mAppId), mAppKey, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object o) {
                    // A null result object ends the flow with no callback.
                    if (null != o) {
                        LoginMessageinfo info = (LoginMessageinfo) o;
                        String result = info.getResult();
                        String msg = info.getMsg();
                        String gameToken = info.getGametoken();
                        String time = info.getTime();
                        String uid = info.getUid();
                        String sessid = info.getSessid();
                        Logger.i(TAG, "登录结果:" + result + "|msg:" + msg + "|time:" + time + "|uid:" + uid);
                        //判断是否成功
                        if (result.equals("success")) {
                            BindUidSessionInfo sessionInfo = new BindUidSessionInfo();
                            ApiFacade.getInstance().setChnlId("YXG");
                            ApiFacade.getInstance().setChnlUid(uid);
                            // The single-argument URLEncoder.encode uses the platform default
                            // charset. The same encoded token goes to the facade and to the bind
                            // request; for example, a+b/c becomes a%2Bb%2Fc.
                            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(gameToken));
                            sessionInfo.setChnlId("YXG");
                            sessionInfo.setChnlUserid(uid);
                            sessionInfo.setChnlToken(URLEncoder.encode(gameToken));
                            // The SDK session id is sent to the backend in the extra-info field.
                            sessionInfo.setExInfo(sessid);
                            ApiFacade.getInstance().bindUidSession(sessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                @Override
                                public void onNetSucc(String url, Map<String, String> params,
                                                      BindUidSessionResponse response) {
                                    super.onNetSucc(url, params, response);
                                    // If either the callback or the response is null, nothing is
                                    // reported and isLogin stays as it was.
                                    if (null != sdkCallback && response != null) {
                                        // These values are stored before the JSON is built, so
                                        // getUid and getSession return the new values even if the
                                        // JSON step throws.
                                        ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                                        ApiFacade.getInstance().setUid(response.getUid());
                                        try {
                                            // The payload carries the device id, the game id, the
                                            // channel uid stored above under identifyId, and the
                                            // backend uid and access token.
                                            JSONObject json = new JSONObject();
                                            json.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                            json.put("gameId", GameInfoHolder.getInstance().getGameId());
                                            json.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                            json.put("userId", response.getUid());
                                            json.put("accessToken", response.getAccessToken());
                                            Logger.d(TAG, "loginParas userId = " + response.getUid());
                                            sdkCallback.onCallback(0, json.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        isLogin = true;
                                        Logger.i(TAG, "Succ");
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params, String errno,
                                                       String errmsg) {
                                    super.onNetError(url, params, errno, errmsg);
                                    // A network error reports code 1 with ERROR and clears
                                    // isLogin. Nothing is stored on the facade on this path.
                                    sdkCallback.onCallback(1, "ERROR");
                                    Logger.d(TAG, "onNetError: ");
                                    isLogin = false;
                                }

                                @Override
                                public void onFail(int errno, String errmsg) {
                                    super.onFail(errno, errmsg);
                                    // On a logical failure the facade first posts an operations
                                    // notice with the activity and flag 1. Only then is the caller
                                    // told FAIL.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity, 1);
                                    sdkCallback.onCallback(1, "FAIL");
                                    Logger.d(TAG, "onFail: ");
                                    isLogin = false;
                                }
                            });
                        } else {
                            sdkCallback.onCallback(1, "login fail");
                            Logger.d(TAG, "login fail");
                        }
                    }
                }
            });
        } else {
            Logger.d(TAG, "need init first");
        }
    }

    /**
     * One callback serves two paths: the SDK user listener reports SDK-side logouts with code 0
     * and the message logout, and mLogoutCallback carries the results of logout().
     */
    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "setLogoutListener: ");
        mLogoutCallback = sdkCallback;
        ZAWSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object o) {
                super.onLogout(o);
                // The callback runs before isLogin is cleared, so a call back into isLogin() from
                // inside it still returns true.
                sdkCallback.onCallback(0, "logout");
                isLogin = false;
                Logger.d(TAG, "logout");
            }

        });
    }

    /**
     * Calls only the backend logout; no SDK logout call is made here. When not logged in it does
     * nothing and no callback fires. isLogin is cleared only on success, so after an error or
     * failure the adapter still reports being logged in.
     */
    @Override
    public void logout(Activity activity) {
        Logger.d(TAG, "logout: ");
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    if (null != mLogoutCallback) {
                        mLogoutCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    isLogin = false;
                    Logger.i(TAG, "logout Succ");
                    if (null != mLogoutCallback) {
                        mLogoutCallback.onCallback(0, "SUCCESS");
                    }
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    super.onFail(errno, errmsg);
                    Logger.e(TAG, "errorNo: " + errno + " errmsg: " + errmsg);
                    if (null != mLogoutCallback) {
                        mLogoutCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    /**
     * Creates the order on the backend first, passing an empty second argument. It then opens the
     * SDK payment using the returned trade number as both bill number and extra info. When not
     * logged in it only logs, and no callback fires.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "pay");
        if (isLogin) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                    super.onNetSucc(url, params, response);
                    Logger.d(TAG, "pay ing ...");
                    PaymentInfo info = new PaymentInfo();
                    info.setAppid(Integer.parseInt(mAppId));
                    info.setAppKey(mAppKey);
                    // intValue drops any fraction, so a fee of 6.99 is sent as the string 6, and
                    // the log line below shows the same value.
                    info.setAmount(String.valueOf(payInfo.getCpFee().intValue()));
                    Logger.d(TAG, "Amount:" + String.valueOf(payInfo.getCpFee().intValue()));
                    info.setBillno(response.getSsdkTradeNo());
                    info.setExtrainfo(response.getSsdkTradeNo());
                    info.setAgent("");
                    info.setSubject("元宝");
                    info.setIstest("");
                    info.setRoleid(payInfo.getRoleId());
                    info.setRolename(payInfo.getRoleName());
                    info.setRolelevel("");//角色等级
                    info.setServerid(String.valueOf(payInfo.getServerId()));
                    // The uid, agent, test flag and role level are sent to the SDK as empty
                    // strings. The SDK gets only the role id, name and server id from payInfo.
                    info.setUid("");
                    // The result object is only logged, never inspected, so code 0 means just that
                    // the SDK's success callback fired, not that a charge was verified.
                    ZAWSDK.payment(activity, info, new ApiListenerInfo() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            if (null != o) {
                                Logger.d(TAG, "充值界面关闭:" + o.toString());
                            }

                            sdkCallback.onCallback(0, "pay complete");
                        }
                    });
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    super.onFail(errno, errmsg);
                    Logger.i(TAG, "pay fail");
                    if (null != sdkCallback) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.i(TAG, "pay error");
                    if (null != sdkCallback) {
                        sdkCallback.onCallback(1, "pay error");
                    }
                }
            });
        } else {
            Logger.d(TAG, "need login first");
        }
    }

    /**
     * Reports the role to the backend first. Only after that succeeds does it pass the upgrade,
     * enter and create actions to the SDK, under the SDK's own event names levelUp, enterServer
     * and createRole.
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, int serverId, String serverName,
                                   final String roleID, final String roleName, final int roleLevel, final int vipLevel, Long power, String exInfo) {
        Logger.d(TAG, "submitGameRoleInfo");
        ArrayMap<String, String> extendsData = new ArrayMap<>();
        // The backend type field is always CHARACTER, and the caller's type travels as action.
        extendsData.put("type", "CHARACTER");
        extendsData.put("serverId", String.valueOf(serverId));
        extendsData.put("serverName", serverName);
        extendsData.put("roleId", roleID);
        extendsData.put("roleName", roleName);
        extendsData.put("level", String.valueOf(roleLevel));
        extendsData.put("vip", String.valueOf(vipLevel));
        // power is a Long, so String.valueOf takes the Object overload and a null power is sent as
        // the text null.
        extendsData.put("power", String.valueOf(power));
        extendsData.put("action", type);
        ApiFacade.getInstance().onCharacterEvent(extendsData, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void response) {
                super.onNetSucc(url, params, response);
                Logger.i(TAG, "Succ");
                // A switch on a String throws NullPointerException when type is null. Any value
                // other than the three cases is reported only to the backend.
                switch (type) {
                    case "upgrade":
                        ZAWSDK.setExtData(activity, "levelUp", roleID, roleName, String.valueOf(roleLevel),
                                String.valueOf(serverId), serverName, "6", String.valueOf(vipLevel), "6", "6", "6");
                        break;
                    case "enter":
                        ZAWSDK.setExtData(activity, "enterServer", roleID, roleName, String.valueOf(roleLevel),
                                String.valueOf(serverId), serverName, "6", String.valueOf(vipLevel), "6", "6", "6");
                        break;
                    case "create":
                        ZAWSDK.setExtData(activity, "createRole", roleID, roleName, String.valueOf(roleLevel),
                                String.valueOf(serverId), serverName, "6", String.valueOf(vipLevel), "6", "6", "6");
                        break;
                    default:
                        break;
                }
            }

            // Backend errors and failures are only logged. This method takes no callback, so the
            // caller is never told.
            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errno, String errmsg) {
                super.onFail(errno, errmsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    /**
     * Empty, as are showFloatView and kickOff: these calls do nothing for this channel.
     */
    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        return GameInfoHolder.getInstance().getGameId();
    }

    /**
     * Returns the backend uid stored when the bind succeeded, not the channel uid from the SDK.
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    /**
     * Returns the backend session stored when the bind succeeded, or whatever the facade held
     * before the first login.
     */
    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    /**
     * Passed to the SDK so it receives the results of activities it started. Hosts must call this
     * from their own onActivityResult.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZAWSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    /**
     * Each lifecycle hook from here to onNewIntent only passes the call to the matching SDK
     * method. Hosts must call them from the matching Activity callbacks.
     */
    @Override
    public void onCreate(Activity activity) {
        ZAWSDK.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ZAWSDK.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        ZAWSDK.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ZAWSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ZAWSDK.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ZAWSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ZAWSDK.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ZAWSDK.onNewIntent(intent);
    }

    @Override
    public String getChnlName() {
        // Matches the channel id that login writes to the facade and to the bind request.
        return "YXG";
    }

    @Override
    public String getDevicesId() {
        // Same unique id that login puts in the deviceId field of its JSON.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    /**
     * This channel has no cp id or account name, so both getters return empty strings.
     */
    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getAccountName() {
        return "";
    }

    /**
     * The callback is never called, so callers waiting on real-name data get no answer.
     */
    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendsData) {
    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }
}
