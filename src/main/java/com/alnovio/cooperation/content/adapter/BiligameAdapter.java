/*
 * Connects the BSGameSdk channel SDK to the SdkAdapter interface, with a backend reached through
 * ApiFacade between the game and the SDK. init reads merchant, app, server and key values from
 * StorageConfig, initializes BSGameSdk and registers exit and account-invalid listeners. login
 * runs the SDK login, binds the channel uid and access token on the backend, and returns a JSON
 * string of ids and token. pay creates a backend order before calling bsGameSdk.pay, and role
 * reports go to the backend before the SDK. The isInit and isLogin flags gate these steps, so init
 * must succeed before login, and login before pay, logout or role reports.
 */
package com.alnovio.cooperation.content.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.dc.DataCollect;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds all channel state in instance fields, so one instance must serve init, login, pay and
 * logout in turn. Activity lifecycle hooks forward only resume, stop and destroy to DataCollect.
 */
public class BiligameAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:BiligameAdapter";

    /**
     * Set true only in the SDK init success callback and cleared only in the uninit exit callback;
     * login checks it, and init skips all work while it is true.
     */
    private boolean isInit;
    /**
     * Set true only when the backend bind after SDK login succeeds. It is cleared by login
     * failures, SDK logout success, account invalidation and uninit, and it gates logout, pay and
     * role reports.
     */
    private boolean isLogin;
    /**
     * Fixed in init and sent to notifyZone in place of the server name the caller reports.
     */
    String bsServerName;

    SdkCallback<String> uninitSdkCallback;
    /**
     * Given by setLogoutListener and cleared by the uninit exit callback; account invalidation and
     * every logout outcome report through it.
     */
    SdkCallback<String> logoutSdkCallback;
    /**
     * Assigned in init right after BSGameSdk.initialize is called, and used by getRealNameInfo,
     * uninit, login, logout, pay and the role reports.
     */
    BSGameSdk bsGameSdk;

    /**
     * Channel uid and username from the SDK login bundle; pay parses uid with Long.parseLong, so
     * it must hold digits by then.
     */
    String uid = "";
    String userName = "";

    /**
     * Read from StorageConfig in init and reused unchanged by initDC and pay.
     */
    String merchantId;
    String appId;
    String bsServerId;
    String appKey;
    /**
     * Nothing in this class assigns it after its initializer, so isAccessTokenTimeout returns
     * false.
     */
    boolean mAccessTokenTimeout = false;
    int orientation;


    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {
        final RealName realName = new RealName();
        // Asks the SDK for real-name status and maps it to a code: a true "isRealNameAuth" becomes
        // "0", while false or a missing key (getBoolean defaults to false) becomes "1". The
        // callback then gets 0 with the RealName.
        bsGameSdk.isRealNameAuth(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(TAG, "onSuccess: bundle:" + bundle.toString());
                boolean isRealNameAuth = bundle.getBoolean("isRealNameAuth");
                realName.setIsRealName(isRealNameAuth ? "0" : "1");
                sdkCallback.onCallback(0, realName);
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                // SDK failure and error both answer code 1 with a null RealName, so the caller
                // cannot tell them apart.
                sdkCallback.onCallback(1, null);
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                sdkCallback.onCallback(1, null);
            }
        });
    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, final boolean isDebug, final int orientation, final SdkCallback<String> sdkCallback) {
        // A second call after success does nothing and never answers its sdkCallback. After a
        // failed init the flag is still false, so a later call retries from the start.
        if (!isInit) {
            Logger.d(TAG, " Init");
            // The splash is shown before the SDK is initialized, so it covers the screen while
            // initialization runs.
            showSplash(activity);
            bsServerName = "bilibili区";
            // Each value is looked up by key in the stored config; the same four go to DataCollect
            // in initDC and serverId also goes to pay and notifyZone.
            merchantId = StorageConfig.parse4Config(activity, "merchantId");
            appId = StorageConfig.parse4Config(activity, "appId");
            bsServerId = StorageConfig.parse4Config(activity, "serverId");
            appKey = StorageConfig.parse4Config(activity, "appKey");
            Logger.d(TAG, "ServerName1:" + bsServerName);
            BSGameSdk.initialize(false, activity, merchantId, appId, bsServerId, appKey, new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    Logger.d(TAG, "initialize onSuccess");
                    Logger.d(TAG, "init success");
                    // The flag is set only here, in the asynchronous success callback, so a login
                    // that arrives before this callback only logs and returns.
                    isInit = true;
                    // The orientation argument is kept only when init succeeds.
                    BiligameAdapter.this.orientation = orientation;
                    sdkCallback.onCallback(0, "init succ");
                }

                @Override
                public void onFailed() {
                    Logger.d(TAG, "initialize onFailed");
                    sdkCallback.onCallback(1, "init fail");
                }
            }, new ExitCallbackListener() {
                @Override
                public void onExit() {

                    Logger.d(TAG, "付费下载游戏需在此完成退出并关闭游戏的逻辑");
                    // Ends every task of this app and then kills the process and exits the VM, so
                    // nothing of the game stays running after the SDK asks it to exit.
                    exitApp(activity);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            // Fetched after initialize has been called, and used for the account listener and for
            // all later SDK calls.
            bsGameSdk = BSGameSdk.getInstance();
            // When the account becomes invalid, login state is cleared, data collection stops and
            // the logout callback fires, if one is set.
            bsGameSdk.setAccountListener(new AccountCallBackListener() {
                @Override
                public void onAccountInvalid() {
                    Logger.d(TAG, "onAccountInvalid");
                    isLogin = false;
                    DataCollect.getInstance().stop(activity);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                    Logger.i(TAG, "logout success");
                }
            });
        }
    }

    private void showSplash(final Activity activity) {
        // DefaultSDKImpl.isSplash is a static flag set only when the dialog is dismissed, so once
        // the splash has been dismissed later inits skip it.
        if (!DefaultSDKImpl.isSplash) {
            // The PluginContext bound to this package lets PluginLayoutInflater resolve
            // R.layout.splashbili from the plugin's own resources, not the host activity's.
            PluginContext pluginContext = new PluginContext(activity, "com.alnovio.cooperation.content");
            SplashDialog splashDialog = new SplashDialog(activity);
            PluginLayoutInflater inflater = new PluginLayoutInflater(pluginContext);
            LinearLayout splash = (LinearLayout) inflater.inflate(R.layout.splashbili, null);
            splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DefaultSDKImpl.isSplash = true;
                }
            });
            // Sizes the content to the full display width and height, so the splash fills the
            // screen.
            splashDialog.setContentView(splash, new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight()));
            splashDialog.show();
        }
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        // Stores the callback and asks the SDK to exit; all state is reset only once the SDK calls
        // onExit.
        uninitSdkCallback = sdkCallback;
        Logger.d(TAG, "uninit");
        bsGameSdk.exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                // With the listener cleared, a later account-invalid event skips its callback
                // because of the null check there.
                logoutSdkCallback = null;
                isInit = false;
                isLogin = false;
                sdkCallback.onCallback(0, "uninit success");
                Logger.i(TAG, "uninit success");
            }


        });
    }


    @Override
    public void login(final Activity activity, final String params, final SdkCallback<String> sdkCallback) {
        // Without a finished init the call only logs, and sdkCallback is never answered.
        if (isInit) {
            if (bsGameSdk == null) {
                Logger.d(TAG, " bsGameSdk为空");
            }
            // The screen resolution is handed to ApiFacade before the login flow starts.
            ApiFacade.getInstance().setResolution(activity);
            bsGameSdk.login(new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {

                    Logger.d(TAG, "onSuccess bundle:" + bundle.toString());
                    // Reads the channel uid, username and access token from the SDK's result
                    // bundle; the expiry and refresh token are read but only the expiry is logged.
                    uid = bundle.getString("uid");
                    userName = bundle.getString("username");
                    String accessToken = bundle.getString("access_token");
                    String expireTimes = bundle.getString("expire_times");
                    String refreshToken = bundle.getString("refresh_token");

                    // Data collection starts with the new uid before the backend bind, so it runs
                    // even if the bind later fails.
                    initDC(activity, uid);

                    Logger.d(TAG, "uid: " + uid + "  userName:  " + userName
                            + " expire_times: " + expireTimes);
                    // Channel id "BS", uid and token are kept in ApiFacade; getChnlUid is read
                    // back below as identifyId, and "BS" matches getChnlName.
                    ApiFacade.getInstance().setChnlId("BS");
                    ApiFacade.getInstance().setChnlUid(uid);
                    ApiFacade.getInstance().setChnlSession(accessToken);
                    //http 请求
                    BindUidSessionInfo info = new BindUidSessionInfo();

                    info.setChnlId("BS");
                    info.setChnlToken(accessToken);
                    info.setChnlUserid(uid);

                    // Exchanges the channel uid and token for a backend session; only this call's
                    // success counts as logged in.
                    ApiFacade.getInstance().bindUidSession(info, new RequestCallback<BindUidSessionResponse>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse rspBody) {
                            super.onNetSucc(url, params, rspBody);
                            Logger.i(TAG, "login success");
                            isLogin = true;
                            if (sdkCallback != null) {
                                if (rspBody != null) {
                                    Logger.d(TAG, "111");
                                    // Stores the backend session id and backend uid; getSession
                                    // and getUid return these, not the channel uid.
                                    ApiFacade.getInstance().setSuperSdkSession(rspBody.getSid());
                                    ApiFacade.getInstance().setUid(rspBody.getUid());
                                    try {
                                        // Builds the login result for the game: device id, game
                                        // id, channel uid as identifyId, backend uid as userId and
                                        // the backend access token. The JSON string is passed with
                                        // code 0.
                                        JSONObject loginParas = new JSONObject();
                                        loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                        loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                        loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                        loginParas.put("userId", rspBody.getUid());
                                        loginParas.put("accessToken", rspBody.getAccessToken());
                                        sdkCallback.onCallback(0, loginParas.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Logger.i(TAG, "Success");
                            }

                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String rspCode, String rspMsg) {
                            // Network errors answer code 1 and clear isLogin, just as SDK login
                            // failure does.
                            super.onNetError(url, params, rspCode, rspMsg);
                            Logger.i(TAG, "login error");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;
                        }

                        @Override
                        public void onFail(int errorNo, String msg) {
                            super.onFail(errorNo, msg);
                            Logger.i(TAG, "login fail");
                            // Unlike a network error, a failed response also asks
                            // ApiFacade.yunWeiNotice to show a notice on this activity before
                            // answering code 1.
                            ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);

                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;
                        }
                    });
                }

                @Override
                public void onFailed(BSGameSdkError bsGameSdkError) {
                    Logger.d(TAG, "onFailed" + "\n"
                            + "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n"
                            + "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "login fail");
                    }
                    isLogin = false;
                }

                @Override
                public void onError(BSGameSdkError bsGameSdkError) {
                    Logger.d(TAG, "onError" + "\n" +
                            "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                            "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "login fail");
                    }
                    isLogin = false;
                }
            });
        } else {
            Logger.d(TAG, "neet init");
        }
    }

    /**
     * Starts data collection from the stored merchant, app and server ids plus the given uid, with
     * appKey as the key. Its exit listener shuts the app down the same way as the init exit
     * listener.
     */
    private void initDC(final Activity activity, String uid) {
        Logger.d(TAG, "init DC uid:" + uid);
        DataParamsModel dcParamsModel = new DataParamsModel();
        dcParamsModel.setMerchant_id(merchantId);
        dcParamsModel.setApp_id(appId);
        dcParamsModel.setServer_id(bsServerId);
        dcParamsModel.setUid(uid);
        DataCollect.getInstance().dCInit(activity, dcParamsModel, appKey, new com.bsgamesdk.android.dc.ExitCallbackListener() {
            @Override
            public void onExit() {
                Logger.d(TAG, "initDC exit");
                exitApp(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * getAppTasks and AppTask.finishAndRemoveTask need API level 21, hence the TargetApi mark.
     */
    @TargetApi(21)
    private void exitApp(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Lists only tasks owned by this app and finishes each one, removing it from the recent
        // tasks list.
        List<ActivityManager.AppTask> infoList = manager.getAppTasks();
        for (ActivityManager.AppTask task : infoList) {
            task.finishAndRemoveTask();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener: ");
        // The stored callback is used by logout and by the account listener set up in init; uninit
        // clears it.
        this.logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout: ");
        // Does nothing when no login is active, and then no callback fires.
        if (isLogin) {
            // Logs out of the backend first, and only on backend success logs out of the SDK, so
            // the backend session ends before the channel session.
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void rspBody) {
                    super.onNetSucc(url, params, rspBody);
                    Logger.i(TAG, "Succ");
                    bsGameSdk.logout(new CallbackListener() {

                        @Override
                        public void onSuccess(Bundle bundle) {
                            Logger.d(TAG, "logout succ tips:" + bundle.getString("tips"));
                            // isLogin is cleared and data collection stopped only when the SDK
                            // logout succeeds. SDK failure or error answer code 1 and leave
                            // isLogin true.
                            isLogin = false;
                            DataCollect.getInstance().stop(activity);
                            logoutSdkCallback.onCallback(0, "logout success");
                            Logger.i(TAG, "logout success");
                        }

                        @Override
                        public void onFailed(BSGameSdkError bsGameSdkError) {
                            Logger.d(TAG, "onFailed" + "\n" +
                                    "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                    "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                            logoutSdkCallback.onCallback(1, "logout fail");
                        }

                        @Override
                        public void onError(BSGameSdkError bsGameSdkError) {
                            Logger.d(TAG, "onError" + "\n" +
                                    "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                    "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                            logoutSdkCallback.onCallback(1, "logout fail");
                        }


                    });
                }

                // When the backend logout fails, the SDK logout is never called and isLogin stays
                // true; only the listener is told, with code 1.
                @Override
                public void onNetError(String url, Map<String, String> params, String rspCode, String rspMsg) {
                    Logger.i(TAG, "logout error");
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout error");
                    }
                }

                @Override
                public void onFail(int errorNo, String msg) {
                    Logger.i(TAG, "logout fail");
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout fail");
                    }
                }
            });

        }
    }

    @Override
    public String getGameId() {
        // Reads the game id from ApiFacade, not from the stored config.
        return ApiFacade.getInstance().getGameId();
    }


    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getUid() {
        // Returns the backend uid saved after the bind, not the channel uid field of this class.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // Returns the backend session id saved in the login bind callback.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // Without a login the call only logs, and sdkCallback is never answered.
        if (isLogin) {
            //在此处确保生成订单成功
            Logger.d(TAG, "pay");
            // The backend order must exist first: its trade number becomes the SDK's out trade
            // number and its ext result becomes the order sign.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, final PayResponse rspBody) {
                    super.onNetSucc(url, params, rspBody);
                    Logger.d(TAG, "pay ing ...");
                    // Fee in cents from the fee's printed digits: a cpFee of 6.5 becomes 650.0, and
                    // intValue() passes 650; 19.9 passes 1990.
                    final Double totalFee = new BigDecimal(payInfo.getCpFee().toString()).multiply(new BigDecimal("100")).doubleValue();
                    // The order sign the backend gives back in the ext result is passed through
                    // unchanged to the SDK.
                    final String orderSign = rspBody.getExtRes();
                    // Passes the channel uid as a long (Long.parseLong throws
                    // NumberFormatException if it is not all digits), the server id from config
                    // and the fee in cents. Extension info and notify URL are passed as empty
                    // strings.
                    bsGameSdk.pay(Long.parseLong(uid), userName, payInfo.getRoleName(),
                            bsServerId, totalFee.intValue(), 1,
                            rspBody.getSsdkTradeNo(), payInfo.getSubject(), payInfo.getBody(), "", "", orderSign, new OrderCallbackListener() {
                                @Override
                                public void onSuccess(String CPTradeNo, String BSTradeNo) {
                                    Logger.d(TAG, "pay success " + "CPTradeNo: " + CPTradeNo + '\n' + "BSTradeNo: " + BSTradeNo);
                                    if (sdkCallback != null) {
                                        // Answers on the UI thread, whichever thread the SDK calls
                                        // back on, so that anything the caller creates there, such
                                        // as a Handler or Toast, can work.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sdkCallback.onCallback(0, "支付成功");
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailed(String payOutTradeNo, BSGameSdkError bsGameSdkError) {
                                    // SDK failure answers "pay fail" and SDK error answers "pay
                                    // error", both with code 1 and on the SDK's callback thread,
                                    // unlike success.
                                    Logger.d(TAG, "onFailed" + "\n" +
                                            "payOutTradeNo: " + payOutTradeNo + "\n" +
                                            "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, "pay fail");
                                    }
                                }

                                @Override
                                public void onError(String payOutTradeNo, BSGameSdkError bsGameSdkError) {
                                    Logger.d(TAG, "onError" + "\n" +
                                            "payOutTradeNo: " + payOutTradeNo + "\n" +
                                            "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + bsGameSdkError.getErrorMessage());
                                    if (sdkCallback != null) {
                                        sdkCallback.onCallback(1, "pay error");
                                    }
                                }
                            });
                    // Logs the same arguments just passed to pay, field by field.
                    Logger.d(TAG, "uid ： " + Long.parseLong(uid) + ";" +
                            "username : " + userName + ";" +
                            "role : " + payInfo.getRoleName() + ";" +
                            "server_id : " + bsServerId + ";" +
                            "total_fee : " + totalFee.intValue() + ";" +
                            "game_money : " + 1 + ";" +
                            "out_trade_no : " + rspBody.getSsdkTradeNo() + ";" +
                            "subject : " + payInfo.getSubject() + ";" +
                            "body : " + payInfo.getBody() + ";" +
                            "extension_info : " + "" + ";" +
                            "notify_url : " + "" + ";" +
                            "order_sign : " + orderSign);

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String rspCode, String rspMsg) {
                    super.onNetError(url, params, rspCode, rspMsg);
                    // A backend order failure answers code 1 without reaching the SDK, so no
                    // payment screen opens.
                    Logger.i(TAG, "pay error");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay error");
                    }
                }

                @Override
                public void onFail(int errorNo, String msg) {
                    super.onFail(errorNo, msg);
                    Logger.i(TAG, "pay fail");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                }
            });
        } else {
            Logger.d(TAG, "need login");
        }
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG, "onCreate");
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Tells DataCollect the app is in the foreground on every resume; onStop and onDestroy
        // send the matching offline and destroy events.
        DataCollect.getInstance().appOnline(activity);
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        DataCollect.getInstance().appOffline(activity);
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        DataCollect.getInstance().appDestroy(activity);
        Logger.d(TAG, "onDestroy");
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendData) {
    }


    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, String serverName, final String roleID,
                                   final String roleName, final int level, final int vip, final Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo type:" + type + "   exInfo:" + exInfo);

        // Reports need both a finished init and an active login; otherwise the call returns
        // without contacting the backend or the SDK.
        if (!isInit || !isLogin) {
            return;
        }
        // Every value is a string: serverId, level and vip are converted from int, and a null
        // power becomes the text "null" through String.valueOf(Object).
        Map<String, String> roleInfo = new ArrayMap<>();
        roleInfo.put("type", "CHARACTER");//上传角色固定为CHARACTER
        roleInfo.put("serverId", String.valueOf(serverId)); //区服id
        roleInfo.put("serverName", serverName);  //区服名称
        roleInfo.put("roleId", roleID);         //角色id
        roleInfo.put("roleName", roleName);           //角色名称
        roleInfo.put("level", String.valueOf(level));               //角色等级
        roleInfo.put("vip", String.valueOf(vip));                   //角色vip等级
        roleInfo.put("power", String.valueOf(power));                 //角色战力

        //角色上传类型
        // enter：入口进入 create：创建角色 levelup：等级提升
        final String action = type;
        // The caller's type is passed on unchanged as the action; only the type field above is
        // fixed.
        roleInfo.put("action", action);           //角色上传类型

        Logger.i(TAG, "角色上传类型" + action);
        ApiFacade.getInstance().onCharacterEvent(roleInfo, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void rspBody) {
                super.onNetSucc(url, params, rspBody);
                // The SDK is told only after the backend accepts the report: "enter" calls
                // notifyZone and "create" calls createRole. Any other action, such as "levelup",
                // reaches only the backend.
                switch (action) {

                    case "enter":
                        Logger.d(TAG, "ServerName2 : " + bsServerName);
                        // Sends bsServerId from the config and the fixed bsServerName, not the
                        // serverId and serverName given by the caller.
                        bsGameSdk.notifyZone(bsServerId, bsServerName,
                                roleID, roleName);
                        Logger.d(TAG, "notifyZoned");
                        break;
                    case "create":
                        //创建角色
                        bsGameSdk.createRole(roleName, roleID);
                        Logger.d(TAG, "create");
                        break;
                    default:
                        break;
                }
                Logger.i(TAG, "submitGameRoleInfo Succ");
            }

            // Backend errors and failures are only logged, so the SDK is not told of that role
            // event, and the caller is never told either way.
            @Override
            public void onNetError(String url, Map<String, String> params, String rspCode, String rspMsg) {
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errorNo, String msg) {
                Logger.i(TAG, "Fail");
            }
        });
    }

    @Override
    public String getDevicesId() {
        // Uses the same unique id that login sends as deviceId.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getAccountName() {
        // This channel gives no account name or CP id, so both getters return empty strings.
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getChnlName() {
        // Same channel id that login stores in ApiFacade and sends in the bind request.
        return "BS";
    }

}
