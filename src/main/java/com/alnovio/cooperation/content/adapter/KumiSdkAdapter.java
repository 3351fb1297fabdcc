/*
 * Bridges the host container's SDK calls to a channel SDK manager and to the backend reached
 * through ApiFacade. init must run first, because the manager reference is set on the main thread
 * only once init's posted task runs; login, setLogoutListener and logout then use that reference.
 * Login pairs the channel account with a backend session, and pay creates a backend order before
 * the channel payment screen opens. Role submissions are cached in fields that pay reuses. Every
 * outcome reaches the caller as a SdkCallback code, 0 for success and 1 for failure.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KumiSdkAdapter implements SdkAdapter {
    /**
     * Channel SDK manager, assigned inside init's main-thread task and later by the splash dismiss
     * listener. onDestroy checks it for null, but the other callers do not.
     */
    HuosdkManager sdkManager;
    /**
     * Receives every logout result, whether it comes from the channel logout listener or from a
     * failed backend logout in logout. uninit clears it, so logout events after that are not
     * reported.
     */
    private SdkCallback<String> logoutSdkCallback;
    private static final String TAG = "TTSDK:KumiSdkAdapter";
    private SdkCallback<String> loginSdkCallback;
    /**
     * Set only by the init listeners. uninit reads it to decide whether to tear the SDK down.
     */
    private boolean isInit;
    /**
     * True only after the backend bind in login returns a non-null result. Logout success of any
     * type, uninit, and every login failure path clear it.
     */
    private boolean isLogin;
    /**
     * Snapshot of the last submitGameRoleInfo call. pay reads lastCtime, lastRoleLevel and
     * lastVipLevel from it and takes role id, name and server from PayInfo.
     */
    String lastRoleId;
    String lastRoleName;
    int lastVipLevel;
    int lastRoleLevel;
    int lastServerId;
    String lastCtime;
    String lastMtime;
    String lastServerName;
    
    @Override
    public void prepare(Context context) {

    }

    /**
     * Calls the callback with 0 when the channel SDK reports success and with 1 on error; nothing
     * is returned directly.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        // Everything is posted to the main thread, so init returns before the SDK has started.
        // sdkManager stays null until this task runs, and login, setLogoutListener and logout
        // dereference it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The DefaultSDKImpl.isSplash flag chooses the path. When it is false a splash
                // dialog is shown first and initSdk runs only from its dismiss listener, so the
                // init callback waits until the splash closes. When it is true, init starts at
                // once.
                if (!DefaultSDKImpl.isSplash) {
                    // The plugin context bound to the content package lets the inflater resolve
                    // R.layout.splash from the plugin's own resources rather than the host
                    // activity's.
                    PluginContext pluginContext = new PluginContext(activity, "com.alnovio.cooperation.content");
                    SplashDialog splashDialog = new SplashDialog(activity);
                    PluginLayoutInflater inflater = new PluginLayoutInflater(pluginContext);
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.splash, null);
                    splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            sdkManager = HuosdkManager.getInstance();
                            sdkManager.initSdk(activity, new OnInitSdkListener() {
                                @Override
                                public void initSuccess(String code, String msg) {
                                    Logger.d(TAG, "initSdk="+msg);
                                    Logger.d(TAG,"init success");
                                    isInit = true;
                                    if(sdkCallback != null){
                                        sdkCallback.onCallback(0,"Success");
                                    }
                                }

                                @Override
                                public void initError(String code, String msg) {
                                    Logger.d(TAG,"init fail");
                                    isInit = false;
                                    if(sdkCallback != null){
                                        sdkCallback.onCallback(1,"Fail");
                                    }
                                }
                            });
                        }
                    });
                    // Sizes the splash to the full default display width and height, for example
                    // 1080 by 1920 pixels, so it covers the screen.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
                    splashDialog.setContentView(layout, layoutParams);
                    splashDialog.show();
                }else{
                    sdkManager = HuosdkManager.getInstance();
                    sdkManager.initSdk(activity, new OnInitSdkListener() {
                        @Override
                        public void initSuccess(String code, String msg) {
                            Logger.d(TAG, "initSdk="+msg);
                            Logger.d(TAG,"init success");
                            isInit = true;
                            if(sdkCallback != null){
                                sdkCallback.onCallback(0,"Success");
                            }
                        }

                        @Override
                        public void initError(String code, String msg) {
                            Logger.d(TAG,"init fail");
                            isInit = false;
                            if(sdkCallback != null){
                                sdkCallback.onCallback(1,"Fail");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Shows a confirm-exit dialog rather than tearing down at once. The result arrives only if the
     * user confirms.
     */
    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "unint");

        new AlertDialog.Builder(context)
                .setTitle("确认退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The teardown only runs when init succeeded; a confirmed exit is
                        // answered either way. Pressing the negative button never calls
                        // sdkCallback.
                        if (isInit) {
                            logoutSdkCallback = null;
                            isInit = false;
                            isLogin=false;
                            // Releases the channel SDK. The flags are reset before this call, so
                            // isLogin() reports false afterwards.
                            sdkManager.recycle();
                        }
                        sdkCallback.onCallback(0,"uninit success");
                        Logger.i(TAG,"uninit success");

                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {


                    }
                })
                .create()
                .show();

    }

    /**
     * Login runs in two stages: the channel login UI, then a backend bind of the channel account.
     * sdkCallback receives 0 only after both succeed.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "LOGIN...");
        loginSdkCallback = sdkCallback;
        // Attaches a new listener on each login call before the login UI opens, so that this
        // call's sdkCallback is the one captured.
        sdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                final String uid=logincallBack.mem_id;
                final String token = logincallBack.user_token;
                Logger.d(TAG, "登陆memId=" + logincallBack.mem_id);

                    // The float view is shown as soon as the channel login succeeds, before the
                    // backend bind has answered.
                    sdkManager.showFloatView();

                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                // The channel id, uid and token are stored in ApiFacade and also sent in the bind
                // request. "KM" matches getChnlName, so both refer to the same channel.
                ApiFacade.getInstance().setChnlId("KM");
                ApiFacade.getInstance().setChnlUid(uid);
                ApiFacade.getInstance().setChnlSession(token);
                bindUidSessionInfo.setChnlId("KM");
                bindUidSessionInfo.setChnlUserid(uid);
                bindUidSessionInfo.setChnlToken(token);
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo,new RequestCallback<BindUidSessionResponse>(){
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                super.onNetSucc(url, params, result);
                                Logger.d(TAG, "sdkCallback : " + sdkCallback + ",result : " + result);
                                if(sdkCallback != null) {
                                    // A successful response with a null body gives no callback and
                                    // leaves isLogin as it was.
                                    if(result != null) {
                                        Logger.d(TAG, "login success2");
                                        // The session id and uid returned by the backend become
                                        // the values that getSession and getUid return later.
                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                        ApiFacade.getInstance().setUid(result.getUid());
                                        isLogin = true;
                                        sdkCallback.onCallback(0,"SUCCESS");
                                    }
                                    Logger.i(TAG, "Succ");
                                }
                            }
                            @Override
                            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                                super.onNetError(url, params, errno, errmsg);
                                Logger.d(TAG, "login error1");
                                sdkCallback.onCallback(1,"ERROR");
                                isLogin = false;
                            }
                            @Override
                            public void onFail(int errorNo, String errmsg) {
                                super.onFail(errorNo, errmsg);

                                Logger.d(TAG, "login error2");
                                //上报
                                String url = "http://203.0.113.1/v2/operation/notice";
                                // onFail sends an operations notice with code 1 before reporting
                                // the failure. onNetError reports the failure without sending one.
                                ApiFacade.getInstance().yunWeiNotice(url,activity,1);
                                sdkCallback.onCallback(1,"ERROR");
                                isLogin = false;
                            }
                        });

            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Logger.d(TAG,"login error1");
                sdkCallback.onCallback(1,"ERROR");
                isLogin = false;
            }
        });
        // The login UI opens only after the listener is in place. Otherwise an immediate result
        // could reach no listener.
        sdkManager.showLogin(true);

    }



    @Override
    public void setLogoutListener(final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "logoutListener...");
        logoutSdkCallback = sdkCallback;

        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                Logger.d(TAG, "登出成功，类型type=" + type + " code=" + code + " msg=" + msg);
                // Types 1, 2 and 3 are labelled in the logs as normal exit, account switch and
                // login expiry. They share the same success handling, and any other type is logged
                // and nothing else.
                if (type == 1) {
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0,  "logout success");
                    }
                    Logger.i(TAG,"正常退出成功");
                }
                if (type == 2) {
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                    Logger.i(TAG,"切换账号退出成功");
                    // After an account switch the float view is shown again. The other logout
                    // types leave it alone.
                    sdkManager.showFloatView();
                }
                if (type == 3) {
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                    Logger.i(TAG,"登陆过期推出成功");
                }
            }

            @Override
            public void logoutError(int type, String code, String msg) {
                if (type == 1) {
                    if(logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                    Logger.d(TAG,"正常退出失败");
                }
                if (type == 2) {
                    if(logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                    Logger.d(TAG,"切换账号退出失败");
                }
                if (type == 3) {
                    if(logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                    Logger.d(TAG,"登出过期退出失败");
                }
            }
        });
    }

    /**
     * Does nothing when not logged in, and no callback fires. Otherwise the backend session is
     * ended first, and only on success does the channel SDK log out, which in turn triggers the
     * listener from setLogoutListener.
     */
    @Override
    public void logout(Activity activity) {
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG,"logout ing...");
                    // The success result of a logout reaches the caller only through the channel
                    // logout listener. This method itself never reports 0.
                    sdkManager.logout();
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
                public void onFail(int errorNo, String errmsg) {
                    super.onFail(errorNo, errmsg);
                    Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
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
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // The backend order is created first, and its trade number becomes the channel's
        // cp_order_id. Without a successful order the payment screen never opens.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>(){
            @Override
            public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                super.onNetSucc(url, params, result);
                Logger.d(TAG, "pay ing ...");
                Logger.d(TAG, "secret:" + result.getNotifyUrl());

                // Formats the fee with exactly two decimals, a decimal point whatever the locale, and
                // no forced leading zero. A fee of 6 gives "6.00" and 0.5 gives ".50", both of which
                // parseFloat accepts.
                DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                // DecimalFormat rounds half-even by default, so a fee of 6.125 becomes "6.12" and
                // is then parsed to 6.12f for the product price.
                String fee=df.format(payInfo.getCpFee());

                String exInfo = payInfo.getExInfo();
                // The product id is the text after the first "=" in the fifth ";"-separated field
                // of exInfo. For "a;b;c;d;pid=1001" it is "1001". exInfo therefore needs at least
                // five fields, the fifth holding an "=", or this handler throws.
                String[] split = exInfo.split(";");
                String productID = split[4].split("=")[1];
                CustomPayParam customPayParam = new CustomPayParam();
                customPayParam.setCp_order_id(result.getSsdkTradeNo());
                customPayParam.setProduct_price(Float.parseFloat(fee));
                // One unit per order at an exchange rate of 1, so the whole fee is charged as the
                // single product's price.
                customPayParam.setProduct_count(1);
                customPayParam.setProduct_id(productID);
                customPayParam.setProduct_name(payInfo.getSubject());
                customPayParam.setProduct_desc(payInfo.getBody());
                //人民币与游戏币的兑换比率
                customPayParam.setExchange_rate(1);
                //游戏币名称
                customPayParam.setCurrency_name("金锭");
                //扩展信息
                customPayParam.setExt("穿透");
                // Mixes two sources. The create time and the role and VIP levels come from the
                // last submitGameRoleInfo call, while the role id, name and server come from
                // payInfo. Before any role submission, lastCtime is null and both levels are 0.
                RoleInfo roleInfo = submitRole(lastCtime, System.currentTimeMillis()/1000 + "", "", 0, payInfo.getRoleId(), lastRoleLevel, payInfo.getRoleName(), lastVipLevel, payInfo.getServerId(), payInfo.getServerName());
                customPayParam.setRoleinfo(roleInfo);


                // Only channel payment results reach sdkCallback from here. A backend failure is
                // reported by the two handlers below, each with its own message.
                sdkManager.showPay(customPayParam, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                        double money = paymentCallbackInfo.money;
                        String msg = paymentCallbackInfo.msg;
                        Logger.d(TAG, "支付金额 ： " + money + " 支付成功提示 ： " + msg);
                        Logger.i(TAG,"pay success");
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(0, "支付成功");
                        }

                    }

                    @Override
                    public void paymentError(PaymentErrorMsg payerror) {
                        int code = payerror.code;
                        double money = payerror.money;
                        String msg = payerror.msg;
                        Logger.d(TAG, "支付金额 ： " + money + " 支付失败提示 ： " + msg + "错误码 ： " + code);
                        Logger.i(TAG,"pay failed");
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, "支付失败");
                        }
                    }
                });
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG,"pay error");
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay error");
                }
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                super.onFail(errorNo, errmsg);
                Logger.i(TAG,"pay fail");
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay fail");
                }
            }
        });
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
        // Returns the backend uid saved by the login bind, not the channel mem_id.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }


    /**
     * Caches the role data on every call, then reports it only while logged in. Reporting goes
     * first to the backend, and only after that succeeds does it go to the channel SDK.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleID, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        // createTime stays 0 when exInfo is not JSON or lacks "createTime". The cached lastCtime then
        // becomes "0".
        long createTime = 0;
        try {
            JSONObject jsonObject = new JSONObject(exInfo);
            createTime = jsonObject.getLong("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(TAG,"submitGameRoleInfo");
        // Both times are in epoch seconds as strings. For exInfo {"createTime":12345}, lastCtime
        // becomes "12345".
        lastCtime = String.valueOf(createTime);
        lastMtime = System.currentTimeMillis()/1000 + "";
        lastRoleId = roleID;
        lastRoleLevel = roleLevel;
        lastRoleName = roleName;
        lastVipLevel = vipLevel;
        lastServerId = serverId;
        lastServerName = serverName;
        if (isLogin) {
            Map<String, String> param = new ArrayMap<>();
            param.put("type", "CHARACTER");
            param.put("serverId", String.valueOf(serverId));
            param.put("serverName", serverName);
            param.put("roleId", roleID);
            param.put("roleName", roleName);
            param.put("level", String.valueOf(roleLevel));
            param.put("vip", String.valueOf(vipLevel));
            // String.valueOf on a null Long gives the text "null", so a missing power value is
            // sent as that string.
            param.put("power", String.valueOf(power));
            param.put("action", type);

            ApiFacade.getInstance().onCharacterEvent(param, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    // lastCtime is read when the backend response arrives, not when this method
                    // was called. A submission that lands in between would supply its own create
                    // time.
                    RoleInfo roleInfo = submitRole(lastCtime, System.currentTimeMillis()/1000 + "", "", 0, roleID, roleLevel, roleName, vipLevel, serverId, serverName);
                    // Marks the role as role type 1 for the channel. The RoleInfo built in pay is
                    // not marked this way.
                    roleInfo.setRole_type(1);
                    sdkManager.setRoleInfo(roleInfo, new SubmitRoleInfoCallBack() {
                        @Override
                        public void submitSuccess() {
                           Logger.i(TAG, "Succ");
                        }

                        @Override
                        public void submitFail(String msg) {
                            Logger.i(TAG, "fail");
                        }
                    });

                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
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

    /**
     * Builds the channel RoleInfo. Every value here comes from the arguments and never from the
     * cache.
     */
    private RoleInfo submitRole(String ctime, String mtime, String partyName, float balance, String roleId,
                                int roleLevel, String roleName, int vipLevel, int serverId, String serverName) {

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRolelevel_ctime(ctime);
        roleInfo.setRolelevel_mtime(mtime);
        roleInfo.setParty_name(partyName);
        roleInfo.setRole_balence(balance);
        roleInfo.setRole_id(roleId);
        roleInfo.setRole_level(roleLevel);
        roleInfo.setRole_name(roleName);
        roleInfo.setRole_vip(vipLevel);
        // The numeric server id is sent as text, so server 3 becomes "3".
        roleInfo.setServer_id(String.valueOf(serverId));
        roleInfo.setServer_name(serverName);
        return roleInfo;
    }


    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendData) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {

    }

    @Override
    public void onCreate(Activity activity) {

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

    /**
     * Recycles only if init's main-thread task has already assigned the manager. Before that the
     * reference is still null.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (sdkManager != null) {
            sdkManager.recycle();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getChnlName() {
        // Returns the same channel id that login stores in ApiFacade and sends in the bind
        // request.
        return "KM";
    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder's unique id, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
