/*
 * Connects the SdkAdapter contract to Huawei Mobile Services (HMS) for account sign-in, in-app
 * purchases, player events and app updates. init starts the HMS app client, re-delivers purchases
 * still owned from earlier sessions, starts the cached-order reporter and checks for an update.
 * login and pay each launch an HMS screen for a result, so the host must forward onActivityResult
 * here. That method sends sign-in results to player lookup and a backend bind, and sends pay
 * results to signature checking, order caching, server reporting and consumption. Several static
 * fields (payPublicKey, playersClient, playerId, transactionId, checkRealnameIsOpen) are shared by
 * login, the lifecycle callbacks and the real-name timer.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.bean.HWOrderCacheBean;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.util.Base64;
import com.alnovio.cooperation.content.util.OrderCacheHelper;
import com.alnovio.cooperation.content.util.StringUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state tracks init, login and the pending callbacks. The static fields outlive any
 * single adapter object and are read by the lifecycle callbacks as well as by the login flow.
 */
public class HuaweiAdapter implements SdkAdapter {
    //pay RSA key
    private static String payPublicKey;
    private static final String TAG = "HuaweiAdapter";

    /**
     * Request code that onActivityResult matches to send the sign-in result to handleSignInResult.
     * It must differ from PAY_INTENT.
     */
    private static final int SIGN_IN_INTENT = 8888;

    // 点击支付请求码
    private static final int PAY_INTENT = 6666;

