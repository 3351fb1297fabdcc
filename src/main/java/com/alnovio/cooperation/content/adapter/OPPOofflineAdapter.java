/*
 * Bridges the host game container to GameCenterSDK so that init, login, payment, logout, exit and
 * role reporting all go through one SdkAdapter. Login runs three steps in sequence: the SDK login,
 * the SDK token and ssoid fetch, and a bind call through ApiFacade that stores the server's
 * session and uid. Payment first creates an order through ApiFacade and only then opens the SDK
 * pay screen using that order's trade number and notify URL. The isInit and isLogin flags gate
 * login, logout and role reporting, and uninit clears them. Account data is kept in ApiFacade, not
 * here.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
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

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for one channel. It holds only flags and the logout listener; uid, session and channel
 * ids live in the ApiFacade singleton.
 */
public class OPPOofflineAdapter implements SdkAdapter {

    private static final String TAG = "TTSDK:oppo";
    /**
     * Set by init and cleared by uninit's exit callback. login and submitGameRoleInfo do nothing
     * while it is false.
     */
    private boolean isInit = false;
    /**
     * Set only after the bind request returns a result, and cleared by a successful logout or by
     * uninit. logout and submitGameRoleInfo check it.
     */
    private boolean isLogin = false;
    /**
     * Listener stored by setLogoutListener. uninit sets it back to null, so logout results after
     * an exit reach no one.
     */
    private SdkCallback<String> logoutCallback;
    /**
     * Debounce flag for login. It is false for 6 seconds after each accepted login call, and calls
     * made in that window are dropped with no callback.
     */
    private boolean havelogining = true;
    boolean mAccessTokenTimeout = false;

    @Override
    public boolean isAccessTokenTimeout() {
        // Reports the mAccessTokenTimeout field as it stands.
        return mAccessTokenTimeout;
    }

    @Override
    public void prepare(Context context) {
    }


