/*
 * Connects the container's SdkAdapter calls to the GameCenterSDK channel SDK, with ApiFacade
 * handling the backend half of each operation. prepare must run first, because it alone
 * initialises the SDK and sets isInit, and init merely reports that flag. login runs three
 * asynchronous steps: the SDK login, the token and ssoid fetch, then a backend bind whose sid and
 * uid are kept in the ApiFacade singleton and set isLogin. pay creates a backend order before
 * starting the SDK payment. Role reports need both isInit and isLogin, and uninit clears all
 * adapter state once the SDK confirms exit.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;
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

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OPPOAdapter implements SdkAdapter {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private final static String TAG = "TTSDK";

    /**
     * Set only by prepare when it runs in the main process, and cleared by the exit callback in
     * uninit; init, logout and submitGameRoleInfo read it to decide whether to act.
     */
    private boolean isInit = false;
    /**
     * Becomes true only when the backend bind returns a non-null result; cleared by a successful
     * logout and by uninit, and required by submitGameRoleInfo.
     */
    private boolean isLogin = false;
    /**
     * May be null, so logout checks it before each use.
     */
    private SdkCallback<String> logoutCallback;
    @Override
    public void prepare(Context context) {
        Logger.d(TAG, "OPPO prepare");
        // The package name equals the process name only in the default process; a secondary
        // process such as "pkg:remote" has a suffix, so prepare there does nothing and isInit
        // stays false.
        if (context.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(context))) {
            // 仅在主进程中初始化
            Logger.d(TAG, "OPPO init: " + AppUtil.getCurrentProcessName(context));
            // The value stored under the "appSecret" key is passed to the SDK init together with
            // the context.
            String appSecret = StorageConfig.parse4Config(context, "appSecret");
            GameCenterSDK.init(appSecret, context);

            // Set only after GameCenterSDK.init returns, so an exception from init leaves the flag
            // false.
            isInit = true;
        }
    }

    @Override
    public String getChnlName() {
        return "OPPO";
    }

    @Override
    public String getDevicesId() {
        // Taken from the GameInfoHolder singleton, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> sdkCallback) {
        // No initialisation happens here; the result only shows whether prepare already succeeded:
        // 0 "Success" if it ran in the main process, otherwise 1 "Fail".
        if(isInit){
            sdkCallback.onCallback(0,"Success");
        }else{
            sdkCallback.onCallback(1,"Fail");
        }
    }

    @Override
    public void uninit(Context activity, SdkCallback<String> sdkCallback) {
        // The Context is cast to Activity, so a non-Activity context throws ClassCastException;
        // state is reset only inside exitGame, after the SDK confirms the exit.
        GameCenterSDK.getInstance().onExit((Activity)activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                Logger.d(TAG, "exitGame...");
                // When isInit is already false, exitGame changes nothing and sdkCallback receives
                // no call.
                if (isInit) {
                    // Clearing all three fields restores the state from before prepare, so a later
                    // init reports Fail unless prepare runs again.
                    logoutCallback = null;
                    isInit = false;
                    isLogin = false;
                    sdkCallback.onCallback(0, "uninit success");
                    Logger.i(TAG, "uninit success");
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        ApiFacade.getInstance().setResolution(activity);
        // 登录
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Logger.d(TAG, "OPPO doLogin success");
                // 获取token和ssoID
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        Logger.d(TAG, "OPPO doGetTokenAndSsoid success");
                        try {
                            // resultMsg must be a JSON object with "token" and "ssoid"; getString
                            // throws JSONException if either is missing, and the catch below
                            // reports "Fail".
                            JSONObject json = new JSONObject(resultMsg);
                            String token = json.getString("token");
                            String ssoid = json.getString("ssoid");

                            Logger.d(TAG, "OPPO doGetTokenAndSsoid token received");
                            Logger.d(TAG, "OPPO doGetTokenAndSsoid ssoid: " + ssoid);

                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            // The channel id "OP", the ssoid as channel uid and the encoded token
                            // go into ApiFacade for later requests and into the bind request;
                            // one-argument URLEncoder.encode uses the platform default charset and
                            // turns "a+b c" into "a%2Bb+c".
                            ApiFacade.getInstance().setChnlId("OP");
                            ApiFacade.getInstance().setChnlUid(ssoid);
                            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(token));
                            bindUidSessionInfo.setChnlId("OP");
                            bindUidSessionInfo.setChnlToken(URLEncoder.encode(token));
                            bindUidSessionInfo.setChnlUserid(ssoid);

                            Logger.d(TAG, "OPPO doGetTokenAndSsoid URLtoken encoded");

                            // The backend links the channel account to its own uid and session;
                            // only then does login count as done.
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>(){
                                @Override
                                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                    super.onNetSucc(url, params, result);
                                    if (sdkCallback != null) {
                                        // Only a non-null result stores sid and uid and sets
                                        // isLogin; with a null result the caller gets no callback
                                        // from this branch.
                                        if (result != null) {
                                            // These are the values that getSession and getUid
                                            // return later.
                                            ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                            ApiFacade.getInstance().setUid(result.getUid());
                                            isLogin = true;
                                            sdkCallback.onCallback(0, "SUCCESS");
                                        }
                                        Logger.i(TAG, "Succ");
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                    super.onNetError(url, params, errno, errmsg);
                                    // Network errors and failures both report code 1 "ERROR" and
                                    // leave isLogin unchanged.
                                    sdkCallback.onCallback(1, "ERROR");
                                }

                                @Override
                                public void onFail(int errorNo, String errmsg) {
                                    super.onFail(errorNo, errmsg);
                                    // Before reporting, onFail also sends a notice through
                                    // ApiFacade.yunWeiNotice with the activity and the value 1.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                    sdkCallback.onCallback(1, "ERROR");
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkCallback.onCallback(1, "Fail");
                        }
                    }

                    @Override
                    public void onFailure(String content, int resultCode) {
                        Logger.d(TAG, "OPPO doGetTokenAndSsoid fail");
                        // A failed token fetch reports the same code 1 "Fail" as a failed login or
                        // unreadable JSON.
                        sdkCallback.onCallback(1, "Fail");
                    }
                });
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Logger.d(TAG, "OPPO doLogin Fail");
                // A failed or cancelled SDK login ends the chain here, before any backend call.
                sdkCallback.onCallback(1, "Fail");
            }
        });
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        // logout() reports through this when it is set. uninit clears it.
        logoutCallback = sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
        // Only the backend session is ended; the channel SDK is not asked to log out, and nothing
        // happens and no listener is called when isInit is false.
        if(isInit){
            ApiFacade.getInstance().logout(new RequestCallback<Void>(){
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");
                    // isLogin is cleared only on success; after an error or failure it stays true,
                    // so role reports keep being sent.
                    isLogin = false;
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(0, "SUCCESS");
                    }

                }
                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno
                            + " errmsg: " + errmsg);
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "ERROR");
                    }
                }
                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    /**
     * Float views are not supported, so both methods are empty.
     */
    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // The backend order comes first: its trade number and notify URL are needed for the SDK
        // payment, so a failed order never reaches the SDK.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                super.onNetSucc(url, params, result);
                int discountPriceTemp = 0;
                // The fee is scaled by 100 and truncated, so a cpFee of 6.5 gives 650, and 0.015
                // gives 1.5, truncated to 1.
                discountPriceTemp = new BigDecimal(payInfo.getCpFee().toString())
                        .multiply(new BigDecimal("100")).intValue();

                // 支付实例
                com.nearme.game.sdk.common.model.biz.PayInfo oppoPayInfo = new com.nearme.game.sdk.common.model.biz.PayInfo(result.getSsdkTradeNo(), "",
                        discountPriceTemp);
                oppoPayInfo.setProductDesc(payInfo.getBody());
                oppoPayInfo.setProductName(payInfo.getSubject());

                // The backend notify URL is passed as the SDK callback URL so that the payment
                // result also reaches the backend.
                oppoPayInfo.setCallbackUrl(result.getNotifyUrl());
                // 发起支付
                GameCenterSDK.getInstance().doPay(activity, oppoPayInfo, new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        // Code 0 means only that the SDK reported success; every failure path
                        // reports code 1 with a null message.
                        sdkCallback.onCallback(0, "success");
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, null);
                        }
                    }
                });
            }
            @Override
            public void onNetError(String url, Map<String, String> params, String errno,
                                   String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, null);
                }
                Logger.e(TAG, "Error");
            }
            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, null);
                }
                Logger.e(TAG, "Error");
            }
        });


    }

    @Override
    public boolean isLogin() {
        // Reflects the adapter flag set by login and logout, not a query to the SDK.
        return isLogin;
    }

    @Override
    public String getGameId() {
        return GameInfoHolder.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        // Empty or stale until the bind step of login stores a uid in ApiFacade.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // Returns the backend sid stored by login, not the channel token.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverID, String serverName, String roleID, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Role events are dropped without a callback unless prepare and login have both succeeded.
        if (isInit && isLogin) {
            // "type" is always "CHARACTER" and the caller's type goes under "action"; a null power
            // becomes the text "null" because String.valueOf takes it as an Object.
            Map<String,String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverID));
            params.put("serverName", serverName);
            params.put("roleId", roleID);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            params.put("power", String.valueOf(power));
            params.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>(){
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    Logger.i(TAG, "Succ");

                    // The SDK report is sent only after the backend accepts the event; its fixed
                    // first argument is passed as is, the level is sent as text (12 becomes "12"),
                    // and the SDK result is ignored.
                    GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam("7198",
                            serverName, roleName, roleLevel + ""), new ApiCallback() {
                        @Override
                        public void onSuccess(String resultMsg) {
                        }

                        @Override
                        public void onFailure(String resultMsg, int resultCode) {
                        }

                    });

                }
                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                }
                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                }
            });
            // A "create" event is followed at once by a second backend report with the same fields
            // and action "enter", sent without waiting for the first; it makes no SDK report.
            if("create".equals(type)){
                Map<String,String> params2 = new ArrayMap<>();
                params2.put("type", "CHARACTER");
                params2.put("serverId", String.valueOf(serverID));
                params2.put("serverName", serverName);
                params2.put("roleId", roleID);
                params2.put("roleName", roleName);
                params2.put("level", String.valueOf(roleLevel));
                params2.put("vip", String.valueOf(vipLevel));
                params2.put("power", String.valueOf(power));
                params2.put("action", "enter");
                ApiFacade.getInstance().onCharacterEvent(params2, new RequestCallback<Void>(){
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Void result) {
                        super.onNetSucc(url, params, result);
                        Logger.i(TAG, "Succ");
                    }
                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno,
                                           String errmsg) {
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

        }
    }

    /**
     * Extend data is not forwarded to any service.
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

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
        // Resume and pause are forwarded to the SDK; its onPause takes no activity.
        GameCenterSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GameCenterSDK.getInstance().onPause();
    }

    /**
     * The other lifecycle hooks need no channel handling and are left empty.
     */
    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