    /**
     * Created by login and used again by logout for signOut, so it holds a value only after login
     * has run with isInit true.
     */
    private HuaweiIdAuthService service;
    private BuoyClient buoyClient;
    /**
     * Assigned after a successful sign-in. reportGameOnlineTime, reportGameOfflineTime and
     * checkUserInfo skip their HMS calls while it is null.
     */
    private static PlayersClient playersClient;
    /**
     * Filled from the GAMEBEGIN response in reportGameOnlineTime. The GAMEEND report and the
     * player extra-info query need it, and both are skipped while it is blank.
     */
    private static String transactionId;
    /**
     * HMS player id from the current-player lookup. Lifecycle callbacks test it for blankness to
     * decide whether to report online or offline time.
     */
    private static String playerId;
    /**
     * Set to true by the first run of the real-name timer task. From then on, getRealNameInfo
     * schedules no further timer in this process.
     */
    private static boolean checkRealnameIsOpen = false;
    /**
     * Becomes true only when the backend bind returns a non-null response. logout does nothing
     * while it is false.
     */
    private boolean isLogin = false;
    private SdkCallback<String> loginSdkCallback;
    private SdkCallback<String> logoutSdkCallback;
    /**
     * Kept because the purchase outcome arrives later through onActivityResult, not through the
     * call that pay makes.
     */
    private SdkCallback<String> paySdkCallback;
    /**
     * Cache written by checkUserInfo and returned by getRealNameInfo. It stays null until the
     * first extra-info query succeeds.
     */
    RealName realName;
    /**
     * Repeating real-name query timer created by getRealNameInfo. onDestroy cancels it.
     */
    Timer timer;
    boolean mAccessTokenTimeout = false;

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> initSdkCallback) {
        // Reads the Base64 RSA public key used by doCheck. If the config entry is absent and this
        // returns null, doCheck returns false, so every purchase fails its signature check.
        payPublicKey = StorageConfig.parse4Config(activity, "pay_pub_key");
        Log.d(TAG, "init: " + payPublicKey);
        //打开log
        HiAnalyticsTools.enableLog();
        // 获取HiAnalyticsInstance的实例
        HiAnalytics.getInstance(activity);
        // 获取JosAppsClient的实例
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        // Starts the HMS app client. This happens before isInit is set and before the game is told
        // that init succeeded.
        appsClient.init();
        // init reports success right after the synchronous client setup. The owned-purchase query
        // and the update check that follow finish later through their own listeners.
        isInit = true;
        initSdkCallback.onCallback(0, "init success");
        Logger.d(TAG, "init success");
        // Queries purchases left owned by earlier sessions so they can be reported to the server
        // and consumed.
        reOrder(activity);
        // Sets up the order cache and starts re-sending cached orders. handlePayResult adds to
        // this cache after each verified purchase, and payReport removes from it.
        OrderCacheHelper.init(activity);
        OrderCacheHelper.getInstance().startReportCacheOrder();
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
        // The update result arrives through this callback. Only onUpdateInfo acts on it; the three
        // error and market callbacks only log.
        appUpdateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {
                    @Override
                    public void onUpdateInfo(Intent intent) {
                        Logger.d(TAG, "onUpdateInfo: ");
                        // Status and failcause fall back to 1 when the intent lacks those extras.
                        // They are only logged.
                        if (intent != null) {
                            // 更新状态码
                            int status = intent.getIntExtra("status", 1);
                            // 返回码
                            int rtnCode = intent.getIntExtra("failcause", 1);
                            // 失败原因
                            String rtnMessage = intent.getStringExtra("failreason");
                            // 有更新时为ApkUpgradeInfo
                            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                            // The dialog is shown only when the extra holds an ApkUpgradeInfo. Any
                            // other value, including null, just falls through to the log line.
                            if (info instanceof ApkUpgradeInfo) {
                                Logger.d(TAG, "There is a new update");
                                ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                                //获取更新信息后，弹出更新对话框
                                appUpdateClient.showUpdateDialog(activity, upgradeInfo, false);
                            }
                            Logger.d(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
                        }
                    }

                    @Override
                    public void onMarketInstallInfo(Intent intent) {
                        Logger.d(TAG, "onMarketInstallInfo: ");
                    }

                    @Override
                    public void onMarketStoreError(int i) {
                        Logger.d(TAG, "onMarketStoreError: ");
                    }

                    @Override
                    public void onUpdateStoreError(int i) {
                        Logger.d(TAG, "onUpdateStoreError: ");
                    }
                }

        );
    }

    private boolean isInit;

    /**
     * Reports offline time at once, then asks the user to confirm. sdkCallback is invoked only
     * when the user confirms while isInit is true. The "返回" button dismisses the dialog with no
     * callback.
     */
    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit ...");
        // The offline report is sent before the dialog appears, so it goes out even if the user
        // then cancels.
        if (!StringUtils.isBlank(playerId)) {
            Log.d(TAG, "reportGameOfflineTime: ");
            reportGameOfflineTime(playerId);
        }
        // Posting to the main looper lets uninit be called from any thread, because the dialog is
        // built and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("确认退出吗？")
                        .setPositiveButton("确认",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Guards against a second confirmation after state has already
                                // been cleared, so sdkCallback fires at most once per init.
                                if (isInit) {
                                    // Clearing the logout listener means the host must call
                                    // setLogoutListener again after the next init.
                                    logoutSdkCallback = null;
                                    isInit = false;
                                    isLogin = false;
                                    sdkCallback.onCallback(0, "uninit success");
                                    Logger.i(TAG, "uninit success");
                                }
                            }
                        })
                        .setNegativeButton("返回", null)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void prepare(Context context) {
    }

    /**
     * The sign-in result comes back through onActivityResult with SIGN_IN_INTENT, so the callback
     * is stored here for handleSignInResult to use.
     */
    @Override
    public void login(Activity activity, String params, final SdkCallback<String> loginSdkCallback) {
        Logger.d(TAG, "login");
        this.loginSdkCallback = loginSdkCallback;
        if (isInit) {
            ApiFacade.getInstance().setResolution(activity);
            // Requests an authorization code on top of the default auth parameters. The service
            // created from these is what logout signs out.
            HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
            HuaweiIdAuthParams authParams = authParamsHelper.setAuthorizationCode().createParams();
            //获取
            service = HuaweiIdAuthManager.getService(activity, authParams);
            //登录
            activity.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
        } else {
            // Without init the sign-in screen is not launched and the caller gets code 1 at once.
            Logger.d(TAG, "please init first");
            loginSdkCallback.onCallback(1, "please init first");
        }
    }

    /**
     * Stored callback that logout uses to report its outcome. uninit clears it.
     */
    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        this.logoutSdkCallback = sdkCallback;
    }

    /**
     * Does nothing, and invokes no callback, unless isLogin is true. The backend logout runs
     * first, and the HMS sign-out runs only after it succeeds.
     */
    @Override
    public void logout(final Activity activity) {
        Logger.d(TAG, "logout: ");
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String requestUrl, Map<String, String> requestParams, Void response) {
                    super.onNetSucc(requestUrl, requestParams, response);
                    Logger.i(TAG, "logout Succ");
                    // Uses the service created by login in this session.
                    Task<Void> signOutTask = service.signOut();
                    // The complete listener runs whether signOut succeeds or fails, so isLogin is
                    // cleared and SUCCESS is reported either way.
                    signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d(TAG, "onComplete: ");
                            isLogin = false;
                            logoutSdkCallback.onCallback(0, "SUCCESS");
                        }
                    });

                }

                @Override
                public void onNetError(String requestUrl, Map<String, String> requestParams, String errorCode, String errorMessage) {
                    Logger.e(TAG, "url: " + requestUrl + " params: " + requestParams + " errno: " + errorCode + " errmsg: " + errorMessage);
                    // On a backend error or failure, isLogin stays true and HMS sign-out is not
                    // attempted.
                    logoutSdkCallback.onCallback(1, "ERROR");
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    logoutSdkCallback.onCallback(1, "FAIL");
                }
            });
        }
    }

    /**
     * Asks HMS for the owned purchases of price type 0, the same type that pay requests. Each
     * entry is checked against payPublicKey, and entries in purchase state 0 are reported with
     * payReport. Every entry in the list is then passed to consume, whatever the check result.
     * Failures of the query are only logged.
     */
    private void reOrder(final Activity activity) {
        Logger.d(TAG, "reOrder: ");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (null != result && null != result.getInAppPurchaseDataList()) {
                    // The data list and the signature list are read in parallel, and index i pairs
                    // each purchase with its signature. For example, entry 0 is checked against
                    // signature 0. After the branches below, consume runs for this entry in each
                    // iteration.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        Log.d(TAG, "补单个数: " + result.getInAppPurchaseDataList().size());
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        // verify signature by public key
                        boolean success = HuaweiAdapter.doCheck(inAppPurchaseData, inAppSignature, payPublicKey);
                        if (success) {
                            try {
                                // A JSON parse failure skips the report for this entry, but
                                // consume is still called with the raw string.
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                // process all of the owned products based on business requirements.
                                if (inAppPurchaseDataBean.getPurchaseState() == 0) {
                                    payReport(inAppPurchaseDataBean);
                                    Log.d(TAG, "上报服务器");
                                } else {
                                    Log.e(TAG, "不用补单:" + inAppPurchaseData);
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "补单错误" + e.toString());
                            }
                        } else {
                            Log.e(TAG, "验签错误");
                        }
                        // call consumeOwnedPurchase interface to consume the owned products.
                        consume(activity, inAppPurchaseData);
                    }
                }

            }
        });
        // A failed query is only logged. init has already reported success and is not told.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the error information.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "onFailure: status:" + status + "returnCode:" + returnCode);
                } else {
                    Log.e(TAG, "onFailure: other errors");
                }
            }
        });

    }


    /**
     * First creates a backend order. Only after it succeeds does pay ask HMS for a purchase intent
     * and launch the cashier with PAY_INTENT. The final outcome reaches paySdkCallback through
     * handlePayResult.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // Stored on the instance, so a second pay call before the first result arrives replaces
        // the callback that handlePayResult will use.
        paySdkCallback = sdkCallback;
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String requestUrl, Map<String, String> requestParams, PayResponse response) {
                super.onNetSucc(requestUrl, requestParams, response);
                Logger.d(TAG, "pay ing ...");
                Logger.d(TAG, "payInfo:" + payInfo.toString());
                // The HMS product id is taken from the exInfo field of PayInfo.
                final String productId = payInfo.getExInfo();
                Log.d(TAG, "productId:" + productId);
                PurchaseIntentReq request = new PurchaseIntentReq();
                request.setProductId(productId);
                request.setPriceType(0);
                // The backend trade number travels as the developer payload. payReport and
                // handlePayResult read it back with getDeveloperPayload and use it as tradeId for
                // notifyHuawei and for the order cache.
                request.setDeveloperPayload(response.getSsdkTradeNo());
                Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(request);
                task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // Obtain the order information.
                        Status status = result.getStatus();
                        // The cashier is launched only when the status carries a resolution.
                        // Otherwise only the log line below runs, and sdkCallback is not called
                        // here.
                        if (status.hasResolution()) {
                            try {
                                Logger.d(TAG, "启动收银台");
                                status.startResolutionForResult(activity, PAY_INTENT);
                            } catch (IntentSender.SendIntentException exp) {
                                Logger.e(TAG, exp.toString());
                            }
                        }
                        Logger.d(TAG, "onSuccess: ");
                    }
                });
                // Only IapApiException failures are passed on to sdkCallback, with code 1 and the
                // HMS return code. Other exceptions produce no callback.
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Obtain the error information.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            sdkCallback.onCallback(1, "pay error:" + returnCode + "status:" + status);
                            Logger.d(TAG, "onFailure: ");
                        }
                    }
                });
            }

            @Override
            public void onNetError(String requestUrl, Map<String, String> requestParams, String errorCode, String errorMessage) {
                super.onNetError(requestUrl, requestParams, errorCode, errorMessage);
                Logger.i(TAG, "pay error");
                // The null check lets pay run without a callback. The success path above calls
                // sdkCallback without this check.
                if (null != sdkCallback) {
                    sdkCallback.onCallback(1, "pay error");
                }

            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "pay fail");
                if (null != sdkCallback) {
                    sdkCallback.onCallback(1, "pay fail");
                }
            }
        });
    }


    /**
     * The same "HW" channel id is sent to ApiFacade and to the bind request in handleSignInResult.
     */
    @Override
    public String getChnlName() {
        return "HW";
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
    public boolean isLogin() {
        return isLogin;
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
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    /**
     * The server id is the int argument turned into a string. The power is sent as "power", and
     * a null power becomes the string "null".
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.d(TAG, "submitGameRoleInfo: ");
        Map<String, String> map = new ArrayMap<>();
        // The type key is fixed to "CHARACTER", and the caller's type argument is sent under
        // "action".
        map.put("type", "CHARACTER");
        map.put("serverId",String.valueOf(serverId));
        map.put("serverName",serverName);
        map.put("roleId",roleId);
        map.put("roleName",roleName);
        map.put("level", String.valueOf(roleLevel));
        map.put("vip", String.valueOf(vipLevel));
        map.put("power", String.valueOf(power));
        map.put("action", type);
        // The outcome of the character event is only logged. The game gets no callback.
        ApiFacade.getInstance().onCharacterEvent(map, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String requestUrl, Map<String, String> requestParams, Void response) {
                super.onNetSucc(requestUrl, requestParams,response);
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String requestUrl, Map<String, String> requestParams, String errorCode, String errorMessage) {
                super.onNetError(requestUrl, requestParams, errorCode, errorMessage);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> map) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult");
        // Sign-in results go to handleSignInResult, which checks data for null itself. Request
        // codes other than the two constants are ignored.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data, activity);
            return;
        } else if (PAY_INTENT == requestCode) {
            // A null pay result returns without invoking paySdkCallback.
            if(data == null){
                Log.e(TAG,"onActivityResult: data is null");
                return;
            }
            handlePayResult(activity, data);
        }

    }

    /**
     * Pulls the purchase token out of the purchase JSON and asks HMS to consume it. Success and
     * failure are only logged.
     */
    private void consume(final Activity activity, String inAppPurchaseData) {
        Logger.d(TAG, "consume: ");

        // get purchaseToken from InAppPurchaseData
        String purchaseToken = "";
        // If the JSON cannot be parsed, purchaseToken stays the empty initial value and the
        // consume request is still sent with it.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
            Log.e(TAG, "consume: " + e.toString());
        }
        // construct request param
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.d(TAG, "onSuccess: 消耗成功：" + result.getConsumePurchaseData());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the error information.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "onFailure: 消耗失败：" + "status:" + status + "|returnCode:" + returnCode);
                } else {
                    Log.e(TAG, "onFailure: 消耗失败");
                }
            }
        });
    }

    /**
     * Parses the HMS result from the intent and branches on its return code. A return code that
     * matches no case leaves the switch without calling paySdkCallback.
     */
    private void handlePayResult(Activity activity, Intent data) {
        Logger.d(TAG, "handlePayResult: ");
        // obtain the payment result
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        switch (purchaseResultInfo.getReturnCode()) {
            case 60000:
                // The user cancels payment.
                Log.e(TAG, "ORDER_STATE_CANCEL: ");
                if (null != paySdkCallback) {
                    paySdkCallback.onCallback(1, "pay ORDER_STATE_CANCEL");
                }
                break;
            // Both codes are handled alike. reOrder re-reads the owned purchases to report and
            // consume them, and the game is told code 1 with the ORDER_PRODUCT_OWNED message.
            case -1:
            case 60051:
                Log.e(TAG, "补单: ");
                reOrder(activity);
                paySdkCallback.onCallback(1, "pay ORDER_PRODUCT_OWNED");
                break;
            // A return code of 0 is taken as a completed purchase, but the game hears success only
            // after the signed data is present and passes doCheck.
            case 0:
                Log.d(TAG, "ORDER_STATE_SUCCESS: ");
                String inAppPurchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                // Null purchase data is rejected before doCheck, because doCheck would throw on
                // null content rather than return false.
                if (inAppPurchaseDataStr == null
                        || !HuaweiAdapter.doCheck(inAppPurchaseDataStr, inAppDataSignature, payPublicKey)) {
                    Log.e(TAG, "验签错误");
                    if (null != paySdkCallback) {
                        paySdkCallback.onCallback(1, "pay sign error");
                    }
                    break;
                }
                // The game is told of success before the order is cached, reported and consumed. A
                // JSON failure after this point is only logged and does not change that result.
                paySdkCallback.onCallback(0, "pay ORDER_STATE_SUCCESS");
                try {
                    InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                    //订单缓存
                    HWOrderCacheBean hwOrderCacheBean = new HWOrderCacheBean();
                    hwOrderCacheBean.setTradeId(inAppPurchaseData.getDeveloperPayload());
                    hwOrderCacheBean.setChnlTradeId(inAppPurchaseData.getOrderID());
                    hwOrderCacheBean.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
                    hwOrderCacheBean.setProductId(inAppPurchaseData.getProductId());
                    hwOrderCacheBean.setPayFee(inAppPurchaseData.getPrice());
                    OrderCacheHelper.getInstance().addOrder(hwOrderCacheBean);

                    // The report runs before consumption. Both calls only start asynchronous work,
                    // so neither waits for the other.
                    payReport(inAppPurchaseData);
                    consume(activity, inAppPurchaseDataStr);

                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:" + e);
                }
                break;
        }
    }

    /**
     * Sends one purchase to the backend with notifyHuawei. The tradeId is the developer payload
     * set in pay. Network success and network error both remove the cached order for that tradeId,
     * while onFail leaves it cached.
     */
    private void payReport(InAppPurchaseData inAppPurchaseData) {
        Logger.d(TAG, "payReport: ");

        final String tradeId = inAppPurchaseData.getDeveloperPayload();
        final String chnlTradeId = inAppPurchaseData.getOrderID();
        final String purchaseToken = inAppPurchaseData.getPurchaseToken();
        final String productId = inAppPurchaseData.getProductId();
        final long payFee = inAppPurchaseData.getPrice();
        Log.d(TAG, "payReport tradeId:" + tradeId + "|chnlTradeId:" + chnlTradeId + "|productId:" + productId + "|payFee:" + payFee);

        ApiFacade.getInstance().notifyHuawei(tradeId, chnlTradeId, purchaseToken, productId, payFee, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void result) {
                super.onNetSucc(url, params, result);
                Log.d(TAG, "onNetSucc: ");
                // Removal is by tradeId, matching the key that handlePayResult used when it added
                // the order.
                OrderCacheHelper.getInstance().removeOrder(tradeId);
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Log.d(TAG, "onNetError: ");
                // A network error also removes the cache entry, so only onFail leaves the order
                // for the cache reporter.
                OrderCacheHelper.getInstance().removeOrder(tradeId);
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                // onFail keeps the cached order. Under the same tradeId, a later reOrder or the
                // cache reporter can still send it.
                Log.d(TAG, "onFail: ");
            }
        });
    }


    /**
     * Verifies a SHA256withRSA signature over the UTF-8 bytes of content. The public key is Base64
     * X.509 data and the signature is Base64. A null signature or key returns false without
     * further work.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        Log.d(TAG, "doCheck: ");
        if (sign == null) {
            return false;
        }
        if (publicKey == null) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call. A key that KeyFactory rejects throws a
            // checked exception, which is caught below and turns into false.
            byte[] encodedKey = Base64.decode(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            // The bytes are always UTF-8 so the result does not depend on the device's default
            // charset. A null content throws NullPointerException here.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns the sign-in intent into the current HMS player. It then records the channel identity
     * in ApiFacade and binds it on the backend. loginSdkCallback gets the result of the bind.
     * Online-time reporting starts after a successful bind.
     */
    private void handleSignInResult(Intent data, final Activity activity) {
        Logger.d(TAG, "handleSignInResult: ");
        // A null intent returns without invoking loginSdkCallback, so the game gets no login
        // result in that case.
        if (data == null) {
            Logger.i("TAG", "signIn intent is null");
            return;
        }
        //从intent中获取并解析AuthHuaweiId
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            //登录成功
            Log.i(TAG, "Authorization code obtained");
            // Stored in the static field so the lifecycle callbacks and the real-name timer can
            // submit player events and queries later.
            playersClient = Games.getPlayersClient(activity);
            playersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            Logger.d(TAG, "getPlayerInfo Success, player info: " + player.toString());
                            String playerSign = player.getPlayerSign();
                            // Setting playerId here lets onStop, onRestart and uninit start
                            // reporting play time, even before the backend bind finishes.
                            playerId = player.getPlayerId();

                            // If put throws partway, the fields added so far stay, and the bind
                            // still goes ahead with the partial JSON.
                            JSONObject exInfo = new JSONObject();
                            try {
                                exInfo.put("ts", player.getSignTs());
                                exInfo.put("playerId", player.getPlayerId());
                                exInfo.put("playerLevel", player.getLevel());
                                exInfo.put("playerSSign", player.getPlayerSign());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            ApiFacade.getInstance().setChnlId("HW");
                            ApiFacade.getInstance().setChnlUid(playerId);
                            // The player sign is URL-encoded before it is used as both the channel
                            // session and the channel token. This single-argument
                            // URLEncoder.encode uses the platform default charset.
                            ApiFacade.getInstance().setChnlSession(URLEncoder.encode(playerSign));
                            bindUidSessionInfo.setChnlId("HW");
                            bindUidSessionInfo.setChnlToken(URLEncoder.encode(playerSign));
                            bindUidSessionInfo.setChnlUserid(playerId);
                            bindUidSessionInfo.setExInfo(exInfo.toString());
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                                        @Override
                                        public void onNetSucc(String requestUrl, Map<String, String> requestParams, BindUidSessionResponse response) {
                                            super.onNetSucc(requestUrl, requestParams, response);
                                            // With no login callback stored, the bind result is
                                            // ignored entirely, and isLogin and the session fields
                                            // are left unchanged.
                                            if (null != loginSdkCallback) {
                                                // A null response sets nothing and sends no
                                                // callback. Only the "login Succ" log line runs.
                                                if (null != response) {
                                                    ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                                                    ApiFacade.getInstance().setUid(response.getUid());
                                                    // isLogin is set before the callback, so the game
                                                    // sees isLogin() true while handling the login
                                                    // result.
                                                    isLogin = true;

                                                    try {
                                                        JSONObject loginParas = new JSONObject();
                                                        loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                        loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                        loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                                        loginParas.put("userId", response.getUid());
                                                        loginParas.put("accessToken", response.getAccessToken());
                                                        Logger.d(TAG, "loginParas userId = " + response.getUid());
                                                        // The JSON carries deviceId, gameId, identifyId (the
                                                        // channel uid, i.e. playerId), userId and
                                                        // accessToken. An exception while building it skips
                                                        // the callback but keeps isLogin true.
                                                        loginSdkCallback.onCallback(0, loginParas.toString());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Sends GAMEBEGIN, whose response supplies the
                                                    // transactionId that the offline report and the
                                                    // real-name query need.
                                                    reportGameOnlineTime(playerId);
                                                }
                                                Logger.i(TAG, "login Succ");
                                            }
                                        }

                                        @Override
                                        public void onNetError(String requestUrl, Map<String, String> requestParams, String errorCode, String errorMessage) {
                                            super.onNetError(requestUrl, requestParams, errorCode, errorMessage);
                                            // The error paths call loginSdkCallback without the
                                            // null check used on the success path.
                                            loginSdkCallback.onCallback(1, "ERROR");
                                            isLogin = false;
                                            Logger.d(TAG, "onNetError: ");
                                        }

                                        @Override
                                        public void onFail(int errorNo, String errmsg) {
                                            super.onFail(errorNo, errmsg);
                                            // Only the onFail path sends this operations notice
                                            // before reporting FAIL. onNetError does not.
                                            ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity, 1);
                                            loginSdkCallback.onCallback(1, "FAIL");
                                            isLogin = false;
                                            Logger.d(TAG, "onFail: ");
                                        }
                                    }
                            );
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only ApiException failures of the player lookup reach loginSdkCallback.
                    // Other exception types produce no login result.
                    if (e instanceof ApiException) {
                        loginSdkCallback.onCallback(1, "login onFailure");
                        Logger.e(TAG, "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
                    }
                }
            });


        } else {
            //登录失败
            Log.e(TAG, "sign in failed : " + ((ApiException) task.getException()).getStatusCode());
            // Sign-in failures are reported with code 1. The log line above casts the task
            // exception to ApiException.
            loginSdkCallback.onCallback(1, "login fail");
        }
    }

    /**
     * 上报游戏开始时间
     */

    private void reportGameOnlineTime(String openId) {
        // Sends a GAMEBEGIN event under a fresh random trace id and keeps the transactionId from
        // the JSON response. With playersClient null nothing is sent.
        Log.d(TAG, "reportGameOnlineTime: ");
        String traceId = UUID.randomUUID().toString();
        //上报游戏开始时间 GAMEBEGIN，返回transactionId
        if (playersClient != null) {
            playersClient.submitPlayerEvent(openId, traceId, "GAMEBEGIN")
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Each successful call replaces the static transactionId.
                                // onRestart calls this again, so GAMEEND and real-name queries
                                // then use the newest id.
                                transactionId = new JSONObject(result).getString("transactionId");
                            } catch (JSONException e) {
                                // If the response has no transactionId, the earlier value is kept
                                // and the success log line is skipped.
                                Log.d(TAG, "parse jsonArray meet json exception");
                                return;
                            }
                            Log.d(TAG, "submitPlayerEvent traceId: " + result);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                        Log.d(TAG, "onFailure3:" + result);
                    }
                }
            });

        }
    }

    /**
     * 上报游戏结束时间
     */

    private void reportGameOfflineTime(String openId) {
        // Sends GAMEEND with the transactionId from the last GAMEBEGIN in place of a trace id. The
        // event is sent only when both playersClient and transactionId are available.
        Log.d(TAG, "reportGameOfflineTime: ");
        //上报游戏结束时间 GAMEEND
        if (playersClient != null && !StringUtils.isBlank(transactionId)) {
            // transactionId is not cleared here, so repeated stop, destroy or uninit calls send
            // GAMEEND again with the same id.
            playersClient.submitPlayerEvent(openId, transactionId, "GAMEEND")
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d(TAG, "submitPlayerEvent traceId: " + result);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                        Log.d(TAG, "onFailure1: " + result);
                    }
                }
            });
        } else {
            Logger.e(TAG, "playersClient:" + playersClient + "|transactionId:" + transactionId);
        }
    }

    /**
     * The parameter shadows the static field of the same name. Callers pass the field's current
     * value.
     */
    private void checkUserInfo(String transactionId) {
        Logger.d(TAG, "checkUserInfo: ");
        // TextUtils.isEmpty treats both null and "" as missing, so no query is made before the
        // first GAMEBEGIN succeeds.
        if (TextUtils.isEmpty(transactionId)) {
            Logger.e(TAG, "transactionId is null");
            return;
        }
        // 查询用户信息。
        if (playersClient != null) {
            playersClient.getPlayerExtraInfo(transactionId).addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                    if (null != playerExtraInfo) {
                        Log.d(TAG, "IsRealName: " + playerExtraInfo.getIsRealName() +
                                ", IsAdult: " + playerExtraInfo.getIsAdult() + ", PlayerId: " +
                                playerExtraInfo.getPlayerId() + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                        // The RealName object is created once and then updated in place on each
                        // query, so getRealNameInfo hands out the same instance every time.
                        if (realName == null) {
                            realName = new RealName();
                        }
                        // The boolean flags are stored inverted as strings: true becomes "0" and
                        // false becomes "1". For example, an adult player gives setIsAdult("0"),
                        // and a player without real-name verification gives setIsRealName("1").
                        realName.setIsRealName(playerExtraInfo.getIsRealName() ? "0" : "1");
                        realName.setIsAdult(playerExtraInfo.getIsAdult() ? "0" : "1");
                        realName.setPlayerId(playerExtraInfo.getPlayerId());
                        realName.setPlayerduration(playerExtraInfo.getPlayerDuration());
                    } else {
                        Log.d(TAG, "Player extra info is empty.");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                        Log.d(TAG, "onFailure2: " + result);
                    }
                }
            });
        }
    }


    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    /**
     * Starts the periodic query when a transactionId exists and none has started yet. It then
     * answers right away from the current cache. The query runs asynchronously, so this call
     * returns data from earlier queries, or code 1 with null while nothing is cached.
     */
    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {
        Logger.d(TAG, "getRealNameInfo: ");
        if (!StringUtils.isBlank(transactionId) && !checkRealnameIsOpen) {
            timer = new Timer();
            // Runs immediately and then every 15 * 60 * 1000 = 900000 ms, which is 15 minutes, on
            // the Timer's own thread. It keeps running until onDestroy cancels it.
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   Log.d(TAG, "run: ");
                                   // The flag is set by the task rather than at scheduling time.
                                   // It stays true after onDestroy cancels the timer, so no later
                                   // call schedules a new one.
                                   checkRealnameIsOpen = true;
                                   checkUserInfo(transactionId);
                               }
                           },
                    0, 15 * 60 * 1000);
        } else {
            Logger.e(TAG, "transactionId:" + transactionId + "|checkRealnameIsOpen:" + checkRealnameIsOpen);
        }

        // The answer does not wait for the first scheduled query, which was only just started.
        if (realName != null) {
            sdkCallback.onCallback(0, realName);
        } else {
            Logger.d(TAG, "realName is null");
            sdkCallback.onCallback(1, null);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
    }

    /**
     * Sends a new GAMEBEGIN when the activity restarts after a stop that sent GAMEEND, replacing
     * the stored transactionId.
     */
    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart: ");
        if (!StringUtils.isBlank(playerId)) {
            reportGameOnlineTime(playerId);
        }
        Log.d(TAG, "reportGameOnlineTime: " + playerId);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
    }

    /**
     * Each stop ends the play session with GAMEEND when a player is known. onRestart begins the
     * next one.
     */
    @Override
    public void onStop(Activity activity) {
        Logger.d(TAG, "onStop");
        if (!StringUtils.isBlank(playerId)) {
            Log.d(TAG, "reportGameOfflineTime: ");
            reportGameOfflineTime(playerId);
        }
    }

    /**
     * Cancels the real-name timer before sending the final GAMEEND, so no further extra-info
     * queries start after destroy.
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: ");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!StringUtils.isBlank(playerId)) {
            Log.d(TAG, "reportGameOfflineTime: ");
            reportGameOfflineTime(playerId);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Returns the same unique id that handleSignInResult sends as deviceId in the login result.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

}
