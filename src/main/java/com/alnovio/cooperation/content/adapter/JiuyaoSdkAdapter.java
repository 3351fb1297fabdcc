/*
 * Connects the channel SDK JYGameSDKApi to the SdkAdapter interface and pairs each channel step
 * with a call through ApiFacade. init must succeed before login can run. login waits two seconds
 * on the main thread and opens the channel login, then binds the channel user and sign to a server
 * uid and session through bindUidSession and reports them as JSON. pay and logout act only while
 * isLogin is true, and pay first creates a server order, then hands its trade number, with the
 * username and sign kept from login, to the channel pay screen. Results return through SdkCallback
 * with code 0 for success and 1 for failure, and the lifecycle hooks show, hide and destroy the
 * channel float window.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.JYGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class JiuyaoSdkAdapter implements SdkAdapter {
    private static final String TAG = "JiuyaoSdkAdapter";
    /**
     * Set by the init callback: true on success, false on failure. While it is false, login
     * returns at once without calling its callback.
     */
    private boolean isInit;
    /**
     * Becomes true only after bindUidSession returns a non-null response. It is cleared by login
     * failures, by a successful server logout and by the channel re-login callback. pay and logout
     * do nothing while it is false, and login refuses to run while it is true.
     */
    private boolean isLogin;
    /**
     * Channel username from the last successful channel login, later sent as PayParams.username;
     * null until a login succeeds.
     */
    private String mUsername;
    /**
     * Raw sign from the channel login, kept without URL encoding for PayParams.token, while the
     * server receives only the encoded form.
     */
    private String mToken;
    /**
     * Set false in the constructor and not changed anywhere else in this class, so
     * isAccessTokenTimeout returns false.
     */
    private boolean mAccessTokenTimeout;
    /**
     * Callback stored by setLogoutListener; logout uses it to report the server logout result and
     * skips reporting while it is null.
     */
    private SdkCallback<String> logoutSdkCallback;

    public JiuyaoSdkAdapter() {
        mAccessTokenTimeout = false;
    }

    @Override
    public void prepare(Context context) {
        Logger.d(TAG, "prepare: ");
    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init: ");
        // appId and appKey are read from the stored config under these keys and passed to the
        // channel init unchanged.
        String appId = StorageConfig.parse4Config(activity, "appId");
        String appKey = StorageConfig.parse4Config(activity, "appKey");

        JYGameSDKApi.getInstance().init(activity, appId, appKey, new InitCallBack() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                Logger.d(TAG, "onInitSuccess: ");
                sdkCallback.onCallback(0, "init success");
            }

            @Override
            public void onInitFailure(String s) {
                isInit = false;
                Logger.d(TAG, "onInitFailure: ");
                sdkCallback.onCallback(1, "init fail");
            }
        });
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit: ");
        // The context must be an Activity, or the cast throws ClassCastException. Leaving the game
        // reports code 0, while continuing or cancelling reports code 1, which tells the caller
        // the exit did not happen.
        JYGameSDKApi.getInstance().exit(((Activity) context), 0, new ExitCallBack() {
            @Override
            public void onExit() {
                Logger.d(TAG, "onExit: ");
                sdkCallback.onCallback(0, "uninit success");
            }

            @Override
            public void onContinueGame() {
                Logger.d(TAG, "onContinueGame: ");
                sdkCallback.onCallback(1, "onContinueGame");
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "onCancel: ");
                sdkCallback.onCallback(1, "onCancel");
            }
        }, null);
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login: ");
        // Both guards return without calling sdkCallback, so a caller waiting on it gets no
        // result.
        if (!isInit) {
            Logger.e(TAG, "need init first");
            return;
        }
        if (isLogin) {
            Logger.e(TAG, "have login");
            return;
        }
        // The channel login runs on the main thread two seconds after this call, whichever thread
        // login was called on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiFacade.getInstance().setResolution(activity);
                JYGameSDKApi.getInstance().login(activity, new LoginCallBack() {
                    @Override
                    public void onLoginSuccess(String uid, String username, String sign) {
                        Logger.d(TAG, "onLoginSuccess: uid:" + uid + "|username:" + username);
                        mUsername = username;
                        mToken = sign;
                        final BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                        // The channel id and username go both to ApiFacade, for later requests,
                        // and into the bind request. The sign is URL-encoded in both places, so a
                        // '+' in it becomes '%2B' and a '/' becomes '%2F'.
                        ApiFacade.getInstance().setChnlId("JIUYAO");
                        ApiFacade.getInstance().setChnlUid(username);
                        ApiFacade.getInstance().setChnlSession(URLEncoder.encode(sign));
                        bindUidSessionInfo.setChnlId("JIUYAO");
                        bindUidSessionInfo.setChnlUserid(username);
                        bindUidSessionInfo.setChnlToken(URLEncoder.encode(sign));

                        ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
                                super.onNetSucc(url, params, response);
                                // Success is reported only when both sdkCallback and response are
                                // non-null; otherwise isLogin stays false and no result is sent.
                                if (sdkCallback != null) {
                                    if (response != null) {
                                        // The server session and uid saved here are what
                                        // getSession and getUid return afterwards.
                                        ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                                        ApiFacade.getInstance().setUid(response.getUid());
                                        isLogin = true;
                                        try {
                                            // The login result is a JSON string holding deviceId,
                                            // gameId, identifyId (the channel username), userId
                                            // and accessToken. If building it throws, the stack
                                            // trace is printed and no callback is made, although
                                            // isLogin is already true.
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                            jsonObject.put("gameId", GameInfoHolder.getInstance().getGameId());
                                            jsonObject.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                            jsonObject.put("userId", response.getUid());
                                            jsonObject.put("accessToken", response.getAccessToken());
                                            Logger.d(TAG, "loginParas userId = " + response.getUid());
                                            sdkCallback.onCallback(0, jsonObject.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Logger.d(TAG, "Succ");
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                super.onNetError(url, params, errno, errmsg);
                                sdkCallback.onCallback(1, "ERROR");
                                isLogin = false;
                                Logger.d(TAG, "onNetError: ");
                            }

                            @Override
                            public void onFail(int errno, String errmsg) {
                                super.onFail(errno, errmsg);
                                // When the bind request fails, ApiFacade.yunWeiNotice is called
                                // with a fixed URL, the activity and 1 before the failure is
                                // reported.
                                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                sdkCallback.onCallback(1, "FAIL");
                                isLogin = false;
                                Logger.d(TAG, "onFail: ");
                            }
                        });
                    }

                    @Override
                    public void onLoginFailure(String s) {
                        // Channel login failure and cancel both report code 1 with the same text,
                        // so the caller cannot tell them apart.
                        sdkCallback.onCallback(1, "FAIL");
                        isLogin = false;
                        Logger.d(TAG, "onLoginFailure: ");
                    }

                    @Override
                    public void onLoginCancel() {
                        sdkCallback.onCallback(1, "FAIL");
                        isLogin = false;
                        Logger.d(TAG, "onLoginCancel: ");
                    }
                });
            }
        }, 2000);

    }

    @Override
    public void setLogoutListener(final SdkCallback<String> sdkCallback) {
        // The callback is kept for logout and also covers the channel re-login event, which clears
        // isLogin and reports code 0, so both routes reach the same listener.
        logoutSdkCallback = sdkCallback;
        JYGameSDKApi.getInstance().registerReLoginCallBack(new ReLoginCallBack() {
            @Override
            public void onReLogin() {
                Logger.d(TAG, "onReLogin: ");
                isLogin = false;
                sdkCallback.onCallback(0, "logout success");
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The server logout is sent only for a logged-in user; otherwise nothing is sent and no
        // callback runs. isLogin is cleared only on success, so after an error or failure the user
        // still counts as logged in.
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    isLogin = false;
                    Logger.i(TAG, "logout " + "Succ");
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "SUCCESS");
                    }

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    super.onFail(errno, errmsg);
                    Logger.e(TAG, "errorNo: " + errno + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }



    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "pay: ");
        // Without a login, only an error is logged and sdkCallback is never called.
        if (isLogin) {
            // The server order is created first, and its trade number becomes out_trade_no so the
            // channel payment can be matched to that order.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                    super.onNetSucc(url, params, response);
                    Logger.d(TAG, "pay ing ...");
                    PayParams payParams = new PayParams();
                    payParams.username = mUsername;
                    payParams.token = mToken;
                    // The fee is passed as a float, so a fee of 6 becomes 6.0f.
                    payParams.amount = payInfo.getCpFee().floatValue();
                    payParams.serverid = payInfo.getServerId();
                    payParams.servername = payInfo.getServerName();
                    payParams.role_id = payInfo.getRoleId();
                    payParams.role_name = payInfo.getRoleName();
                    payParams.product_name = payInfo.getSubject();
                    // The charge date is sent in extendsinfo as its String.valueOf text.
                    payParams.extendsinfo = String.valueOf(payInfo.getChargeDate());
                    payParams.out_trade_no = response.getSsdkTradeNo();

                    JYGameSDKApi.getInstance().pay(activity, payParams, new PayCallBack() {
                        @Override
                        public void onPaySuccess(String s) {
                            sdkCallback.onCallback(0, "pay success");
                            Logger.d(TAG, "onPaySuccess: ");
                        }

                        @Override
                        public void onPayFailure(String reason) {
                            sdkCallback.onCallback(1, "pay fail:" + reason);
                            Logger.d(TAG, "onPayFailure: ");
                        }

                        @Override
                        public void onPayCancel() {
                            // Cancelling reports code 1 with the text "pay fail:" and no reason,
                            // unlike onPayFailure, which appends the channel's reason.
                            sdkCallback.onCallback(1, "pay fail:");
                            Logger.d(TAG, "onPayCancel: ");
                        }
                    });
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    Logger.i(TAG, "pay " + "error");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay error");
                    }
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    super.onFail(errno, errmsg);
                    Logger.i(TAG, "pay " + "fail");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                }
            });


        } else {
            Logger.e(TAG, "not login");
        }
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String subtype, int areaId, String areaName, String roleId, String roleName, int roleGrade, int vipLevel, Long power, String exInfo) {
        // Every value is sent as a string. For example, areaId 3 becomes "3" and roleGrade 45
        // becomes "45". A null power goes through String.valueOf(Object) and becomes the text
        // "null".
        Map<String, String> map = new ArrayMap<>();
        // The map goes to ApiFacade.onCharacterEvent with type fixed to CHARACTER and subtype as
        // action. Its results are only logged, and nothing is reported back to the caller.
        map.put("type", "CHARACTER");
        map.put("serverId", String.valueOf(areaId));
        map.put("serverName", areaName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("level", String.valueOf(roleGrade));
        map.put("vip", String.valueOf(vipLevel));
        map.put("power", String.valueOf(power));
        map.put("action", subtype);

        ApiFacade.getInstance().onCharacterEvent(map, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void response) {
                super.onNetSucc(url, params, response);
                Logger.i(TAG, "Succ");
            }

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

    @Override
    public void onResume(Activity activity) {
        Logger.d(TAG, "onResume: ");
        // The channel float window is shown on resume, hidden on stop and destroyed on destroy,
        // each through the FloatWindowManager instance for the given activity.
        FloatWindowManager.getInstance(activity).showFloat();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d(TAG, "onPause: ");

    }

    @Override
    public void onStop(Activity activity) {
        Logger.d(TAG, "onStop: ");
        FloatWindowManager.getInstance(activity).hideFloat();
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG, "onDestroy: ");
        FloatWindowManager.getInstance(activity).destroyFloat();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public String getDevicesId() {
        // The device id and game id come from GameInfoHolder, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public String getAccountName() {
        // The account name and cp id are always empty strings for this channel.
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getGameId() {
        return GameInfoHolder.getInstance().getGameId();
    }

    @Override
    public String getChnlName() {
        // The same fixed channel id that login sets on ApiFacade and on the bind request.
        return "JIUYAO";
    }

    @Override
    public String getUid() {
        // getUid and getSession return the values saved from the bindUidSession response during
        // login, so they are only meaningful after a successful login.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> realNameCallback) {
        if (realNameCallback != null) {
            // The callback always gets code 1 and a null RealName, so callers must handle a
            // missing result.
            realNameCallback.onCallback(1, null);
        }
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> dataMap) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }
}
