/*
 * Connects the XmwMatrix channel SDK to the SdkAdapter interface. Init marks the adapter ready.
 * Login trades the channel's authorization code for a session through ApiFacade.bindUidSession.
 * Pay creates an order through ApiFacade, then hands it to XmwMatrix.invokePay. Two flags gate the
 * calls: login and pay report failure unless init succeeded, while logout and role submission
 * silently do nothing unless both isInit and isLogin are set. Most outcomes reach callers as 0 for
 * success and 1 for failure, but init forwards the channel's own code unchanged.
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
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.inface.XmwIDispatcherCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiongmaowanSdkAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:XiongmaowanSdkAdapter";
    int orientation;
    /**
     * Becomes true when bindUidSession succeeds. It is cleared by a failed bind, a successful
     * channel logout, a user switch with code 0, or a successful uninit.
     */
    private boolean isLogin ;
    /**
     * Set only when initxmw reports code 0 and cleared only by a successful exitXMW, so every
     * later call depends on that first callback.
     */
    private boolean isInit ;

    /**
     * Channel user id taken from the bind response's cid. It stays empty until a login returns a
     * result, and is reset to empty on logout or user switch; pay sends it as the app user id.
     */
    private String channelUid = "";
    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, final boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG," init");
        // isInit is set only on code 0, yet sdkCallback receives whatever code came back. For
        // example, a code of 2 reaches the caller as 2 and leaves login and pay refusing with "sdk
        // not init".
        XmwMatrix.getInstance().initxmw(
                activity, new XmwIDispatcherCallback() {
                    @Override
                    public void onFinished(int code, String msg) {
                        Logger.d(TAG,"code:" + code + "  data:" + msg);
                        if(code == 0){
                            isInit = true;
                        }
                        if(sdkCallback != null){
                            sdkCallback.onCallback(code, msg);
                        }
                    }
                },
                true);

    }

    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        if (isInit){
            XmwMatrix.getInstance().exitXMW((Activity) context, new XmwIDispatcherCallback() {
                @Override
                public void onFinished(int code, String msg) {
                    // Only code 0 is acted on. For any other code the flags stay as they were and
                    // sdkCallback is never called.
                    if(code == 0){
                        isInit = false;
                        isLogin = false;
                        // Dropping the listener means later channel user-switch events reach no
                        // one until setLogoutListener is called again.
                        logoutSdkCallback = null;
                        if(sdkCallback!=null){
                            sdkCallback.onCallback(code, msg);
                        }
                    }
                }
            });
        }else{
            if(sdkCallback!=null){
                sdkCallback.onCallback(1,"SDK not init");
            }
        }
    }


    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        if (isInit ) {

            ApiFacade.getInstance().setResolution(activity);
            // The floating view is hidden for the whole login and shown again only after the bind
            // returns a non-null result.
            XmwMatrix.getInstance().dismissXMWFloating();
            XmwMatrix.getInstance().invokeLogin(activity, new XmwIDispatcherCallback() {
                @Override
                public void onFinished(int code, String data) {
                    // Code 99 ends the flow with no callback. Every other code is parsed as JSON,
                    // whatever its value.
                    if (code != 99) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            final String authCode = jsonObject.optString("authorization_code","");
                            // A missing or empty authorization_code also ends the flow silently,
                            // so the caller never hears back.
                            if(!"".equalsIgnoreCase(authCode)){
                                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                                ApiFacade.getInstance().setChnlId("XMW");
                                // The channel user id is sent as the fixed "0". The real channel
                                // uid is learned only from the bind response's cid.
                                ApiFacade.getInstance().setChnlUid("0");
                                ApiFacade.getInstance().setChnlSession(authCode);

                                bindUidSessionInfo.setChnlId("XMW");
                                bindUidSessionInfo.setChnlUserid("0");
                                bindUidSessionInfo.setChnlToken(authCode);

                                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo,new RequestCallback<BindUidSessionResponse>(){
                                    @Override
                                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                        super.onNetSucc(url, params, result);
                                        // Login state, and with a result the session, are
                                        // stored whether or not a sdkCallback was given.
                                        isLogin = true;
                                        Logger.d(TAG + "  params",params.toString());
                                        // A null result still leaves isLogin true, but no session
                                        // or uid is stored and sdkCallback is never called.
                                        if(result!=null){
                                            Logger.d(TAG + "  result","uid = " + result.getUid() + "; cid = " + result.getCid());
                                            ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                            ApiFacade.getInstance().setUid(result.getUid());
                                            channelUid = result.getCid();
                                            XmwMatrix.getInstance().showXMWFloating();
                                            isLogin = true;
                                            if(sdkCallback!=null){
                                                Logger.i(TAG,"Succ");
                                                sdkCallback.onCallback(0,"success");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNetError(String url, Map<String, String> params, String error, String errorMsg) {
                                        super.onNetError(url, params, error, errorMsg);
                                        // Both failure paths clear the login flag and report code
                                        // 1 with an empty message.
                                        isLogin = false;
                                        Logger.i(TAG,"Error");
                                        if(sdkCallback!=null){
                                            sdkCallback.onCallback(1,"");
                                        }
                                    }

                                    @Override
                                    public void onFail(int error, String errorMsg) {
                                        super.onFail(error, errorMsg);
                                        isLogin = false;
                                        Logger.i(TAG,"Fail");
                                        if(sdkCallback!=null){
                                            sdkCallback.onCallback(1,"");
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed payload is only printed, so the caller receives no
                            // callback.
                            e.printStackTrace();
                        }
                    }
                }
            },true);
        }else{
            if(sdkCallback!=null){
                sdkCallback.onCallback(1,"sdk not init");
            }
        }
    }

    /**
     * Shared by the user-switch handler and logout. Both read it when they fire, so the latest
     * listener set wins; uninit nulls it.
     */
    SdkCallback<String> logoutSdkCallback;
    @Override
    public void setLogoutListener(SdkCallback<String> logoutListener) {
        Logger.d(TAG,"setLogoutListener: ");
        logoutSdkCallback = logoutListener;
        // Each call registers a new handler with the channel. The handler clears the login state
        // only on code 0, and turns any other code into 1 while keeping the channel's message.
        XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String msg) {
                Logger.d(TAG,"i:" + code + "   s:" + msg);
                if (code == 0) {
                    isLogin = false;
                    channelUid = "";
                }
                if(logoutSdkCallback != null) {
                    if (code == 0) {
                        logoutSdkCallback.onCallback(code, msg);
                    }else{
                        logoutSdkCallback.onCallback(1, msg);
                    }
                }
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        Logger.d(TAG,"logout: ");

        // If the adapter is not both initialised and logged in, logout returns without notifying
        // logoutSdkCallback.
        if(isInit && isLogin) {
            // The server logout runs first, and the channel logout only on its success. If the
            // server call fails, isLogin stays true and the channel session is untouched.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {

                @Override
                public void onNetSucc(String reqUrl, Map<String, String> params, Void response) {
                    super.onNetSucc(reqUrl, params, response);
                    Logger.i(TAG, "Succ");
                    XmwMatrix.getInstance().logoutXMW(activity, new XmwIDispatcherCallback() {
                        @Override
                        public void onFinished(int code, String msg) {
                            // The flags are cleared only on code 0. A failure is reported as 1
                            // with the channel's message, and the user is still treated as logged
                            // in.
                            if (code == 0) {
                                isLogin = false;
                                channelUid = "";
                            }
                            if(logoutSdkCallback != null) {
                                if (code == 0) {
                                    logoutSdkCallback.onCallback(code, msg);
                                }else{
                                    logoutSdkCallback.onCallback(1, msg);
                                }
                            }

                        }
                    });

                }

                @Override
                public void onNetError(String reqUrl, Map<String, String> params, String error, String errorMsg) {
                    super.onNetError(reqUrl, params, error, errorMsg);
                    Logger.i(TAG, "logout error");
                    if(logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout error");
                    }
                }

                @Override
                public void onFail(int error, String errorMsg) {
                    super.onFail(error, errorMsg);
                    Logger.i(TAG, "logout fail");
                    if(logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout fail");
                    }
                }
            });
        }
    }

    @Override
    public void showFloatView(Activity activity) {
        XmwMatrix.getInstance().showXMWFloating();
    }

    @Override
    public void hideFloatView(Activity activity) {
        XmwMatrix.getInstance().dismissXMWFloating();
    }

    /**
     * The invokePay handler reads this field when it fires, so the result goes to whichever
     * callback the most recent pay call stored.
     */
    SdkCallback<String> paySdkCallback;
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG,"pay: ");
        if (isInit) {
            paySdkCallback = sdkCallback;
            Logger.d(TAG + " xmwtoken",ApiFacade.getInstance().getSuperSdkSession() != null ? "present" : "null");
            // intValue drops any fraction of the fee before the order is created. The amount later
            // given to the channel is read back from this same payInfo, so it carries that result.
            payInfo.setCpFee(payInfo.getCpFee().intValue());
            // The order is created with the session stored by login's bind, which is null if no
            // login has returned a result.
            ApiFacade.getInstance().createOrder(payInfo, getSession(), new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String reqUrl, Map<String, String> params, PayResponse response) {
                    super.onNetSucc(reqUrl, params, response);
                    Logger.d(TAG,"pay ing ...");
                    // A null order response ends the flow with no callback to the caller.
                    if(response != null){
                        Logger.d(TAG + "xmwInfo",response.getCpTradeNo() + " ; " +response.getSsdkTradeNo()+" ; "+ response.getNotifyUrl());
                        com.xmwsdk.model.PayInfo xmwpayinfo = new com.xmwsdk.model.PayInfo();
                        // The channel receives the server's trade number as its purchase serial,
                        // not the game's own trade number.
                        xmwpayinfo.setPurchase_serial(response.getSsdkTradeNo());
                        xmwpayinfo.setAmount(payInfo.getCpFee().toString());
                        xmwpayinfo.setApp_subject(payInfo.getSubject());
                        // If login never returned a result, this is the empty string.
                        xmwpayinfo.setApp_user_id(channelUid);      //傳user_id參數
                        //開始計費
                        XmwMatrix.getInstance().invokePay(activity, new XmwIDispatcherCallback() {
                            @Override
                            public void onFinished(int code, String msg) {
                                Logger.d(TAG,"code:" + code + "  s:" + msg);
                                // Codes 99, 1 and 0 reach paySdkCallback when one was given. Any
                                // other code reports nothing to the caller.
                                if (paySdkCallback == null) {
                                    return;
                                }
                                // Closing the payment page (99) and a failed purchase (1) both
                                // reach the caller as the same code 1 with the message "fail".
                                if (code == 99) {//計費頁面關閉
                                    paySdkCallback.onCallback(1,"fail");
                                }
                                else if (code == 1) {//購買失敗
                                    paySdkCallback.onCallback(1,"fail");
                                }
                                else if (code == 0) {//購買成功

                                    paySdkCallback.onCallback(0,"success");
                                }
                            }
                        },xmwpayinfo);
                    }
                }

                @Override
                public void onNetError(String reqUrl, Map<String, String> params, String error, String errorMsg) {
                    // Order-creation failures report through the sdkCallback argument directly,
                    // with a null message, and never touch paySdkCallback.
                    super.onNetError(reqUrl, params, error, errorMsg);
                    Logger.i(TAG,"Error");
                    if(sdkCallback!=null){
                        sdkCallback.onCallback(1,null);
                    }
                }

                @Override
                public void onFail(int error, String errorMsg) {
                    super.onFail(error, errorMsg);
                    Logger.i(TAG,"Fail");
                    if(sdkCallback!=null){
                        sdkCallback.onCallback(1,null);
                    }
                }
            });
        }else{
            // Pay before a successful init is refused at once and no order is created.
            if(sdkCallback!=null){
                sdkCallback.onCallback(1,"need init");
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getChnlName() {
        // Returns null instead of a name, so callers must handle a null channel name.
        return null;
    }

    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // Returns the session that login stored from the bind response; pay also passes it to
        // createOrder.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getCpId() {
        // Both this and getAccountName return an empty string rather than null.
        return "";
    }

    @Override
    public String getAccountName() {
        return "";
    }


    @Override
    public void submitGameRoleInfo(final Activity activity, String type, int roleServerID, String roleServerName, String roleID, String roleName, int roleLevel, int roleVipLevel, Long power, String exInfo) {
        Logger.i(TAG,"submitGameRoleInfo");
        // Role data is dropped silently unless the adapter is initialised and logged in.
        if (isInit && isLogin) {
            Map<String, String> gameRoleInfoMap = new ArrayMap<String, String>();

            // The "type" key is always the fixed string "CHARACTER". The caller's own type value
            // goes under "action".
            gameRoleInfoMap.put("type", "CHARACTER");
            gameRoleInfoMap.put("serverId", String.valueOf(roleServerID));
            gameRoleInfoMap.put("serverName", roleServerName);
            gameRoleInfoMap.put("roleId", roleID);
            gameRoleInfoMap.put("roleName", roleName);
            gameRoleInfoMap.put("level", String.valueOf(roleLevel));
            gameRoleInfoMap.put("vip", String.valueOf(roleVipLevel));
            // power is a Long, so String.valueOf takes the Object overload: a null power is sent
            // as the text "null", and 1200L is sent as "1200".
            gameRoleInfoMap.put("power", String.valueOf(power));
            gameRoleInfoMap.put("action", type);

            // The outcome is only logged, and the game gets no confirmation either way.
            ApiFacade.getInstance().onCharacterEvent(gameRoleInfoMap, new RequestCallback<Void>() {

                @Override
                public void onNetSucc(String reqUrl, Map<String, String> params, Void response) {
                    super.onNetSucc(reqUrl, params, response);
                    Logger.i(TAG,"Succ");
                }

                @Override
                public void onNetError(String reqUrl, Map<String, String> params, String error, String errorMsg) {
                    Logger.i(TAG,"Error");
                }

                @Override
                public void onFail(int error, String errorMsg) {
                    Logger.i(TAG,"Fail");
                }
            });
        }

    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendData) {

    }

    /**
     * run in activity
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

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

    }

    @Override
    public String getDevicesId() {
        // Returns null, so no device id is available from this adapter.
        return null;
    }


}
