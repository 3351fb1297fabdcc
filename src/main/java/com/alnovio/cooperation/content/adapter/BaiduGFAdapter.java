/*
 * Adapts the Baidu game SDK to the SdkAdapter interface. init configures and starts the SDK. login
 * gets a Baidu uid and token and binds them to a game account through ApiFacade. pay creates a
 * server order before handing it to BDGameSDK.pay. The isInit and isLogin flags gate later calls:
 * login does nothing unless init succeeded, and pay, logout and submitGameRoleInfo require a bound
 * account. A successful login bind registers a floating-window account-switch listener that
 * repeats the bind for the new uid. Results go back through SdkCallback with 0 for success and 1
 * for failure, and session data is kept in the ApiFacade singleton, which the getters read.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度国服渠道SDK
 */
public class BaiduGFAdapter implements SdkAdapter {

    /**
     * Channel code sent as chnlId in every bind request and returned by getChnlName.
     */
    public static final String CHANNEL_ID_BAIDU = "BDG";
    private static final String TAG = "BaiduGFAdapter";

    /**
     * Set true whenever the switch-account listener fires. It is cleared only after the rebind
     * succeeds with a non-null response while loginSdkCallback is set, when uid takes
     * switchedUid. pay() reads it together with uid and switchedUid.
     */
    boolean isChangedAccount = false;
    /**
     * Nothing in this class assigns this after its declaration; isAccessTokenTimeout returns its
     * value.
     */
    boolean mAccessTokenTimeout = false;
    /**
     * Set only from the BDGameSDK.init callback and cleared in uninit's exit listener. login is a
     * no-op while it is false.
     */
    private boolean isInit;
    /**
     * Becomes true when a bind request reports network success. It is cleared on failed or
     * cancelled login, at the start of a successful account switch, on successful logout and in
     * uninit.
     */
    private boolean isLogin;
    /**
     * Sent as identifyId in the login payload and as cpUid in every Baidu order.
     */
    private String uid;
    /**
     * uid holds the Baidu uid from login() or from a rebound account switch, and switchedUid
     * holds the one read when the floating window switches accounts. pay() compares them.
     */
    private String switchedUid;
    /**
     * Stored by login and reused by uninit to close the float view, by the switch listener's
     * failure notice, and by both getRealNameInfo queries. It stays null until login runs after a
     * successful init.
     */
    private Activity loginActivity;
    /**
     * Recorded in the init callback on both the success and the failure branch.
     */
    int orientation;
    /**
     * The callback from the most recent login. The switch listener also reports the rebound
     * account, or its failure, through it.
     */
    private SdkCallback<String> loginSdkCallback;
    /**
     * Registered by setLogoutListener and read at event time. It is notified on session
     * invalidation, on a successful account switch and on logout. uninit nulls it.
     */
    private SdkCallback<String> logoutSdkCallback;


