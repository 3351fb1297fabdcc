/*
 * Connects the container's SdkAdapter calls to the Sjyx channel SDK and the ApiFacade backend.
 * init reads appId and appKey from StorageConfig and starts the SDK. login runs the SDK login,
 * then trades the returned uid and token for a backend session through bindUidSession, and only
 * after that marks the adapter logged in. logout and pay run only while isLogin is true, and pay
 * creates a backend order before it opens the SDK payment screen with that order's number. The
 * isInit and isLogin flags, the cached lastRoleLevel and the stored callbacks are shared across
 * these calls, so init has to succeed before login and login before pay.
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

public class JinWan1Adapter implements SdkAdapter{
    private static final String TAG="TTSDK:Jinwan";
    /**
     * Read from config as text and parsed with Integer.parseInt in init, login and pay, so a
     * missing or non-numeric value throws NumberFormatException at each of those calls.
     */
    private String appId;

    private String appKey;


    /**
     * Set only by the init Success callback and cleared when exit succeeds; login asks nothing of
     * the SDK while this is false.
     */
    private boolean isInit = false;

    /**
     * True only after the backend bind returns a non-null response. Cleared by a successful
     * logout, an SDK-side logout, a successful exit and either bind failure callback; it gates
     * both logout and pay.
     */
    private boolean isLogin =false;

    /**
     * Level from the most recent submitGameRoleInfo call; pay sends it as the role level, so it is
     * null until a role event has been submitted.
     */
    private String lastRoleLevel;

    private SdkCallback<String> loginSdkCallback;

    /**
     * Registered through setLogoutListener and set to null on exit, which is why each use is
     * null-checked.
     */
    private SdkCallback<String> logoutSdkCallback;

    /**
     * Channel uid from the latest SDK login result, stored before the result is checked for
     * success.
     */
    private String channelUid;

    @Override
    public void prepare(Context context){
       // Gives the Context to the SDK's application-level setup; the exit success path in uninit
       // undoes this with applicationDestroy.
       Sjyx.applicationInit(context);
    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init...");
        // Both keys come from the packaged channel config; appId must hold a decimal integer
        // because initInterface receives it parsed.
        appId = StorageConfig.parse4Config(activity, "appId");
        appKey = StorageConfig.parse4Config(activity, "appKey");
        Sjyx.startWelcomanie(activity);


        // Initialization is asynchronous: the container hears the outcome only through
        // sdkCallback, with code 0 on Success and 1 on fail, and isInit changes only on Success.
        Sjyx.initInterface(activity, Integer.parseInt(appId), appKey, "",true, new InitListener() {
            @Override
            public void fail(String msg) {
                Logger.d(TAG,"-----msg:"+msg);
                sdkCallback.onCallback(1,"fail");
            }

            @Override
            public void Success(String msg) {
                Logger.d(TAG,"-----msg:"+msg);
                isInit = true;
                sdkCallback.onCallback(0,"success");
            }
        });

        // SDK-initiated logouts are forwarded only while logged in, and end the login.
        Sjyx.setUserListener(new UserApiListenerInfo(){
            @Override
            public void onLogout(Object obj) {
                // An SDK logout that arrives after logout() has already cleared isLogin is dropped
                // here, so the container's listener hears of it only once.
                if(isLogin) {
                    super.onLogout(obj);
                    Logger.d(TAG,"  123   ");
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "SUCCESS");
                    }
                }
            }
        });
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback){
        // The cast requires an Activity, so any other Context throws ClassCastException. The SDK
        // confirms exit asynchronously; fail means the player cancelled, and all state is kept.
        Sjyx.exit((Activity) context, new ExitListener(){

            @Override
            public void fail(String message) {
                sdkCallback.onCallback(1, "exit cancel");
                Logger.i(TAG, "uninit cancel");
            }

            @Override
            public void ExitSuccess(String message) {
                sdkCallback.onCallback(0, "uninit success");
                // Clearing the listener and both flags lets a later init start from a clean state;
                // the game has to register its logout listener again after re-init.
                logoutSdkCallback = null;
                isInit = false;
                isLogin = false;
                Sjyx.applicationDestroy(context);
                Logger.i(TAG, "uninit success");
            }
        });
    }

    @Override
    public void login(final Activity activity, String params,final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login...");

        loginSdkCallback=sdkCallback;

        // Login goes ahead only after a successful init.
        if(isInit) {
            ApiFacade.getInstance().setResolution(activity);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAppid(Integer.parseInt(appId));
            loginInfo.setAppkey(appKey);
            loginInfo.setAgent("");
            loginInfo.setServer_id("");
            loginInfo.setOritation("landscape");

            Sjyx.login(activity, loginInfo, new ApiListenerInfo() {
                @Override
                public void onSuccess(final Object obj) {
                    super.onSuccess(obj);
                    if (obj != null) {
                        // The result is cast to LoginMessageInfo, so any other non-null type would
                        // throw ClassCastException.
                        final LoginMessageInfo data = (LoginMessageInfo) obj;
                        String result = data.getResult();
                        String msg = data.getMessage();
                        String userName = data.getUserName();
                        String uid = data.getUid();
                        String timeStamp = data.getTimestamp();
                        String token = data.getToken();
                        Logger.d(TAG, "登录结果result:" + result + "|msg:" + msg + "|username:" + userName + "|uid:" + uid + "|timeStamp:" + timeStamp);

                        channelUid =uid;

                        // Only the exact lowercase "success" counts. Any other result, including
                        // null, goes to the container with code 1 and the raw result as the
                        // message.
                        if ("success".equals(result)) {

                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            // The channel id, uid and token are stored on the shared ApiFacade and
                            // also sent in the bind request. The single-argument URLEncoder.encode
                            // used for the token applies the platform default charset.
                            ApiFacade.getInstance().setChnlId("JW1");
                            ApiFacade.getInstance().setChnlUid(uid);
                            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(token));

                            bindUidSessionInfo.setChnlId("JW1");
                            bindUidSessionInfo.setChnlUserid(uid);
                            bindUidSessionInfo.setChnlToken(URLEncoder.encode(token));

                            // The bind turns a channel login into a container session: the
                            // returned sid and uid become the values that getSession and getUid
                            // later return.
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                                @Override
                                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                    super.onNetSucc(url, params, result);
                                    if (sdkCallback != null) {
                                        // A null response still logs Succ, but it neither sets
                                        // isLogin nor calls sdkCallback.
                                        if (result != null) {
                                            ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                            ApiFacade.getInstance().setUid(result.getUid());

                                            isLogin =true;
                                            sdkCallback.onCallback(0, "SUCCESS");

                                        }
                                        Logger.i(TAG, "Succ");
                                    }

                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                    super.onNetError(url, params, errno, errmsg);
                                    sdkCallback.onCallback(1, "ERROR");
                                    isLogin =false;
                                }

                                @Override
                                public void onFail(int errorNo, String errmsg) {
                                    super.onFail(errorNo, errmsg);
                                    // When the request itself fails, the backend's operation
                                    // notice is shown on this activity before code 1 is reported.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                    sdkCallback.onCallback(1, "ERROR");
                                    isLogin =false;
                                }
                            });
                        } else {
                            Logger.d(TAG, "登录结果result:" + result + "|msg:" + msg + "|username:" + userName + "|uid:" + uid + "|timeStamp:" + timeStamp);
                            sdkCallback.onCallback(1, result);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
            // Logout is a backend request only. When no login is active the call returns without
            // notifying the listener.
            if(isLogin==true){
                ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Void result) {
                        super.onNetSucc(url, params, result);
                        Logger.i(TAG, "logout ing...");
                        // isLogin is cleared on backend success even when no logout listener is
                        // registered.
                        isLogin =false;
                        if (logoutSdkCallback != null) {
                            Logger.d(TAG, "456");
                            logoutSdkCallback.onCallback(0, "SUCCESS");
                            isLogin = false;
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                        // On a network error or failure isLogin stays true, so the session is
                        // still treated as active.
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

    /**
     * This channel has no floating view handling; show and hide both do nothing.
     */
    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback){
        // Payment needs an active session; when isLogin is false nothing is requested and
        // sdkCallback is not called.
        if(isLogin==true){
        // The backend order comes first so that its ssdkTradeNo can go to the SDK as both bill
        // number and extra info, which ties the channel payment to the backend order.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                super.onNetSucc(url,params,result);

              Logger.d(TAG,"pay ing ...");
                SjyxPaymentInfo paymentInfo = new SjyxPaymentInfo();
                paymentInfo.setAppId(Integer.parseInt(appId));
                paymentInfo.setAppKey(appKey);
                paymentInfo.setAgent("");
                paymentInfo.setServerId(String.valueOf(payInfo.getServerId()));
                paymentInfo.setRolename(payInfo.getRoleName());
                // lastRoleLevel comes from submitGameRoleInfo and may be null if no role event was
                // sent yet.
                paymentInfo.setLevel(lastRoleLevel);
                paymentInfo.setRoleid(payInfo.getRoleId());
                paymentInfo.setGameuid("");
                paymentInfo.setProductname("金币");
                // The amount is getCpFee's string form as is; no unit conversion happens here.
                paymentInfo.setAmount(String.valueOf(payInfo.getCpFee()));
                paymentInfo.setBillNo(result.getSsdkTradeNo());
                paymentInfo.setExtraInfo(result.getSsdkTradeNo());
                paymentInfo.setUid("");
                paymentInfo.setMultiple(10);
                paymentInfo.setGameMoney("金币");
                // This listener only logs the object the SDK returns when the recharge screen
                // closes.
                Sjyx.payment(activity, paymentInfo,new ApiListenerInfo(){
                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        Logger.d(TAG,String.valueOf(obj));
                        if (obj != null) {
                            Logger.d(TAG, "充值界面关闭" + obj.toString());

                        }

                    }


                });
            }
            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url,params,errno,errmsg);
                Logger.i(TAG, "pay error");
                // Order creation failures reach the caller with code 1 and distinct messages for a
                // network error and a failure.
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
    public boolean isLogin(){
        // Reflects only the flag managed by login, logout and uninit; it is not rechecked with the
        // SDK.
        return isLogin;
    }


    @Override
    public String getGameId(){
        // These getters read ApiFacade, so getUid and getSession return what the latest successful
        // bind stored.
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid(){
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession(){
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, final Long power, String exInfo){
        // The backend always receives type CHARACTER, with the caller's type sent as action. A
        // null power becomes the text "null" through String.valueOf.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "CHARACTER");
        params.put("serverId", String.valueOf(serverId));
        params.put("serverName", serverName);
        params.put("roleId", roleID);
        params.put("roleName", roleName);
        params.put("level", String.valueOf(roleLevel));
        params.put("vip", String.valueOf(vipLevel));
        params.put("power", String.valueOf(power));
        params.put("action", type);
        //提交角色信息
        //初始化等级
        lastRoleLevel = String.valueOf(roleLevel);
        Logger.d(TAG,lastRoleLevel);
        ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params, Void result) {
                super.onNetSucc(url,params,result);

                Logger.d(TAG,"type:"+type);
                // Only enter, create and upgrade reach the SDK, mapped to enterServer, createRole
                // and levelUp. Other types, and any event whose backend call fails, reach only the
                // backend. A null type would throw NullPointerException in this switch.
                switch(type){
                    case "enter":
                        Logger.d(TAG,"进入游戏上传信息1");
                        // The three calls differ only in the event name; each sends an empty first
                        // field, "0", the no-guild text and two 0L values.
                        Sjyx.setExtData(activity, "", "enterServer", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG,"进入游戏上传信息2");
                        break;
                    case "create":
                        Logger.d(TAG,"创建角色上传信息1");
                        Sjyx.setExtData(activity, "", "createRole", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG,"创建角色上传信息2");
                        break;
                    case "upgrade":
                        Logger.d(TAG,"升级上传信息1");
                        Sjyx.setExtData(activity, "", "levelUp", roleID, roleName, String.valueOf(roleLevel), String.valueOf(serverId), serverName, "0", String.valueOf(vipLevel), "无帮派", 0L, 0L);
                        Logger.d(TAG,"升级上传信息2");
                        break;
                }
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url,params,errno,errmsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    /**
     * Extended data is not forwarded to this channel.
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> extraData){

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the SDK so its own screens get their outcomes.
        Sjyx.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * This hook and the lifecycle hooks after it forward straight to the matching Sjyx method and
     * change no adapter state.
     */
    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG,"onCreate");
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
        Sjyx.onstop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Sjyx.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent){
        Sjyx.onNewIntent(intent);
    }

    @Override
    public String getChnlName() {
        // The same channel id that login stores on ApiFacade and sends in the bind request.
        return "JW1";
    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder's unique id, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

}
