/*
 * Connects the container's SdkAdapter calls to the HuoSdkManager channel SDK, with the backend
 * reached through ApiFacade in between. init shows a one-time splash and starts the channel SDK,
 * and its asynchronous success sets isInit. login needs isInit; it opens the channel login screen,
 * then exchanges the channel user id and URL-encoded token with the backend for a uid and session,
 * and only that exchange sets isLogin. pay and logout need isLogin and both call the backend
 * before the channel SDK. Logout outcomes reach the game through the callback stored by
 * setLogoutListener, which, like every other sdkManager user, must run after init has assigned the
 * manager.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huosdk.gamesdk.HuoSdkManager;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;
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
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.net.URLEncoder;
import java.util.Map;

public class YiXingSdkAdapter implements SdkAdapter {
    private static final String TAG = "YiXingSdkAdapter";
    /**
     * Starts null and is assigned only in init, so login, logout, pay, setLogoutListener,
     * submitGameRoleInfo and onDestroy all depend on init having been called first.
     */
    HuoSdkManager sdkManager;
    /**
     * Becomes true only in the channel SDK's init success callback and false again on init error
     * or a confirmed uninit; login returns silently while it is false.
     */
    private boolean isInit;
    /**
     * Set true only when the backend binding in login returns non-null data, and cleared by
     * loginError, backend login errors, channel logout success and uninit; pay and logout return
     * while it is false, and login returns while it is true.
     */
    private boolean isLogin;
    /**
     * Shared by the channel logout listener and the backend error branches of logout so all logout
     * outcomes reach one receiver; uninit sets it to null, after which those outcomes are only
     * logged.
     */
    private SdkCallback<String> logoutSdkCallback;
    boolean mAccessTokenTimeout = false;

    /**
     * DefaultSDKImpl.isSplash is static and turns true only when the dialog is dismissed, so the
     * splash is shown on the first init and on any init that runs before the earlier splash was
     * dismissed.
     */
    private void showSplash(Activity activity) {
        if (!DefaultSDKImpl.isSplash) {
            // The splash layout is inflated through a PluginLayoutInflater over a PluginContext
            // created for the content package, not through the activity's own inflater.
            PluginContext pluginContext = new PluginContext(activity, "com.alnovio.cooperation.content");
            SplashDialog dialog = new SplashDialog(activity);
            PluginLayoutInflater pluginLayoutInflater = new PluginLayoutInflater(pluginContext);
            LinearLayout splash = (LinearLayout) pluginLayoutInflater.inflate(R.layout.splash_yixing, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DefaultSDKImpl.isSplash = true;
                }
            });

            // The content is sized to the default display's width and height read at this moment,
            // so it fills the screen in whatever orientation is active when init runs.
            dialog.setContentView(splash, new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight()));
            dialog.show();
        }

    }

    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        // The splash does not block initialisation; the channel SDK starts while it is on screen.
        showSplash(activity);
        sdkManager = HuoSdkManager.getInstance();
        // Completion is reported later through the listener, 0 on success and 1 on error, so
        // returning from init does not mean the SDK is ready.
        sdkManager.initSdk(activity,
                new OnInitSdkListener() {
                    @Override
                    public void initSuccess(String msg, String code) {
                        Log.d(TAG, "initSuccess:" + msg + "|" + code);
                        isInit = true;
                        sdkCallback.onCallback(0, "init success");
                    }

                    @Override
                    public void initError(String msg, String code) {
                        Log.d(TAG, "initSuccess:" + msg + "|" + code);
                        isInit = false;
                        sdkCallback.onCallback(1, "init fail");
                    }
                });
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        // Only the positive button acts, and only when init had succeeded: then both flags and the
        // stored logout callback are cleared and sdkCallback gets 0. The negative button, or
        // confirming while not initialised, closes the dialog without calling sdkCallback.
        new AlertDialog.Builder(context)
                .setTitle("确认退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isInit) {
                            logoutSdkCallback = null;
                            isInit = false;
                            isLogin = false;
                            sdkCallback.onCallback(0, "uninit success");
                            Logger.i(TAG, "uninit success");
                        }
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        // Both guards return without calling sdkCallback, so a caller gets no answer when init has
        // not succeeded or a login is already complete.
        if (isInit == false) {
            return;
        }
        if (isLogin) {
            return;
        }

        Log.d(TAG, "login: ");
        // The listener is registered before showLogin is called so that the login result has a
        // receiver when it arrives.
        sdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callback) {
                Log.d(TAG, "loginSuccess: ");
                String userId = callback.mem_id;
                String userToken = callback.user_token;

                ApiFacade.getInstance().setResolution(activity);

                BindUidSessionInfo uidSessionInfo = new BindUidSessionInfo();
                // The channel id, channel user id and token are stored in ApiFacade and also put
                // into the binding request; the token is URL-encoded in both places, so a token
                // a+b/c is sent as a%2Bb%2Fc.
                ApiFacade.getInstance().setChnlId("YIXING");
                ApiFacade.getInstance().setChnlUid(userId);
                ApiFacade.getInstance().setChnlSession(URLEncoder.encode(userToken));

                uidSessionInfo.setChnlId("YIXING");
                uidSessionInfo.setChnlToken(URLEncoder.encode(userToken));
                uidSessionInfo.setChnlUserid(userId);

                // The backend turns the channel identity into its own uid and session; the channel
                // login alone does not mark the adapter logged in.
                ApiFacade.getInstance().bindUidSession(uidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                    @Override
                    public void onNetSucc(String url, Map<String, String> params,
                                          BindUidSessionResponse data) {
                        super.onNetSucc(url, params, data);
                        Log.d(TAG, "onNetSucc: ");
                        // A success with null data sends no callback and leaves isLogin false;
                        // only non-null data stores the session id and uid that getSession and
                        // getUid later return.
                        if (sdkCallback != null) {

                            if (data != null) {
                                ApiFacade apiFacade = ApiFacade.getInstance();
                                apiFacade.setSuperSdkSession(data.getSid());
                                apiFacade.setUid(data.getUid());
                                isLogin = true;
                                sdkCallback.onCallback(0, "login success");
                            }
                            Logger.i(TAG, "Succ");
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params,
                                           String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        Log.d(TAG, "onNetError: ");
                        // Backend error and failure both report 1 and clear isLogin, so login may
                        // be attempted again.
                        sdkCallback.onCallback(1, "ERROR");
                        isLogin = false;
                    }

                    @Override
                    public void onFail(int errorNo, String errMsg) {
                        super.onFail(errorNo, errMsg);
                        Log.d(TAG, "onFail: ");
                        // A failure also passes a fixed notice endpoint, the activity and the
                        // value 1 to ApiFacade.yunWeiNotice before reporting 1.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",activity,1);
                        sdkCallback.onCallback(1, "FAIL");
                        isLogin = false;

                    }

                });
            }

            @Override
            public void loginError(LoginErrorMsg data) {
                Log.d(TAG, "loginError: ");
                // The channel's error object is joined by string concatenation, so the message
                // text comes from its toString.
                sdkCallback.onCallback(1, "ERROR:" +data);
                isLogin = false;
            }
        });

        sdkManager.showLogin(true);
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

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the channel SDK when the host activity is destroyed; the other lifecycle hooks
        // pass nothing on to it.
        sdkManager.recycle();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setLogoutListener(final SdkCallback<String> sdkCallback) {
        logoutSdkCallback = sdkCallback;
        // The listener reads logoutSdkCallback when an event arrives rather than keeping the
        // argument, so a later uninit that nulls the field silences it and a later call here
        // redirects it.
        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int state, String success, String msg) {
                Log.d(TAG, "logoutSuccess: " + state + "|" + success + "|" + msg);
                if(logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "SUCCESS");
                }
                // isLogin is cleared only on channel logout success; on logoutError the adapter
                // stays logged in.
                isLogin = false;
            }

            @Override
            public void logoutError(int state, String success, String msg) {
                Log.d(TAG, "logoutError: ");
                if(logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "fail");
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Returns without any callback when not logged in.
        if (isLogin == false) {
            return;
        }
        // The backend logout runs first and only its success calls sdkManager.logout, whose
        // listener then reports 0 and clears isLogin. Backend errors report 1 directly and leave
        // isLogin set.
        ApiFacade.getInstance().logout(new RequestCallback<Void>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params, Void data) {
                super.onNetSucc(url, params, data);
                Logger.i(TAG, "onNetSucc");
                sdkManager.logout();
            }

            @Override
            public void onNetError(String url, Map<String, String> params,
                                   String errno, String errmsg) {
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

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        // Ignored unless logged in; no callback is sent in that case.
        if (isLogin == false) {
            return;
        }
        Log.d(TAG, "pay: ");
        // The backend creates the order first, with an empty second argument, and initParam then
        // uses its trade number as the channel order id so the channel payment refers to that
        // order.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params,
                                  PayResponse data) {
                super.onNetSucc(url, params, data);
                Logger.d(TAG, "pay ing ...");
                // Null order data is reported as a pay failure and the channel payment screen is
                // never opened.
                if (data == null) {
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                    return;
                }
                CustomPayParam param = new CustomPayParam();
                initParam(payInfo, data, param);
                sdkManager.showPay(param, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo data) {
                        Log.d(TAG, "paymentSuccess: " + data.money + "|" + data.msg);
                        // Channel payment results are passed through as 0 or 1 with fixed
                        // messages; the amount and message from the channel are only logged.
                        sdkCallback.onCallback(0, "pay success");
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg data) {
                        Log.d(TAG, "paymentError: " + data.code + "|" + data.msg);
                        sdkCallback.onCallback(1, "pay fail");
                    }
                });
            }

            @Override
            public void onNetError(String url, Map<String, String> params,
                                   String errno, String errmsg) {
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
    }

    /**
     * The fee is converted with floatValue, so a fee of 6.00 becomes 6.0f, and the currency is
     * fixed to CNY; product id and ext are empty, and subject and body become the product name and
     * description.
     */
    private void initParam(PayInfo payInfo, PayResponse data, CustomPayParam param) {
        param.setCp_order_id(data.getSsdkTradeNo());
        param.setProduct_price(payInfo.getCpFee().floatValue());
        param.setProduct_id("");
        param.setProduct_name(payInfo.getSubject());
        param.setProduct_desc(payInfo.getBody());
        param.setCurrency("CNY");
        param.setExt("");
        param.setRole(initRole(payInfo, 5));
    }

    /**
     * Only id, name and server come from the pay info; level, vip and online time are zero, and
     * scene and axis are empty. The event is passed in: initParam uses 5, while submitGameRoleInfo
     * builds its own role with 1, 2 or 3.
     */
    private RoleInfo initRole(PayInfo payInfo, int event) {
        RoleInfo role = new RoleInfo();
        role.setRole_id(payInfo.getRoleId());
        role.setRole_level(0);//角色等级
        role.setRole_name(payInfo.getRoleName());
        role.setRole_vip(0); //角色vip
        role.setServer_id(String.valueOf(payInfo.getServerId()));
        role.setServer_name(payInfo.getServerName()); //服务器名字

        role.setEvent(event);
        role.setOnlineTime(0L);   //当前在线时长
        role.setScene("");       //当前关卡

        role.setAxis("");      //当前坐标
        return role;
    }


    @Override
    public String getChnlName() {
        // Same channel id that login sends to the backend and stores in ApiFacade.
        return "YIXING";
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getGameId() {
        // Game and device ids come from the shared GameInfoHolder; uid and session below are the
        // values stored by the last backend login binding that returned data.
        return GameInfoHolder.getInstance().getGameId();
    }

    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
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
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId,
                                   String serverName, String roleID, String roleName, int roleLevel, int vipLevel,
                                   Long power, String exInfo) {

        // Every request carries type CHARACTER and puts the caller's type under action; power goes
        // through String.valueOf, so a null power is sent as the text null.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "CHARACTER");
        params.put("serverId", String.valueOf(serverId));
        params.put("serverName", serverName);
        params.put("roleId", roleID);
        params.put("roleName", roleName);
        params.put("level", String.valueOf(roleLevel));
        params.put("vip", String.valueOf(vipLevel));
        params.put("power", String.valueOf(power));
        params.put("action", type);

        // The channel SDK is told about the role only after the backend accepts the event; on
        // network error or failure only a log line is written and the channel SDK is not called.
        ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params, Void data) {
                super.onNetSucc(url, params, data);
                Log.d(TAG, "onNetSucc: submit");
                // action -> RoleInfo event; anything other than "create" and "upgrade" maps to 1
                int event = 1;

                // type must not be null here, since a switch on a null String throws
                // NullPointerException inside this callback; for example "login" maps to 1.
                switch (type) {
                    case "create":
                        event = 2;
                        break;
                    case "upgrade":
                        event = 3;
                        break;
                }

                // Unlike initRole, this role carries the caller's real level and vip values.
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRole_id(roleID);
                roleInfo.setRole_level(roleLevel);
                roleInfo.setRole_name(roleName);
                roleInfo.setRole_vip(vipLevel);
                roleInfo.setServer_id(String.valueOf(serverId));
                roleInfo.setServer_name(serverName);
                roleInfo.setEvent(event);
                roleInfo.setOnlineTime(0L);   //当前在线时长
                roleInfo.setScene("");       //当前关卡
                roleInfo.setAxis("");      //当前坐标
                // Submission results are only logged, since this method has no callback to report
                // them to the game.
                sdkManager.setRole(roleInfo, new SubmitRoleInfoCallBack() {
                    @Override
                    public void submitSuccess() {
                        Log.d(TAG, "submitSuccess: ");
                    }

                    @Override
                    public void submitFail(String msg) {
                        Log.d(TAG, "submitFail: ");
                    }
                });
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> params,
                                   String errno, String errmsg) {
                super.onNetError(url, params, errno, errmsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errorNo, String errMsg) {
                super.onFail(errorNo, errMsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

    }

    /**
     * Float view, kick-off and extend-data requests have no effect for this channel; nothing is
     * passed to the channel SDK.
     */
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
    public void submitExtendData(Activity activity, Map<String, String> extendInfo) {

    }
}