    @Override
    public String getDevicesId() {
        // The device id is the container's unique id from GameInfoHolder, not an id from the
        // channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {

        Logger.d(TAG, "OPPO prepare");
        // The app secret is read from the stored config by the key "appSecret" and passed to the
        // SDK along with the activity.
        GameCenterSDK.init(StorageConfig.parse4Config(activity, "appSecret"), activity);

        isInit = true;
        Logger.d(TAG, "init111");
        // isInit was set to true on the line above, so this branch is the one taken and the caller
        // gets code 0 with "Success" right after GameCenterSDK.init returns.
        if (isInit) {
            Logger.d(TAG, "初始化1" + isInit);
            sdkCallback.onCallback(0, "Success");
        } else {
            Logger.d(TAG, "初始化2" + isInit);
            sdkCallback.onCallback(1, "Fail");
        }

        // LocaleList exists from API 24 (N), so the first user-preferred locale is used there;
        // older versions fall back to Locale.getDefault(). For example, a locale of English in the
        // US gives "en-US".
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage() + "-" + locale.getCountry();
        Log.d("TTSDK:oppo", "language2:" + language);

    }


    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        // Both the init flag and the debounce flag must be true. If either is false, login returns
        // without calling sdkCallback.
        if (isInit & havelogining) {
            havelogining = false;
            // new Handler() binds to the calling thread's Looper, so login must be called on a
            // thread that has one, usually the main thread. After 6000 ms the flag reopens whether
            // or not the login chain has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    havelogining = true;
                }
            }, 6000);
            //设置分辨率
            ApiFacade.getInstance().setResolution(activity);
            // The token can only be fetched after the SDK login succeeds, so the fetch is nested
            // in this success callback.
            GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                @Override
                public void onSuccess(String content) {
                    Logger.d(TAG, "OPPO doLogin success");
                    GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                        @Override
                        public void onSuccess(String json) {
                            Logger.d(TAG, "OPPO doGetTokenAndSsoid success");
                            try {
                                // getString throws JSONException when "token" or "ssoid" is
                                // missing, which sends control to the catch block and reports code
                                // 1 with "Fail".
                                JSONObject jsonObject = new JSONObject(json);
                                String serverAuthToken = jsonObject.getString("token");
                                String ssoid = jsonObject.getString("ssoid");
                                Logger.d(TAG, "OPPO doGetTokenAndSsoid token received");
                                Logger.d(TAG, "OPPO doGetTokenAndSsoid ssoid: " + ssoid);

                                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                                //设置ChnlUid
                                ApiFacade.getInstance().setChnlId("OP");
                                // The ssoid is the channel user id. The token is URL-encoded
                                // before it is stored in ApiFacade and in the bind request, so
                                // both hold the same encoded form.
                                ApiFacade.getInstance().setChnlUid(ssoid);
                                ApiFacade.getInstance().setChnlSession(URLEncoder.encode(serverAuthToken));
                                //填入数据
                                bindUidSessionInfo.setChnlId("OP");
                                bindUidSessionInfo.setChnlToken(URLEncoder.encode(serverAuthToken));
                                bindUidSessionInfo.setChnlUserid(ssoid);
                                Logger.d(TAG, "OPPO doGetTokenAndSsoid URLtoken encoded");
                                //请求sdk服务器
                                ApiFacade.getInstance().bindUidSession(
                                        bindUidSessionInfo,
                                        new RequestCallback<BindUidSessionResponse>() {
                                            @Override
                                            public void onNetSucc(String url, Map<String, String> params,
                                                                  BindUidSessionResponse result) {
                                                super.onNetSucc(url, params, result);
                                                if (sdkCallback != null) {
                                                    //登录成功，保存Sid
                                                    if (result != null) {
                                                        // The sid and uid from the bind response are what
                                                        // getSession and getUid return later. isLogin is set
                                                        // only here, so logout and role reporting work only
                                                        // after this point.
                                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                                        ApiFacade.getInstance().setUid(result.getUid());
                                                        isLogin = true;
                                                        sdkCallback.onCallback(0, "SUCCESS");
                                                    }
                                                    Logger.i(TAG, "Succ");
                                                }
                                            }

                                            @Override
                                            public void onNetError(String url, Map<String, String> params,
                                                                   String errno, String errmsg) {
                                                super.onNetError(url, params, errno, errmsg);
                                                // A network error on the bind request reports code 1
                                                // with "ERROR" and leaves isLogin unchanged.
                                                sdkCallback.onCallback(1, "ERROR");
                                            }

                                            @Override
                                            public void onFail(int errorNo, String errmsg) {
                                                super.onFail(errorNo, errmsg);
                                                // Before reporting failure, the adapter sends a
                                                // notice through ApiFacade.yunWeiNotice with the
                                                // activity and the flag 1.
                                                ApiFacade.getInstance().yunWeiNotice(
                                                        "http://203.0.113.10/v2/operation/notice", activity, 1);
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
                            Logger.d(TAG, "content : " + content + "resultCode1 : " + resultCode);
                            // A failed token fetch ends the login with code 1 and "Fail". The SDK
                            // login that came before it is not undone.
                            sdkCallback.onCallback(1, "Fail");
                        }
                    });
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    Logger.d(TAG, "OPPO doLogin Fail");
                    Logger.d(TAG, "resultMsg : " + resultMsg + "resultCode2 :" + resultCode);
                    // A failure of the SDK login itself reports code 1 and never reaches the token
                    // fetch.
                    sdkCallback.onCallback(1, "Fail");
                }
            });

        }

    }

    @Override
    public void showFloatView(final Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        // Replaces any earlier listener. Passing null silences all results from logout.
        this.logoutCallback = sdkCallback;
    }

    @Override
    public void logout(final Activity activity) {
        // When not logged in, logout sends no request and fires no callback. Every branch below
        // reports through the listener from setLogoutListener when one is set.
        if (isLogin) {
            //请求sdk服务器
            ApiFacade.getInstance().logout(
                    new RequestCallback<Void>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params,
                                              Void result) {
                            super.onNetSucc(url, params, result);
                            Logger.i(TAG, "Succ");
                            // isLogin is cleared only when the server confirms the logout. On a
                            // network error or failure the adapter still counts as logged in, and
                            // logout can be called again.
                            isLogin = false;
                            if (logoutCallback != null) {
                                logoutCallback.onCallback(0, "SUCCESS");
                            }

                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno,
                                               String errmsg) {
                            Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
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


    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // The order is created on the server first, so the trade number and notify URL passed to
        // the SDK come from the server's PayResponse and not from the caller.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                super.onNetSucc(url, params, result);
                // The fee is read through toString into a BigDecimal so that the ×100 step has no
                // binary rounding. For example, 6.5 becomes 650. intValue drops any fraction, so
                // 6.555 becomes 655.5 and then 655.
                BigDecimal big = new BigDecimal(payInfo.getCpFee().toString());
                big = big.multiply(new BigDecimal("100"));
                // The second constructor argument is an empty string. The trade number from the
                // server is the order id the SDK reports back through the notify URL.
                com.nearme.game.sdk.common.model.biz.PayInfo oppoPayInfo = new com.nearme.game.sdk.common.model.biz.PayInfo(
                        result.getSsdkTradeNo(), "", big.intValue());
                oppoPayInfo.setProductDesc(payInfo.getBody());
                oppoPayInfo.setProductName(payInfo.getSubject());
                oppoPayInfo.setCallbackUrl(result.getNotifyUrl());
                GameCenterSDK.getInstance().doSinglePay(activity, oppoPayInfo, new SinglePayCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(0, "pay succ");
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        // Result code 1004 is reported as "pay cancel", and every other failure
                        // code as "pay fail". Both use code 1.
                        if (1004 == resultCode) {
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "pay cancel");
                            }
                        } else {
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "pay fail");
                            }
                        }
                    }

                    @Override
                    public void onCallCarrierPay(com.nearme.game.sdk.common.model.biz.PayInfo orderInfo, boolean calling) {
                        // Carrier billing requests are only logged and produce no callback to the
                        // caller.
                        Log.d(TAG, "message pay");
                    }
                });
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno,
                                   String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                if (sdkCallback != null) {
                    // An order-creation error reports code 1 with a null message, so callers must
                    // not assume the message is non-null on failure.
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
        // Reflects the bind result, not the SDK's own login state.
        return isLogin;
    }

    @Override
    public String getGameId() {
        return GameInfoHolder.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        // Returns the uid stored by the last successful bind, or whatever ApiFacade held before
        // that.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // The session is the sid from the bind response, not the channel token.
        return ApiFacade.getInstance().getSuperSdkSession();
    }


    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getChnlName() {
        return "OPPO";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

    }


    @Override
    public void uninit(Context activity, final SdkCallback<String> sdkCallback) {
        // The context must be an Activity, or the cast throws ClassCastException. State is reset
        // only if the SDK calls exitGame, and the caller gets no callback when the user stays in
        // the game.
        GameCenterSDK.getInstance().onExit((Activity) activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                Logger.d(TAG, "exitGame...");
                // If the adapter was never initialised, exitGame does nothing and sdkCallback is
                // not called.
                if (isInit) {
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
    public void onCreate(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart(Activity activity) {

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
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void submitExtendData(Activity activity, final Map<String, String> gameExtData) {

    }

    @Override
    public void submitGameRoleInfo(Activity activity, final String type, int serverId,
                                   String serverName, String roleID, String roleName,
                                   int roleLevel, int vip, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // The report is sent only after both init and a successful bind. Otherwise the call only
        // writes its log line.
        if (isInit && isLogin) {
            Map<String, String> gameExtData = new ArrayMap<>();
            // The key "type" always holds "CHARACTER". The caller's type argument goes under
            // "action" instead.
            gameExtData.put("type", "CHARACTER");
            gameExtData.put("serverId", String.valueOf(serverId));
            gameExtData.put("serverName", serverName);
            gameExtData.put("roleId", roleID);
            gameExtData.put("roleName", roleName);
            gameExtData.put("level", String.valueOf(roleLevel));
            gameExtData.put("vip", String.valueOf(vip));
            // String.valueOf on a null Long gives the text "null", so a missing power value is
            // sent as "null" rather than being left out.
            gameExtData.put("power", String.valueOf(power));
            gameExtData.put("action", type);

            //请求sdk服务器
            ApiFacade.getInstance().onCharacterEvent(
                    gameExtData,
                    new RequestCallback<Void>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params,
                                              Void result) {

                            Logger.i(TAG, "Succ");
                            // The SDK report is made only after the server accepts the role event.
                            // It uses the server id as text, "default" as the last string field
                            // and no extra map. Its success and failure results are ignored.
                            GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(roleID, roleName, roleLevel, String.valueOf(serverId), serverName, "default", (Map<String, String>) null), new ApiCallback() {
                                @Override
                                public void onSuccess(String resultMsg) {

                                }

                                @Override
                                public void onFailure(String resultMsg, int resultCode) {

                                }
                            });
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno,
                                               String errmsg) {
                            // Server errors for role events are only logged. The SDK report is
                            // skipped and the game is not told.
                            Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                        }
                    });
        }
    }
}
