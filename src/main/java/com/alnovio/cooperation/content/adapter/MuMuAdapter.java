/*
 * Adapts an external channel SDK, reached through its Api singleton, to the SdkAdapter contract
 * the container calls. init registers a HubActionAdapter whose callbacks drive the adapter's
 * state: onInit sets isInit, and onLogin hands the user info to switchLogin, which binds the
 * channel uid and token with the backend through ApiFacade before reporting a JSON login result.
 * login needs isInit, pay needs mIsLogin, and role submission needs both, so calls must come in
 * the order init, login, then pay. pay first creates a backend order, then maps it into the
 * channel's PayInfo. Asynchronous results reach the game through the SdkCallback fields stored by
 * the calling methods.
 */
package com.alnovio.cooperation.content.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.HubActionAdapter;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MuMuAdapter implements SdkAdapter {

    private static final String TAG = "TTSDK:MuMuAdapter";
    private Activity activity;
    /**
     * Set only by the onInit callback on code 0. It stops init from registering again and makes
     * login refuse to run before the SDK is ready.
     */
    private boolean isInit = false;
    /**
     * Channel login state: set by onLogin and by a successful backend bind, cleared by onLogout
     * and by failures. performLogin, performLogout and performPay check it to skip channel calls.
     */
    private boolean mIsLogin = false;
    /**
     * Returned by isAccessTokenTimeout; this class only reads it.
     */
    boolean mAccessTokenTimeout = false;
    private HubAction mAction;
    int orientation;
    /**
     * Stored for results that arrive later: the login callback is set by login, the logout
     * callback by setLogoutListener. Each is null-checked before use because either may be unset.
     */
    SdkCallback<String> loginSdkCallback, logoutSdkCallback;
    /**
     * chnlUid is filled in switchLogin from the channel user info and also pushed into ApiFacade.
     */
    String chnlUid, token;
    /**
     * Stored by pay and used by onPay; a later pay call replaces it, so only the latest request
     * receives the channel result.
     */
    SdkCallback<String> paySdkCallback;
    /**
     * Activity from the latest login call, passed to the notice request when the bind fails.
     */
    private Activity loginActivity;

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void prepare(Context context) {
        Logger.d(TAG, "prepare...");

    }

    /**
     * While isInit is false, every call registers a new callback handler. After a successful
     * onInit, later calls only update the activity, and their sdkCallback is never invoked.
     * gameInfo, debug and orientation are not used here.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init...");
        this.activity = activity;
        Logger.d(TAG, "isInit... = " +isInit);
        if (!isInit) {
            initMuMu(activity, sdkCallback);
        }
    }


    @Override
    public void uninit(Context context, SdkCallback<String> sdkCallback) {
        // Asks the channel to quit, using the activity saved by init. The sdkCallback is not
        // called; the process only ends through onQuit.
        Logger.d(TAG, "logout ...");
        performQuit(activity);
    }

    /**
     * Creates the channel splash on the activity, then builds and registers the event handler.
     * onInit arrives later and reports to sdkCallback with 0 on success and 1 on failure.
     */
    private void initMuMu(final Activity activity, SdkCallback<String> sdkCallback) {
        /**
         * splash 创建
         */
        Api.getInstance().splashCreate(activity);
        Logger.d(TAG, "initMuMu splash  Create called...");
        /**
         * 创建事件回调
         */
        mAction = new HubActionAdapter() {
            @Override
            public void onInit(int code, String msg) {
                Logger.d(TAG, "onInit code = " + code);
                if (code == 0) {
                    //初始化成功
                    isInit = true;
                    sdkCallback.onCallback(0, "init success");
                } else {
                    //初始化失败
                    sdkCallback.onCallback(1, "init fail");
                }

            }


            @Override
            public void onLogin(int code, String msg, UserInfo userInfo) {
                // Code 0 is only half the login: switchLogin must still bind with the backend
                // before loginSdkCallback hears of success.
                mIsLogin = (code == 0) ? true : false;
                Logger.d(TAG, "onLogin" + (code == 0 ? userInfo.toString() : "fail:" + code + msg));
                if (code == 0) {
                    switchLogin(userInfo);
                } else {
                    mIsLogin = false;
                    if (loginSdkCallback != null) {
                        loginSdkCallback.onCallback(1, "登录失败");
                    }
                }
            }

            @Override
            public void onPay(int code, String msg, PayInfo payInfo) {
                // payInfo is printed only on code 0, where it is expected to be present.
                Logger.d(TAG, "onPay" + (code == 0 ? payInfo.toString() : "fail:" + code + msg));
                if (code == 0) {
                    Logger.i(TAG, "pay success");
                    if (paySdkCallback != null) {
                        paySdkCallback.onCallback(0, "支付成功");
                    }
                } else {
                    if (paySdkCallback != null) {
                        paySdkCallback.onCallback(1, "支付失败");
                    }
                }

            }

            @Override
            public void onLogout() { //注销账户
                mIsLogin = false;
                Logger.d(TAG, "onLogout called");
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "success");
                }
            }

            @Override
            public void onQuit(boolean hasCloseBtn) {
                Logger.d(TAG, "onQuit realQuit = " + hasCloseBtn);
                // When hasCloseBtn is true, the handler is unregistered so no further events
                // arrive, every app task is finished, and the process is killed, with System.exit
                // as a second stop. When it is false, nothing happens.
                if (hasCloseBtn) {
                    Api.getInstance().unregister(mAction);
                    exitAPP(activity);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        };

        //向 api 注册该例的事件回调
        Api.getInstance().setDebugMode(false);
        // Registration comes last so that the handler is fully built before any event can reach
        // it.
        Api.getInstance().register(mAction);
    }

    /**
     * Finishes and removes every task of this app; getAppTasks needs API 21, which is why the
     * method carries the target annotation.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void exitAPP(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            appTask.finishAndRemoveTask();
        }
    }

    public final void performQuit(Activity activity) {
        Api.getInstance().quit(activity);
    }

    /**
     * 调用登录接口
     */
    public final void performLogin(Activity activity) {
        // Skips the channel login when already logged in, so the stored login callback gets no
        // result from this call.
        if (mIsLogin) {
            return ;
        }
        Api.getInstance().login(activity);
    }

    //注销账户
    public void performLogout(Activity activity) {
        // Without a channel login there is nothing to log out of, so no onLogout event follows.
        if (!mIsLogin) {
            return;
        }
        Api.getInstance().logout(activity);
    }

    //游戏支付
    public void performPay(Activity activity, PayInfo payInfo) {
        // A payment request is only sent for a logged-in user; otherwise the stored pay callback
        // is not called.
        if (!mIsLogin) {
            return;
        }
        Api.getInstance().pay(activity, payInfo);
    }

    /**
     * Copies the channel uid and token into ApiFacade, then exchanges them with the backend
     * through bindUidSession. Only a network success stores the backend session id and uid and
     * sends the game a JSON string holding deviceId, gameId, identifyId, userId and accessToken;
     * for example, a response uid of 1001 yields userId 1001.
     */
    private void switchLogin(UserInfo userInfo) {
        Logger.i(TAG, "login");
        // A null user info returns at once, leaving loginSdkCallback uncalled while mIsLogin keeps
        // the true value set by onLogin.
        if (null == userInfo) {
            return;
        }
        chnlUid = userInfo.getUid();
        String token = userInfo.getToken();

        ApiFacade.getInstance().setChnlId("MuMu");
        ApiFacade.getInstance().setChnlUid(chnlUid);
        ApiFacade.getInstance().setChnlSession(token);

        BindUidSessionInfo bindInfo = new BindUidSessionInfo();
        bindInfo.setChnlId("MuMu");
        bindInfo.setChnlToken(token);
        bindInfo.setChnlUserid(chnlUid);
        bindInfo.setExInfo(userInfo.getExtra());
        Logger.d(TAG, "username = " + chnlUid);
        ApiFacade.getInstance().bindUidSession(bindInfo, new RequestCallback<BindUidSessionResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> reqParams, BindUidSessionResponse bindUidSessionResponse) {
                super.onNetSucc(url, reqParams, bindUidSessionResponse);
                Logger.i(TAG, "login success");
                // mIsLogin is set before the callback check, so it becomes true even when no login
                // callback is stored.
                mIsLogin = true;
                if (null != loginSdkCallback) {
                    // With a null response the user still counts as logged in, but the game gets
                    // no result.
                    if (null != bindUidSessionResponse) {
                        ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                        ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                        try {
                            JSONObject loginParas = new JSONObject();
                            loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                            loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                            loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                            loginParas.put("userId", bindUidSessionResponse.getUid());
                            loginParas.put("accessToken", bindUidSessionResponse.getAccessToken());
                            Logger.d(TAG, "loginParas userId = " + bindUidSessionResponse.getUid());
                            loginSdkCallback.onCallback(0, loginParas.toString());
                        } catch (Exception e) {
                            // A JSON error is only printed; the login callback is then not
                            // invoked.
                            e.printStackTrace();
                        }
                    }

                    Logger.i(TAG, "Success");
                }
            }

            @Override
            public void onNetError(String url, Map<String, String> reqParams, String errno, String errmsg) {
                super.onNetError(url, reqParams, errno, errmsg);
                Logger.i(TAG, "login error");
                if (null != loginSdkCallback) {
                    loginSdkCallback.onCallback(1, "login error");
                }
                mIsLogin = false;
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG, "login fail");

                // On failure the adapter also requests the operations notice, using the activity
                // from the last login call.
                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", loginActivity, 1);   //获取公告

                if (null != loginSdkCallback) {
                    loginSdkCallback.onCallback(1, "login fail");
                }
                mIsLogin = false;
            }
        });
    }

    @Override
    public void login(Activity activity, String params, SdkCallback<String> sdkCallback) {
        // Without a finished init, the caller gets code 1 at once and no channel login starts.
        if (isInit) {
            loginSdkCallback = sdkCallback;
            loginActivity = activity;
            Logger.i(TAG, "login");
            // The resolution is recorded from the activity before the channel login starts.
            ApiFacade.getInstance().setResolution(activity);
            performLogin(activity);
        } else {
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need init");
            }
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout");
        // Backend logout runs first, and only its success triggers the channel logout, whose
        // onLogout event then clears mIsLogin and notifies logoutSdkCallback. Errors report code 1
        // and leave mIsLogin unchanged. When not logged in, nothing happens and no callback fires.
        if (mIsLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> reqParams, Void aVoid) {
                    super.onNetSucc(url, reqParams, aVoid);
                    Logger.i(TAG, "logout onNetSucc");
                    performLogout(activity);
                }

                @Override
                public void onNetError(String url, Map<String, String> reqParams, String errno, String errmsg) {
                    Logger.e(TAG, "url: " + url + " params: " + reqParams + " errno: " + errno + " errmsg: " + errmsg);
                    if (null != logoutSdkCallback) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                    if (null != logoutSdkCallback) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {

    }

    @Override
    public void showFloatView(Activity activity) {
        Logger.d(TAG, "showFloatView");
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.d(TAG, "hideFloatView");
    }

    @Override
    public void pay(final Activity activity, final com.alnovio.cooperation.container.bean.PayInfo info, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "pay");
        // Not logged in means code 1 at once. Otherwise the callback is stored for onPay before
        // the backend order is requested.
        if (mIsLogin) {
            paySdkCallback = sdkCallback;
            ApiFacade.getInstance().createOrder(info, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> reqParams, PayResponse payResponse) {
                    super.onNetSucc(url, reqParams, payResponse);
                    Logger.d(TAG, "game pay: begin");
                    // The channel payment starts only after the backend order exists, because the
                    // order's trade number and notify URL go into the request.
                    PayInfo payInfo = createPayReq(info, payResponse);
                    performPay(activity, payInfo);
                }

                @Override
                public void onNetError(String url, Map<String, String> reqParams, String errno, String errmsg) {
                    super.onNetError(url, reqParams, errno, errmsg);
                    Logger.i(TAG, "pay error");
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
        } else {
            Logger.i(TAG, "need login");
            if (null != sdkCallback) {
                sdkCallback.onCallback(1, "need login");
            }
        }
    }

    /**
     * Maps one backend order into a single-item channel order: the backend trade number as the
     * game order id, the game's trade number as the goods id, a count of 1, and the same fen
     * amount for the unit, order and actual price.
     */
    private PayInfo createPayReq(com.alnovio.cooperation.container.bean.PayInfo info, PayResponse payResponse) {
        PayInfo payInfo = new PayInfo();

        // 订单号
        payInfo.setGameOrderId(payResponse.getSsdkTradeNo());
        // 商品id
        payInfo.setGoodsId(info.getCpTradeNo());
        // 商品名称
        payInfo.setGoodsName(info.getSubject());
        // 购买数量
        payInfo.setGoodsCount(1);
        // 将单价转化为分
            Logger.d(TAG, "payInfo.getCpFee() = " + String.valueOf(info.getCpFee()));
            // The fee is converted from yuan to fen, rounded to the nearest fen: 6.5 becomes 650.
            Float fee = (float) Math.round(info.getCpFee().floatValue() * 100.0F);
            // Rounding matters with float math: 19.99 times 100 can come out as 1998.9999, and
            // Math.round turns it into 1999.
            Logger.d(TAG, "fee = " + fee);
            // intValue reads the already rounded whole number, so 6.5 yuan gives 650 for all three
            // price fields.
            payInfo.setGoodsPrice(fee.intValue());
            // 订单实际总价
            payInfo.setOrderPrice(fee.intValue());
            // 实际总价
            payInfo.setActualPrice(fee.intValue());

        // 沿用人民币
        payInfo.setCurrency("CNY");
        // The notify URL comes from the backend order response.
        payInfo.setNotifyUrl(payResponse.getNotifyUrl());

        // The reserved field gets a fixed three-key JSON string; if building it throws, the field
        // stays unset and the error is ignored.
        try {
            JSONObject json = new JSONObject();
            json.put("key1", "value1");
            json.put("key2", "value2");
            json.put("key3", "value3");
            payInfo.setReserved(json.toString());
        } catch (Exception ignored) {
        }
        return payInfo;
    }

    /**
     * Shows the splash only while DefaultSDKImpl.isSplash is false. The flag is set when the
     * dialog is dismissed, not when it is shown. The layout is inflated through a PluginContext
     * for the content package, so its resources come from that package.
     */
    private void showSplash(Activity act) {
        if (!DefaultSDKImpl.isSplash) {
            PluginContext ctx = new PluginContext(act, "com.alnovio.cooperation.content");
            final SplashDialog dialog = new SplashDialog(act);
            PluginLayoutInflater inflater = new PluginLayoutInflater(ctx);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.splashbili, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DefaultSDKImpl.isSplash = true;
                }
            });
            // The content view is sized to the display's width and height in pixels, so the splash
            // fills the screen.
            int width = act.getWindowManager().getDefaultDisplay().getWidth();
            int height = act.getWindowManager().getDefaultDisplay().getHeight();
            dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(width, height));
            dialog.show();
        }
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, String dataType, int serverId, String serverName, String roleID, String roleName, int roleLevel, int vip, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Reports only when both initialized and logged in; otherwise the call is dropped without
        // notice. Every value is turned into a string, with type fixed to CHARACTER and dataType
        // sent as action; a null power becomes the text null.
        if (isInit && mIsLogin) {
            Map<String, String> datas = new ArrayMap<>();
            datas.put("type", "CHARACTER");
            datas.put("serverId", String.valueOf(serverId));
            datas.put("serverName", serverName);
            datas.put("roleId", roleID);
            datas.put("roleName", roleName);
            datas.put("level", String.valueOf(roleLevel));
            datas.put("vip", String.valueOf(vip));  // 设置vip等级
            datas.put("power", String.valueOf(power));
            datas.put("action", dataType);
            // Results are only logged; the game receives no callback for role reports.
            ApiFacade.getInstance().onCharacterEvent(datas, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> reqParams, Void aVoid) {
                    super.onNetSucc(url, reqParams, aVoid);
                    Logger.d(TAG, "game savePlayerInfo: begin");

                }

                @Override
                public void onNetError(String url, Map<String, String> reqParams, String errno, String errmsg) {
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
    public boolean isLogin() {
        return mIsLogin;
    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getAccountName() {
        return "";
    }

    /**
     * The uid and the session below are set by a successful backend bind in switchLogin.
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getChnlName() {
        return "MuMu";
    }

    @Override
    public String getCpId() {
        return "";
    }

    /**
     * The same unique id is sent as deviceId in the login JSON.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Lifecycle hooks only log; they are not forwarded to the channel SDK.
     */
    @Override
    public void onResume(Activity activity) {
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Permission results are not handled by this adapter.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
