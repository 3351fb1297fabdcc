/*
 * Connects the SdkAdapter contract to the backend reached through the ApiFacade singleton, with no
 * channel SDK of its own. Login binds a fixed channel id and a placeholder user to the backend,
 * then stores the returned session and uid in ApiFacade, where getUid and getSession read them
 * back. Two flags order the calls: init sets isInit, which logout needs, and a successful bind
 * sets isLogin, which pay needs; role reporting needs both. Results reach the caller's SdkCallback
 * as code 0 for success and 1 for failure, and the lifecycle and float-view hooks do nothing.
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
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;

public class SinaSdkAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:HanFengSdkAdapter";


    /**
     * Set by init and never cleared in this class, so once init has run, logout and role reporting
     * stay allowed until the adapter is discarded.
     */
    private boolean isInit;
    /**
     * Set only from the bind callbacks in login; pay and submitGameRoleInfo refuse to act while it
     * is false.
     */
    private boolean isLogin;

    /**
     * Kept by setLogoutListener and used only by logout's error paths, each of which reports code
     * 1; a null listener makes them do nothing.
     */
    SdkCallback<String> logoutSdkCallback;


    /**
     * Not assigned in this class; init receives an orientation argument but does not store it.
     */
    int orientation;

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {
        // Only the flag is recorded; the activity, game info, debug setting and callback are
        // ignored, so init completes at once and reports nothing.
        isInit = true;
    }

    @Override
    public void uninit(Context context, SdkCallback<String> callback) {

    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        // The facade is set to the same fixed channel id, user id "0" and empty session as the
        // bind request below, so later facade calls carry this channel identity.
        ApiFacade.getInstance().setChnlId("COOLPAD");
        ApiFacade.getInstance().setChnlUid("0");
        ApiFacade.getInstance().setChnlSession("");


        BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
        bindUidSessionInfo.setChnlId("COOLPAD");
        bindUidSessionInfo.setChnlToken("");
        bindUidSessionInfo.setChnlUserid("0");
        bindUidSessionInfo.setExInfo("");
        // The request runs asynchronously, so login returns before any of the three handlers below
        // has fired and the caller learns the result only through sdkCallback.
        ApiFacade.getInstance().bindUidSession(bindUidSessionInfo,
                new RequestCallback<BindUidSessionResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                        super.onNetSucc(url, params, result);
                        Logger.i(TAG, "login success");
                        // The flag is set before the null checks, so a success with a null result
                        // still counts as logged in even though no callback is sent and no session
                        // or uid is stored.
                        isLogin = true;
                        if (sdkCallback != null) {
                            if (result != null) {
                                // The session and uid are stored before the callback fires, so a
                                // caller that reads getSession or getUid inside onCallback already
                                // sees the new values.
                                ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                ApiFacade.getInstance().setUid(result.getUid());
                                sdkCallback.onCallback(0, "login success");
                            }

                            Logger.i(TAG, "Success");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        Logger.i(TAG, "login error");

                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, "login fail");
                        }
                        isLogin = false;
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        Logger.i(TAG, "login fail");
                        // Only this transport-level failure reports to the notice endpoint; a
                        // server error in onNetError does not, though both tell the caller "login
                        // fail" with code 1.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, "login fail");
                        }
                        isLogin = false;
                    }
                });
    }


    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout");
        // Without init the call returns silently, and the logout listener is not told anything.
        if (isInit) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    // On success only a log line is written; the logout listener is called only on
                    // error or failure, each time with code 1.
                    Logger.i(TAG, "logout ing...");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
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
    public void pay(Activity activity, PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        // When not logged in, the order is never created and the caller gets code 1 with "need
        // login" at once.
        if (isLogin) {

            // The second argument is passed as an empty string; the order goes to the backend with
            // the PayInfo as given.
            ApiFacade.getInstance().createOrder(payInfo, "",
                    new RequestCallback<PayResponse>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                            // On success only the base handler runs; this class sends nothing to
                            // sdkCallback for a created order.
                            super.onNetSucc(url, params, result);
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

    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendedData) {

    }

    @Override
    public void submitGameRoleInfo(Activity activity, String event, int serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Both flags must be set; otherwise the event is dropped without any log beyond the entry
        // line and without a callback.
        if (isInit && isLogin) {
            // Every value is sent as a string: for example, serverId 3, roleLevel 45 and vipLevel
            // 2 become "3", "45" and "2". A null power passes through String.valueOf(Object) and
            // becomes the text "null".
            Map<String, String> characterData = new ArrayMap<>();

            characterData.put("type", "CHARACTER");
            characterData.put("serverId", String.valueOf(serverId));
            characterData.put("serverName", serverName);
            characterData.put("roleId", roleId);
            characterData.put("roleName", roleName);
            characterData.put("level", String.valueOf(roleLevel));
            characterData.put("vip", String.valueOf(vipLevel));
            characterData.put("power", String.valueOf(power));
            // The caller's event name goes under the "action" key, while "type" is always
            // "CHARACTER".
            characterData.put("action", event);
            ApiFacade.getInstance().onCharacterEvent(characterData, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    // Errors and failures are only logged; the caller has no callback here, so a
                    // lost role report is not retried.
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
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean isLogin() {
        // Reflects the last bind result; nothing in this class resets it to false except a failed
        // login.
        return isLogin;
    }

    @Override
    public String getGameId() {
        // Read from the facade, which this class never sets, so the value depends on how the
        // facade was set up elsewhere.
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getCpId() {

        return "";
    }

    @Override
    public String getAccountName() {

        return "";
    }

    @Override
    public String getUid() {
        // Holds the uid stored by a successful login, or whatever the facade held before login
        // succeeded.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // Returns the session id stored from the bind response in login.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getChnlName() {
        return null;
    }

    @Override
    public String getDevicesId() {
        // Comes from GameInfoHolder rather than from ApiFacade, unlike the uid and session.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
