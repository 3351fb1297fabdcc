/*
 * Connects the container's SdkAdapter calls to the SJoyMSDK singleton and to the ApiFacade
 * backend. Each container call stores its SdkCallback in a field and then starts work in the SDK
 * or a backend request. Results arrive later through the shared sJoyCallback listener or a
 * RequestCallback, which report to the stored callback with 0 for success and 1 for failure.
 * Login, logout, pay and role submission do nothing until onInitSuccess sets isInit. Login and
 * user switch both end by binding the SDK token to a backend uid and session, and logout starts a
 * user switch that blocks login until the SDK reports its outcome.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.Iterator;
import java.util.Map;

public class SJoySdkAdapter implements SdkAdapter {
    private static final String TAG = "SJoySdkAdapter";
    /**
     * Each operation keeps one stored callback, so a new call replaces the previous one and only
     * the latest caller hears the result; onExitGameSuccess clears all of them at once.
     */
    private SdkCallback<String> initCallback;
    private SdkCallback<String> loginCallback;
    private SdkCallback<String> logoutCallback;
    private SdkCallback<String> payCallback;
    private SdkCallback<String> exitCallback;

    /**
     * Set only by the SDK init callbacks and cleared by exit success; login, logout, pay and
     * submitGameRoleInfo return silently while it is false, without calling their callback.
     */
    private boolean isInit = false;
    /**
     * True only after a bind request succeeds with a non-null response; any login or bind failure
     * and a successful backend logout set it back to false.
     */
    private boolean isLogin = false;

    /**
     * Filled during init: appkey from the stored config, and cch from the SDK app config. cch is
     * sent as the extra info of every bind request.
     */
    private String appkey="";
    private String cch="";
    /**
     * Kept so that a failed bind can pass an activity to yunWeiNotice; it holds the activity given
     * to the most recent login call.
     */
    private Activity loginActivity;
    // set while a user switch is in progress; blocks login until it finishes
    private boolean isSwitching=false;
    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {
        Logger.d(TAG, "init:");
        this.initCallback=callback;
        appkey = StorageConfig.parse4Config(activity, "subChnlappkey");
        // Only the stored callback and the configured app key reach the SDK. gameInfo, debug and
        // orientation are not used. isInit becomes true only in onInitSuccess.
        SJoyMSDK.getInstance().doInit(activity,appkey,sJoyCallback);
        // Read right after doInit returns, before the init result arrives, so cch is already set
        // when any later bind request uses it.
        cch = SJoyMSDK.getInstance().getAppConfig(activity).getCch_id();
    }

    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        Logger.d(TAG, "uninit: ");
        this.exitCallback=callback;
        SJoyMSDK.getInstance().doExitGame(context);
    }

    @Override
    public void login(Activity activity, String params, SdkCallback<String> callback) {
        Logger.d(TAG, "login:");
        this.loginCallback=callback;
        this.loginActivity=activity;
        if(isInit && !isSwitching) {
            SJoyMSDK.getInstance().userLogin(activity);
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        this.logoutCallback=callback;
    }

    @Override
    public void logout(final Activity activity) {
        Logger.d(TAG, "logout: ");
        if(isInit) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> map, Void aVoid) {
                    super.onNetSucc(url, map, aVoid);
                    Logger.d(TAG, "onNetSucc: ");
                    if(logoutCallback!=null){
                        logoutCallback.onCallback(0,"logout succ");
                    }
                    isLogin=false;
                    // Set before userSwitch so that a login call made while the switch screen is
                    // open does not start a second SDK login; onUserSwitchSuccess and
                    // onUserSwitchFail clear it again.
                    isSwitching=true;
                    SJoyMSDK.getInstance().userSwitch(activity);
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.d(TAG, "onFail: ");
                    if(logoutCallback!=null){
                        logoutCallback.onCallback(1,"logout fail");
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> map, String errno, String errmsg) {
                    super.onNetError(url, map, errno, errmsg);
                    Logger.d(TAG, "onNetError: ");
                    if(logoutCallback!=null){
                        logoutCallback.onCallback(1,"logout error");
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
    public void pay(final Activity activity, final PayInfo payInfo, SdkCallback<String> callback) {
        Logger.d(TAG, "pay: ");
        this.payCallback=callback;
        if(isInit) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> map, PayResponse payResponse) {
                    super.onNetSucc(url, map, payResponse);
                    Logger.d(TAG, "onNetSucc: ");
                    if(payResponse==null){
                        payCallback.onCallback(1,"pay fail");
                        return;
                    }
                    HashMap sdkPayInfo = new HashMap();
                    // The fee is sent as its int value, so any fractional part is dropped: a fee
                    // of 6.99 becomes "6".
                    sdkPayInfo.put("money", String.valueOf(payInfo.getCpFee().intValue()));
                    // The backend trade number from createOrder becomes the SDK order number,
                    // which ties the SDK payment to the backend order.
                    sdkPayInfo.put("order_no", payResponse.getSsdkTradeNo());
                    sdkPayInfo.put("order_name", payInfo.getSubject());
                    sdkPayInfo.put("order_ext", payInfo.getExInfo());
                    sdkPayInfo.put("role_id", payInfo.getRoleId());
                    sdkPayInfo.put("role_name", payInfo.getRoleName());
                    sdkPayInfo.put("role_level", "0");
                    sdkPayInfo.put("server_name", payInfo.getServerName());
                    sdkPayInfo.put("server_id", String.valueOf(payInfo.getServerId()));
                    Logger.d(TAG, "sdkPayInfo: ");
                    // Logs every field sent to the SDK. The order of the lines follows HashMap
                    // iteration and is not the order in which the fields were put.
                    Iterator iterator = sdkPayInfo.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();
                        Logger.d(TAG, key+" : "+value);
                    }
                    SJoyMSDK.getInstance().userPay(activity, sdkPayInfo);
                }

                @Override
                public void onNetError(String url, Map<String, String> map, String errno, String errmsg) {
                    super.onNetError(url, map, errno, errmsg);
                    Logger.d(TAG, "onNetError: ");
                    payCallback.onCallback(1,"pay error");
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.d(TAG, "onFail: ");
                    payCallback.onCallback(1,"pay fail");
                }
            });
        }
    }

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    @Override
    public String getGameId() {
        return GameInfoHolder.getInstance().getGameId();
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
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, final String serverName, final String roleId, final String roleName, final int roleLevel, final int vipLevel, final Long power, final String exInfo) {
        if(isInit) {
            Logger.d(TAG, "submitGameRoleInfo: ");
            final ArrayMap sdkExtInfo = new ArrayMap();
            // The backend map always carries "CHARACTER" as its type and the caller's type under
            // "action". The backend therefore sees the event kind through action.
            sdkExtInfo.put("type", "CHARACTER");
            sdkExtInfo.put("serverId", String.valueOf(serverId));
            sdkExtInfo.put("serverName", serverName);
            sdkExtInfo.put("roleId", roleId);
            sdkExtInfo.put("roleName", roleName);
            sdkExtInfo.put("level", String.valueOf(roleLevel));
            sdkExtInfo.put("vip", String.valueOf(vipLevel));
            // power is a Long, so String.valueOf picks the Object overload: a null power is sent
            // as the text "null" and not rejected.
            sdkExtInfo.put("power", String.valueOf(power));
            sdkExtInfo.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(sdkExtInfo, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> map, Void aVoid) {
                    Logger.d(TAG,"Succ");
                    if ("enter".equals(type)) {
                        Logger.d(TAG,"enter");
                        HashMap infos = new HashMap();
                        infos.put("roleId", roleId);
                        infos.put("roleName", roleName);
                        infos.put("roleLevel", String.valueOf(roleLevel));
                        infos.put("serverName", serverName);
                        infos.put("serverId", String.valueOf(serverId));
                        // exInfo fills both timeCreate and extra in all three branches.
                        infos.put("timeCreate", exInfo);
                        // For enter and create there is no level-up time, so "-1" is sent.
                        infos.put("timeLevelUp", "-1");
                        infos.put("balance", "0");
                        infos.put("vip", "0");
                        infos.put("partyName", "无");
                        infos.put("extra", exInfo);
                        SJoyMSDK.getInstance().roleEnterGame(infos);
                    } else if ("upgrade".equals(type)) {
                        Logger.d(TAG,"upgrade");
                        HashMap infos = new HashMap();
                        infos.put("roleId", roleId);
                        infos.put("roleName", roleName);
                        infos.put("roleLevel", String.valueOf(roleLevel));
                        infos.put("serverName", serverName);
                        infos.put("serverId", String.valueOf(serverId));
                        infos.put("timeCreate", exInfo);
                        // Level-up time is the current epoch time in whole seconds; for example,
                        // 123456 ms divided by 1000L gives 123.
                        infos.put("timeLevelUp", String.valueOf(System.currentTimeMillis() / 1000L));
                        infos.put("balance", "0");
                        infos.put("vip", "0");
                        infos.put("partyName", "无");
                        infos.put("extra", exInfo);
                        SJoyMSDK.getInstance().roleUpgrade(infos);
                    } else {
                        Logger.d(TAG,"create");
                        HashMap infos = new HashMap();
                        infos.put("roleId", roleId);
                        infos.put("roleName", roleName);
                        infos.put("roleLevel", String.valueOf(roleLevel));
                        infos.put("serverName", serverName);
                        infos.put("serverId", String.valueOf(serverId));
                        infos.put("timeCreate", exInfo);
                        infos.put("timeLevelUp", "-1");
                        infos.put("balance", "0");
                        infos.put("vip", "0");
                        infos.put("partyName", "无");
                        infos.put("extra", exInfo);
                        SJoyMSDK.getInstance().roleCreate(infos);
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> map, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + map + " errno: " + errno + " errmsg: " + errmsg);
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                }
            });
        }
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> data) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards activity results so that SDK screens started from the game activity get their
        // results; requestCode and data pass through unchanged.
        SJoyMSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
        // The lifecycle methods below forward each event to the SDK without the activity argument.
        // onCreate and onRequestPermissionsResult have no SDK counterpart here.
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
        // Fixed channel name returned to the container; this is not the "XQ" channel id used in
        // bind requests.
        return "XingQu";
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    /**
     * The single listener handed to doInit. Every SDK result, including init, login, switch, pay,
     * exit and logout, arrives here and is routed to the matching stored callback.
     */
    SJoyMsdkCallback sJoyCallback = new SJoyMsdkCallback() {

        @Override
        public void onInitSuccess() {
            Logger.d(TAG, "onInitSuccess: ");
            // isInit is set before the game is notified, so a login started from inside the init
            // callback passes the isInit check.
            isInit=true;
            if(initCallback!=null){
                initCallback.onCallback(0,"init success");
            }

        }

        @Override
        public void onInitFail(String msg) {
            Logger.d(TAG, "onInitFail: ");
            isInit=false;
            if(initCallback!=null){
                initCallback.onCallback(1,"init fail");
            }
        }

        @Override
        public void onLoginSuccess(Bundle bundle) {
            Logger.d(TAG, "onLoginSuccess: ");
            // When the token is missing or empty, no bind starts and loginCallback is never
            // called, so the game gets no result for this login.
            String token = bundle.getString("token");
            if (!TextUtils.isEmpty(token)) {
                Log.d(TAG, "token: received");
                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                // The channel id, token and a fixed channel uid of "0" are stored in ApiFacade
                // before the bind, so later backend requests can use them.
                ApiFacade.getInstance().setChnlId("XQ");
                ApiFacade.getInstance().setChnlSession(token);
                ApiFacade.getInstance().setChnlUid("0");


                bindUidSessionInfo.setChnlId("XQ");
                bindUidSessionInfo.setChnlToken(token);
                bindUidSessionInfo.setChnlUserid("0");
                bindUidSessionInfo.setExInfo(cch);
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> mapContent, BindUidSessionResponse bindUidSessionResponse) {
                        super.onNetSucc(url, mapContent, bindUidSessionResponse);
                        // A null response counts as a failed login even though the request itself
                        // succeeded.
                        if(bindUidSessionResponse==null){
                            isLogin=false;
                            if(loginCallback!=null){
                                loginCallback.onCallback(1,"login fail");
                            }
                            return;
                        }
                        // The uid and session stored here are what getUid and getSession return to
                        // the container.
                        ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                        ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                        isLogin=true;
                        if(loginCallback!=null){
                            loginCallback.onCallback(0,"login succ");
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        isLogin=false;
                        // A backend failure also sends a notice that uses the activity from the
                        // last login call, before the game is told that login failed.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",loginActivity, 1);
                        if(loginCallback!=null){
                            loginCallback.onCallback(1,"login fail");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> mapContent, String errno, String errmsg) {
                        super.onNetError(url, mapContent, errno, errmsg);
                        Logger.d(TAG, "onNetError: ");
                        isLogin=false;
                        if(loginCallback!=null){
                            loginCallback.onCallback(1,"login error");
                        }
                    }
                });

            }
        }

        @Override
        public void onLoginFail(String errMsg) {
            Logger.d(TAG, "onLoginFail: "+errMsg);
            isLogin=false;
            if(loginCallback!=null){
                loginCallback.onCallback(1,"login fail");
            }
        }

        @Override
        public void onUserSwitchSuccess(Bundle bundle) {
            Logger.d(TAG, "onUserSwitchSuccess: ");
            isSwitching=false;
            String token = bundle.getString("token");
            if (!TextUtils.isEmpty(token)) {
                Log.d(TAG, "token: received");
                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                ApiFacade.getInstance().setChnlId("XQ");
                ApiFacade.getInstance().setChnlSession(token);
                ApiFacade.getInstance().setChnlUid("0");


                bindUidSessionInfo.setChnlId("XQ");
                bindUidSessionInfo.setChnlToken(token);
                bindUidSessionInfo.setChnlUserid("0");
                bindUidSessionInfo.setExInfo(cch);
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> mapContent, BindUidSessionResponse bindUidSessionResponse) {
                        super.onNetSucc(url, mapContent, bindUidSessionResponse);
                        if(bindUidSessionResponse==null){
                            isLogin=false;
                            if(loginCallback!=null){
                                loginCallback.onCallback(1,"login fail");
                            }
                            return;
                        }
                        ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                        ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                        isLogin=true;
                        if(loginCallback!=null){
                            loginCallback.onCallback(0,"login succ");
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        isLogin=false;
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",loginActivity, 1);
                        if(loginCallback!=null){
                            loginCallback.onCallback(1,"login fail");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> mapContent, String errno, String errmsg) {
                        super.onNetError(url, mapContent, errno, errmsg);
                        Logger.d(TAG, "onNetError: ");
                        isLogin=false;
                        if(loginCallback!=null){
                            loginCallback.onCallback(1,"login error");
                        }
                    }
                });

            }
        }

        @Override
        public void onUserSwitchFail(String msg) {
            Logger.d(TAG, "onUserSwitchFail: ");
            isSwitching=false;
        }

        @Override
        public void onPaySuccess(Bundle bundle) {
            Logger.d(TAG, "onPaySuccess: ");
            if(payCallback!=null){
                payCallback.onCallback(0,"pay succ");
            }
        }

        @Override
        public void onPayFail(String errMsg) {
            Logger.d(TAG, "onPayFail: "+errMsg);
            if(payCallback!=null){
                payCallback.onCallback(1,"pay fail");
            }
        }

        @Override
        public void onExitGameSuccess() {
            Logger.d(TAG, "onExitGameSuccess: ");
            isInit=false;
            if(exitCallback!=null){
                exitCallback.onCallback(0,"exit succ");
            }
            initCallback = loginCallback = logoutCallback = payCallback = exitCallback = null;
        }

        @Override
        public void onExitGameFail() {
            Logger.d(TAG, "onExitGameFail: ");
            if(exitCallback!=null){
                exitCallback.onCallback(1,"exit fail");
            }
        }

        @Override
        public void onLogoutSuccess() {
            Logger.d(TAG, "onLogoutSuccess: ");
            if(logoutCallback!=null){
                logoutCallback.onCallback(0,"logout succ");
            }
        }

        @Override
        public void onLogoutFail(String errMsg) {
            Logger.d(TAG, "onLogoutFail: ");
            if(logoutCallback!=null){
                logoutCallback.onCallback(1,"logout fail");
            }
        }
    };
}