    @Override
    public void prepare(Context applicationContext) {

    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, final int orientation, final SdkCallback<String> sdkCallback) {
        // appId and appKey come from stored configuration. appId must be a decimal long, because
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        Logger.d(TAG, "init");

        String appId = StorageConfig.parse4Config(activity, "appId");
        String appKey = StorageConfig.parse4Config(activity, "appKey");

        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(Long.parseLong(appId));
        bdGameSDKSetting.setAppKey(appKey);
        bdGameSDKSetting.setMode(BDGameSDKSetting.SDKMode.WEAK_LINE);//SDK工作模式：弱联网
        bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);//SDK运行环境
        bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);//设置横竖屏，横屏为BDGameSDKSetting.Orientation.LANDSCAPE，竖屏为BDGameSDKSetting.Orientation.PORTRAIT

        // 百度账号异地登陆监听
        setSessionInvalidListener(activity, loginSdkCallback);

        // Initialization is asynchronous, so isInit and orientation are only updated when this
        // callback runs, and login called before then finds isInit false.
        BDGameSDK.init(activity, bdGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Any nonzero result is a failure and is reported as code 1. isInit stays false,
                // so login will only log until init is called again and succeeds.
                if (resultCode != 0) {
                    Logger.d(TAG, "init fail");
                    isInit = false;
                    BaiduGFAdapter.this.orientation = orientation;
                    sdkCallback.onCallback(1, "init fail");
                } else {
                    Logger.d(TAG, "init success");
                    isInit = true;
                    BaiduGFAdapter.this.orientation = orientation;
                    BDGameSDK.getAnnouncementInfo(activity);  //调用该方法后，SDK将会向游戏弹出“公告”信息。
                    // Success is reported before the update query is started, so the caller is not
                    // held up by it.
                    sdkCallback.onCallback(0, "init succ");

                    BDGameSDK.queryGameUpdateInfo(activity);//查询游戏版本更新信息
                }

            }

        });

    }

    /**
     * 设置百度账号异地登陆监听
     */
    private void setSessionInvalidListener(final Activity activity, final SdkCallback sdkCallback) {
        // 异地登陆回调接口
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            // The listener reads the logoutSdkCallback field when the event arrives, so a callback
            // registered after init still receives it.
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Logger.d(TAG, "setSessionInvalidListener1");
                // Only result code 0 is forwarded, and only when a logout listener exists. Any
                // other code is logged and dropped.
                if (resultCode == 0 && logoutSdkCallback != null) {
                    // 玩家登录在其他设备或者玩家账号密码被更改;游戏退到登录界面
                    logoutSdkCallback.onCallback(0, "logout setS");
                }
            }
        });
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        // Posting to the main looper makes gameExit run on the UI thread whichever thread calls
        // uninit. context must be an Activity, otherwise the casts throw ClassCastException.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 退出游戏并回调
                BDGameSDK.gameExit((Activity) context, new OnGameExitListener() {
                    @Override
                    public void onGameExit() {
                        // All teardown happens inside onGameExit, so flags and callbacks keep
                        // their values until the SDK invokes it.
                        logoutSdkCallback = null;

                        isInit = false;
                        isLogin = false;
                        BDGameSDK.closeFloatView(loginActivity);
                        // The caller is notified before the activity finishes and the process is
                        // killed. Nothing placed after killProcess will run.
                        sdkCallback.onCallback(0, "uninit success");
                        Logger.i(TAG, "uninit success");
                        ((Activity) context).finish();

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });
    }


    // 悬浮窗切换账号回调接口
    private void setSuspendWindowChangeAccountListener(final Activity activity) {
        // Registered from login's bind success, so each successful login registers this listener
        // again with that login's activity.
        BDGameSDK.setSuspendWindowChangeAccountListener(activity,
                new IResponse<Void>() {

                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                                           Void extraData) {
                        Logger.d(TAG, "setSuspendWindowChangeAccountListener..");
                        // The flag and switchedUid are set before the result code is examined. A
                        // -20, -21 or unknown code therefore still leaves isChangedAccount true,
                        // and pay refuses while switchedUid differs from uid.
                        isChangedAccount = true;
                        switchedUid = BDGameSDK.getLoginUid();
                        // Code 0 rebinds the new account. -21 is reported as a login failure, -20
                        // as onLoginCancel, and other codes get no callback.
                        switch (resultCode) {
                            case 0:
                                // 切换帐号登陆成功
                                if (logoutSdkCallback != null) {
                                    logoutSdkCallback.onCallback(0, "logout success");
                                }
                                // isLogin is false from here until the delayed rebind succeeds, so
                                // pay answers "need login" during that second.
                                isLogin = false;

                                // 获取token用于登陆
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        String token = BDGameSDK.getLoginAccessToken();

                                        // 百度账号与游戏账号绑定
                                        ApiFacade.getInstance().setChnlId(CHANNEL_ID_BAIDU);
                                        // ApiFacade's channel fields take the new account before
                                        // the bind. They already hold it even if the bind then
                                        // fails.
                                        ApiFacade.getInstance().setChnlUid(switchedUid);
                                        ApiFacade.getInstance().setChnlSession(token);

                                        BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                                        bindUidSessionInfo.setChnlId(CHANNEL_ID_BAIDU);
                                        bindUidSessionInfo.setChnlToken(token);
                                        bindUidSessionInfo.setChnlUserid(switchedUid);
                                        Logger.d(TAG, "uid2 = " + switchedUid);
                                        ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                            @Override
                                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse bindUidSessionResponse) {
                                                super.onNetSucc(url, params, bindUidSessionResponse);
                                                Logger.i(TAG, "login success");
                                                // isLogin becomes true on any network success, even
                                                // when the response is null or no login callback is
                                                // set.
                                                isLogin = true;
                                                // uid and isChangedAccount are only updated when a
                                                // login callback exists and the response is
                                                // non-null. Otherwise pay keeps refusing the
                                                // switched account.
                                                if (loginSdkCallback != null) {
                                                    if (bindUidSessionResponse != null) {
                                                        // Copying switchedUid into uid and clearing the flag
                                                        // is the step that lets pay run again for the new
                                                        // account.
                                                        isChangedAccount = false;
                                                        uid = switchedUid;
                                                        /** 设置用户信息 */
                                                        ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                                        ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());

                                                        Logger.d(TAG, "lo ... ");

                                                        // The same payload as login(), for the new account.
                                                        try {
                                                            JSONObject jsonObject = new JSONObject();
                                                            jsonObject.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                            jsonObject.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                            // uid was just assigned switchedUid, so identifyId
                                                            // carries the new Baidu uid.
                                                            jsonObject.put("identifyId", uid);
                                                            // userId and accessToken are the server's values
                                                            // from the bind response, not Baidu's.
                                                            jsonObject.put("userId", bindUidSessionResponse.getUid());
                                                            jsonObject.put("accessToken", bindUidSessionResponse.getAccessToken());
                                                            loginSdkCallback.onCallback(0, jsonObject.toString());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    Logger.i(TAG, "change Success");
                                                }
                                            }

                                            @Override
                                            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                                // On a network error isLogin stays false and
                                                // isChangedAccount stays true. Payment stays blocked
                                                // until a later switch rebinds successfully.
                                                super.onNetError(url, params, errno, errmsg);
                                                Logger.i(TAG, "login error");
                                                if (loginSdkCallback != null) {
                                                    loginSdkCallback.onCallback(1, "login fail");
                                                }
                                                isLogin = false;
                                            }

                                            @Override
                                            public void onFail(int errorNo, String errmsg) {
                                                super.onFail(errorNo, errmsg);
                                                Logger.i(TAG, "login fail");

                                                // Unlike onNetError, a failure here also posts an
                                                // operations notice, using the activity saved by the
                                                // last login.
                                                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", loginActivity, 1);

                                                if (loginSdkCallback != null) {
                                                    loginSdkCallback.onCallback(1, "login fail");
                                                }
                                                isLogin = false;
                                            }
                                        });

                                    }
                                }, 1000);

                                break;
                            case -21:
                                Logger.i(TAG, "login fail");
                                if (loginSdkCallback != null) {
                                    loginSdkCallback.onCallback(1, "login fail");
                                }
                                isLogin = false;
                                break;
                            case -20:
                                Logger.i(TAG, "onCancel");
                                if (loginSdkCallback != null) {
                                    loginSdkCallback.onCallback(1, "onLoginCancel");
                                }
                                isLogin = false;
                                break;
                            // Unlisted codes change nothing beyond the flag and switchedUid set
                            // above.
                            default:
                        }
                    }
                });
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        // Without a successful init the call only logs, and only when a callback was passed.
        // sdkCallback is never invoked on this path.
        if (isInit) {
            Logger.i(TAG, "login");

            // Saved before starting the SDK login, so the switch listener and the real-name
            // queries can use them later.
            loginActivity = activity;
            loginSdkCallback = sdkCallback;
            ApiFacade.getInstance().setResolution(activity);

            BDGameSDK.login(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // The same code mapping as the switch listener: 0 binds, -21 fails, -20
                    // cancels, and others are ignored without a callback.
                    switch (resultCode) {
                        case 0:
                            // login success
                            uid = BDGameSDK.getLoginUid();
                            String token = BDGameSDK.getLoginAccessToken();
                            // 百度账号与游戏账号绑定
                            ApiFacade.getInstance().setChnlId(CHANNEL_ID_BAIDU);
                            ApiFacade.getInstance().setChnlUid(uid);
                            ApiFacade.getInstance().setChnlSession(token);
                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            bindUidSessionInfo.setChnlId(CHANNEL_ID_BAIDU);
                            bindUidSessionInfo.setChnlToken(token);
                            bindUidSessionInfo.setChnlUserid(uid);

                            Logger.d(TAG, "uid" + uid);
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                @Override
                                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse bindUidSessionResponse) {
                                    super.onNetSucc(url, params, bindUidSessionResponse);
                                    Logger.i(TAG, "login success");
                                    // On network success the float view is shown and the switch
                                    // listener registered before the response is checked. Both
                                    // happen even when bindUidSessionResponse is null.
                                    isLogin = true;

                                    BDGameSDK.showFloatView(activity); //接入悬浮球功能
                                    setSuspendWindowChangeAccountListener(activity) ;//注册切换账号回调

                                    if (sdkCallback != null) {
                                        if (bindUidSessionResponse != null) {

                                            /** 设置用户信息 */
                                            ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                            ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());

                                            try {
                                                // The payload has the form {"deviceId":…,
                                                // "gameId":…, "identifyId": Baidu uid, "userId":
                                                // server uid, "accessToken": server token}.
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                jsonObject.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                jsonObject.put("identifyId", uid);
                                                jsonObject.put("userId", bindUidSessionResponse.getUid());
                                                jsonObject.put("accessToken", bindUidSessionResponse.getAccessToken());

                                                Logger.d(TAG, "loginParas userId = " + bindUidSessionResponse.getUid());
                                                sdkCallback.onCallback(0, jsonObject.toString());
                                                // The anti-addiction listener is registered only
                                                // after the payload was delivered. An exception
                                                // while building it skips the registration.
                                                setRealnameListener();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        Logger.i(TAG, "Success");
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                    super.onNetError(url, params, errno, errmsg);
                                    Logger.i(TAG, "login error");
                                    if (sdkCallback != null) {
                                        // Failures are reported as code 1 with a fixed message,
                                        // whatever errno or errmsg the server sent.
                                        sdkCallback.onCallback(1, "login fail");
                                    }
                                    isLogin = false;
                                }

                                @Override
                                public void onFail(int errorNo, String errmsg) {
                                    super.onFail(errorNo, errmsg);
                                    Logger.i(TAG, "login fail");

                                    // A bind failure here also posts the operations notice, with
                                    // the activity passed to this login.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);

                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, "login fail");
                                    }
                                    isLogin = false;
                                }
                            });
                            break;
                        case -21:
                            Logger.i(TAG, "login fail");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;
                            break;
                        case -20:
                            Logger.i(TAG, "onCancel");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "onLoginCancel");
                            }
                            isLogin = false;
                            break;
                        default:
                    }
                }
            });
        } else {
            if (sdkCallback != null) {
                Logger.d(TAG, "need init...");
            }
        }
    }

    /**
     * 设置实名制监听器
     */
    private void setRealnameListener() {
        // 监听用户累计登陆时长
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                // Logs the cumulative login duration reported by the SDK. Nothing else is done
                // with it.
                Log.d(TAG, "您累计登录时长: " + extraData.toString());
            }
        });
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        // Replaces any previous listener. Every notifier reads this field at event time.
        this.logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout:" + isLogin + "  isInit:" + isInit);
        // Without both flags, no request is made and no callback is invoked.
        if (isInit && isLogin) {
            // The server logout runs first. The Baidu SDK is logged out and isLogin cleared only
            // on server success, so after an error the adapter still counts as logged in.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void aVoid) {
                    super.onNetSucc(url, params, aVoid);
                    Logger.i(TAG, "logout ing...");
                    isLogin = false;
                    BDGameSDK.logout();
                    logoutSdkCallback.onCallback(0, "logout success");
                    Logger.i(TAG, "logout success");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        // Once the floating-window switch has reported a different Baidu uid than uid, payment
        // stops here until that account is bound. The order would otherwise go out with the
        // previous account's uid as cpUid. sdkCallback is not invoked on this path.
        if (isChangedAccount && !TextUtils.equals(uid, switchedUid)) {
            Logger.d(TAG, "pay with uid error ...");
            return;
        }
        // isLogin alone gates payment. It is false during a switch's delayed rebind and after a
        // failed rebind.
        if (isLogin) {
            // A server order is created first. Its trade number becomes the Baidu cooperator order
            // serial, linking the two records.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse payResponse) {
                    super.onNetSucc(url, params, payResponse);
                    Logger.d(TAG, "subject:" + payInfo.getSubject() + "   body:" + payInfo.getBody());
                    PayOrderInfo payOrderInfo = new PayOrderInfo();

                    // 订单号
                    payOrderInfo.setCooperatorOrderSerial(payResponse.getSsdkTradeNo());
                    payOrderInfo.setProductName(payInfo.getSubject());
                    // The fee's printed digits are multiplied by 100 to get cents, so 19.9 becomes
                    // 1990. For example, a cpFee of 6.00 becomes 600.
                    payOrderInfo.setTotalPriceCent(new BigDecimal(payInfo.getCpFee().toString()).multiply(new BigDecimal("100")).longValue()); // 以分为单位
                    // A ratio of 1 is passed with a zero-length extInfo. cpUid is the uid of the
                    // bound account.
                    payOrderInfo.setRatio(1);
                    payOrderInfo.setExtInfo("");
                    payOrderInfo.setCpUid(uid);
                    Logger.d(TAG, "pay uid:" + uid);
                    // The callback maps Baidu's result to SdkCallback. Only code 0 yields success.
                    // -30 sends a fixed cancel message, and -31, -32 and any other code pass
                    // resultDesc on with code 1.
                    BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                            String logString = "";
                            switch (resultCode) {
                                case -30:
                                    logString = "取消支付";
                                    Logger.i(TAG, logString);
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, "支付取消");
                                    }
                                    break;
                                case -31:
                                    logString = "支付失败：" + resultDesc;
                                    Logger.i(TAG, logString);
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, resultDesc);
                                    }
                                    break;
                                case 0:
                                    logString = "支付成功:" + resultDesc;
                                    Logger.i(TAG, "pay success");
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(0, logString);
                                    }
                                    break;
                                case -32:
                                    logString = "订单已经提交，支付结果未知" + resultDesc;
                                    Logger.i(TAG, logString);
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, resultDesc);
                                    }
                                    break;
                                // Unlisted result codes get the same handling and message as -32.
                                default:
                                    logString = "订单已经提交，支付结果未知" + resultDesc;
                                    Logger.i(TAG, logString);
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, resultDesc);
                                    }
                                    break;
                            }
                        }
                    });

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    super.onNetError(url, params, errno, errmsg);
                    // A failed order creation never reaches BDGameSDK.pay, so no Baidu order is
                    // opened.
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
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        // The server-side uid stored after binding, not the Baidu uid kept in the uid field.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // The session id saved from the bind response, or whatever ApiFacade held before any bind.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void getRealNameInfo(final SdkCallback<RealName> sdkCallback) {
        // Both queries write into this one object, but only the authentication query sends the
        // callback. playerduration is present only if the duration response arrived first.
        final RealName realName = new RealName();
        // Uses the activity from the last login, so login must have run before this.
        BDGameSDK.queryAntiAddiction(loginActivity, new IResponse<Long>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                Log.d(TAG, "您累计登录时长: " + extraData);
                realName.setPlayerduration(extraData);
            }
        });

        // When both queries respond, the caller receives exactly one callback from this query,
        // with code 0 or 1.
        BDGameSDK.queryLoginUserAuthenticateState(loginActivity, new IResponse<Integer>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {

                if (resultCode == 0) {

                    // extraData is unboxed for the switch. 0 sets only isRealName "1". 2 marks not
                    // real-name and not adult. 3, 4 and 5 set isRealName "0" and isAdult "1", with
                    // ageRange "1", "2" and "3". Any other value, such as 1, leaves these fields
                    // unset but still reports code 0.
                    switch (extraData) {
                        case 0:
                            //实名认证
                            realName.setIsRealName("1");
                            break;
                        case 2:
                            //未实名认证
                            realName.setIsRealName("0");
                            realName.setIsAdult("0");
                            break;
                        case 3:
                            realName.setIsRealName("0");
                            realName.setIsAdult("1");
                            realName.setAgeRange("1");
                            break;
                        case 4:
                            realName.setIsRealName("0");
                            realName.setIsAdult("1");
                            realName.setAgeRange("2");
                            break;
                        case 5:
                            realName.setIsRealName("0");
                            realName.setIsAdult("1");
                            realName.setAgeRange("3");
                            break;
                    }
                    sdkCallback.onCallback(0,realName);
                }
                else{
                    Log.e(TAG,"实名认证查询失败: ");
                    // A failed query still passes the partly filled object, possibly holding the
                    // duration.
                    sdkCallback.onCallback(1,realName);
                }

            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the host activity's resume to the Baidu SDK, paired with onPause below.
        BDGameSDK.onResume(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Activity activity) {
        BDGameSDK.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, String action, final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, final Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Role data is sent only while initialized and logged in. Otherwise the call is dropped
        // without any callback.
        if (isInit && isLogin) {
            Map<String, String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleID);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            // String.valueOf on a null power yields the text "null" rather than throwing.
            params.put("power", String.valueOf(power));
            params.put("action", action);

            // The server records the character event first. Data is reported to Baidu only after
            // that request succeeds.
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void aVoid) {
                    super.onNetSucc(url, params, aVoid);
                    Logger.i(TAG, "Succ");
                    // Reported as {"nick": roleName, "role": roleID, "region": serverName,
                    // "server": serverId, "level": roleLevel, "power": power}. JSONObject.put with
                    // a null value removes the key, so a null power is left out.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("nick", roleName);
                        jsonObject.put("role", roleID);
                        jsonObject.put("region", serverName);
                        jsonObject.put("server", serverId);
                        jsonObject.put("level", roleLevel);
                        jsonObject.put("power", power);
                        BDGameSDK.reportUserData(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    // Server errors are only logged. Baidu receives nothing, and the caller is not
                    // told.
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
    public String getDevicesId() {
        // The same device identifier that login sends as deviceId.
        return GameInfoHolder.getInstance().getUniqueId();
    }



    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public void submitExtendData(final Activity activity, Map<String, String> params) {

    }

    @Override
    public String getChnlName() {
        // The same channel code used for binding.
        return CHANNEL_ID_BAIDU;
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public String getCpId() {
        return "";
    }

}
