/*
 * Adapts the host's SdkAdapter contract to a channel SDK singleton. Lifecycle calls are passed
 * straight through, while init, login, logout, pay and role reports run through the channel SDK
 * and the ApiFacade backend. One shared ICallback receives every asynchronous result from the
 * channel SDK and answers through the SdkCallback that the matching entry method stored in a
 * field. The isInit and isLogin flags gate the flow: init must succeed before login does anything,
 * and the backend bind after channel login must succeed before pay, logout and role reporting go
 * ahead. The last role the backend accepted is kept and reused for pay and logout, and a
 * placeholder role is built when there is none.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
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
import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FanSdkAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:FanSdkAdapter";
    /**
     * Set only by initSuccess and cleared when exit is confirmed. While false, login and role
     * reporting do nothing, and onError sends errors to initSdkCallback.
     */
    private boolean isInit;
    /**
     * True only after the backend bind in loginSuccess succeeds. It is cleared by a failed bind,
     * by logoutSuccess and by confirmed exit.
     */
    private boolean isLogin;
    /**
     * Holds the caller of the pending pay, and is nulled once that pay is answered through the
     * shared callback.
     */
    SdkCallback<String> paySdkCallback;
    SdkCallback<String> exitSdkCallback;
    SdkCallback<String> initSdkCallback;
    SdkCallback<String> loginSdkCallback;
    SdkCallback<String> logoutSdkCallback;
    /**
     * The activity from the latest init, used later by the shared callback to hide the float view,
     * destroy the SDK and request the notice.
     */
    Activity mActivity;
    int orientation;
    /**
     * The last role the backend accepted in submitGameRoleInfo, null until then. Pay and logout
     * build a local placeholder while it is null.
     */
    GameInfo gameInfo;
    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public void prepare(Context context) {
    }

    @Override
    public void init(final Activity context, com.alnovio.cooperation.container.bean.GameInfo gameInfo, boolean debug, final int screenOrientation, SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init");
        initSdkCallback = sdkCallback;
        mActivity = context;
        orientation = screenOrientation;
        showSplash(context);
        YYReleaseSDK.getInstance().sdkInit(context, callback);
    }
    /**
     * Shows the splash only while DefaultSDKImpl.isSplash is false. That static flag turns true
     * only when a splash is dismissed, so once one has been dismissed, later init calls show none.
     */
    private void showSplash(final Activity context) {
        if (!DefaultSDKImpl.isSplash) {
            // The splash layout is inflated through a PluginLayoutInflater built on a
            // PluginContext for the content package, not through the activity's own inflater.
            PluginContext pluginContext = new PluginContext(context, "com.alnovio.cooperation.content");
            SplashDialog splashDialog = new SplashDialog(context);
            PluginLayoutInflater pluginLayoutInflater = new PluginLayoutInflater(pluginContext);
            LinearLayout splashLayout = (LinearLayout) pluginLayoutInflater.inflate(R.layout.splash_yxf, null);
            splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DefaultSDKImpl.isSplash = true;
                }
            });
            // Sizes the content to the default display's full width and height so the splash fills
            // the screen.
            splashDialog.setContentView(splashLayout, new ViewGroup.LayoutParams(
                    context.getWindowManager().getDefaultDisplay().getWidth(),
                    context.getWindowManager().getDefaultDisplay().getHeight()));
            splashDialog.show();
        }
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        this.exitSdkCallback = sdkCallback;
        new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("不多玩一会吗!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isInit) {
                    // The logout listener and flags are reset before the SDK is destroyed, so a
                    // logoutSuccess arriving later changes state but reports to no one.
                    logoutSdkCallback = null;
                    isInit = false;
                    isLogin = false;
                    Logger.i(TAG, "uninit success1");
                    YYReleaseSDK.getInstance().onSdkDestory(mActivity);
                    sdkCallback.onCallback(0, "uninit success");
                    Logger.i(TAG, "uninit success2");
                }
                ((Activity)context).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void login(final Activity activity, String params, SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login");
        this.loginSdkCallback = sdkCallback;
        if (isInit) {
            ApiFacade.getInstance().setResolution(activity);
            YYReleaseSDK.getInstance().sdkLogin(activity, callback);
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        this.logoutSdkCallback = sdkCallback;
    }

    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout");
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "logout ing...|gameInfo:"+gameInfo);
                    if (null == gameInfo){
                        Logger.d(TAG, "logout1");
                        // This local shadows the field, so the placeholder role, which sets only a
                        // VIP level of "1", is used for this logout and never stored.
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setVipLevel("1");
                        YYReleaseSDK.getInstance().onSdkLogOut(activity, gameInfo, callback);
                    }else {
                        Logger.d(TAG, "logout2");
                        YYReleaseSDK.getInstance().onSdkLogOut(activity, gameInfo, callback);
                    }

                }
                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    if(null != logoutSdkCallback){
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }
                @Override
                public void onFail(int code, String message) {
                    if(null != logoutSdkCallback){
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        // Stored for paySuccess and onError in the shared callback. The error paths below use the
        // argument directly.
        paySdkCallback = sdkCallback;
        if (isLogin) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse payResponse) {
                    super.onNetSucc(url, params, payResponse);
                    Logger.d(TAG, "pay ing ...");
                    // The fee is sent in hundredths as a whole number, rounded to the nearest one:
                    // 6.5 becomes 650 and 0.29 becomes 29.
                    Double money = payInfo.getCpFee().doubleValue() * 100.0;
                    GamePayInfo gamePayInfo = new GamePayInfo();
                    // The channel order id is the backend trade number from the order response,
                    // and the sign is that response's extra result.
                    gamePayInfo.setCpOrderId(payResponse.getSsdkTradeNo());
                    gamePayInfo.setMoney(String.valueOf(Math.round(money)));
                    gamePayInfo.setNotifyUrl(payResponse.getNotifyUrl());
                    // The count and extra info are fixed at 1, and the product id is taken from
                    // the pay info's extra info.
                    gamePayInfo.setProductCount(1);
                    gamePayInfo.setProductId(payInfo.getExInfo());
                    gamePayInfo.setProductName(payInfo.getSubject());
                    gamePayInfo.setSign(payResponse.getExtRes());
                    gamePayInfo.setExtInfo(1+"");
                    Logger.d(TAG, "gameInfo ="+gameInfo);
                    //没有已上报的角色信息时，用支付信息new一个
                    if(null == gameInfo){
                        // The local shadows the field, so this role is built from the pay info for
                        // this payment only. Its role and VIP levels are fixed at "1", and both
                        // its server and zone ids take the server id.
                        GameInfo gameInfo=new GameInfo();
                        gameInfo.setRoleId(payInfo.getRoleId());
                        gameInfo.setRoleLevel(1+"");
                        gameInfo.setRoleName(payInfo.getRoleName());
                        gameInfo.setServerId(String.valueOf(payInfo.getServerId()));
                        gameInfo.setZoneId(String.valueOf(payInfo.getServerId()));
                        gameInfo.setZoneName(payInfo.getServerName());
                        gameInfo.setVipLevel("1");
                        Logger.d(TAG, "NotifyUrl:"+payResponse.getNotifyUrl()+"|订单号:"+payResponse.getSsdkTradeNo()+"|sign:"+payResponse.getExtRes());
                        YYReleaseSDK.getInstance().doPay(activity, gameInfo, gamePayInfo, callback);
                    }else {
                        Logger.d(TAG, "NotifyUrl2:"+payResponse.getNotifyUrl()+"|订单号2:"+payResponse.getSsdkTradeNo()+"|sign2:"+payResponse.getExtRes());
                        YYReleaseSDK.getInstance().doPay(activity, gameInfo, gamePayInfo, callback);
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    super.onNetError(url, params, errorCode, errorMessage);
                    Logger.i(TAG, "pay error");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay error");
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    Logger.i(TAG, "pay fail");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "pay fail");
                    }
                }
            });
        } else {
            // Without a login, the caller gets 1 at once and no order is created.
            Logger.i(TAG, "need login");
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need login");
            }
        }
    }

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    @Override
    public String getGameId() {
        // The uid and session returned by these getters are set on ApiFacade by a successful bind
        // in loginSuccess.
        return ApiFacade.getInstance().getGameId();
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
    public void kickOff(Activity activity) {

    }

    @Override
    public void showFloatView(final Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }

    @Override
    public void submitGameRoleInfo(final Activity activity,final String type,final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel,Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        if( isInit && isLogin) {
            Map params = new ArrayMap();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleID);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            params.put("power", String.valueOf(power));
            params.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");
                    // The stored role is replaced only after the backend accepts the report. Pay
                    // and logout therefore use the last accepted role, with zone id and name taken
                    // from the server.
                    gameInfo = new GameInfo();
                    gameInfo.setRoleId(roleID);
                    gameInfo.setRoleLevel(String.valueOf(roleLevel));
                    gameInfo.setRoleName(roleName);
                    gameInfo.setServerId(String.valueOf(serverId));
                    gameInfo.setZoneId(String.valueOf(serverId));
                    gameInfo.setZoneName(serverName);
                    gameInfo.setVipLevel(String.valueOf(vipLevel));

                    YYReleaseSDK.getInstance().setGameInfo(activity, gameInfo, true,callback);//设置游戏角色属性
                    // Only the exact type "upgrade" also reports a level-up, after the role is
                    // set.
                    if(type.equals("upgrade")){
                        YYReleaseSDK.getInstance().levelUpdate(activity, gameInfo);//上报角色升级
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    // Failures are only logged, and gameInfo keeps the previous role.
                    Logger.i(TAG, "Error");
                }

                @Override
                public void onFail(int code, String message) {
                    Logger.i(TAG, "Fail");
                }
            });
        }
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {
    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> listener) {
    }
    /**
     * Activity results and lifecycle events are passed to the channel SDK. onStart and
     * onRequestPermissionsResult pass nothing on.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        YYReleaseSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        YYReleaseSDK.getInstance().onRestart(activity);
    }
    @Override
    public void onResume(Activity activity) {
        YYReleaseSDK.getInstance().onSdkResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YYReleaseSDK.getInstance().onSdkPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YYReleaseSDK.getInstance().onSdkStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YYReleaseSDK.getInstance().onSdkDestory(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YYReleaseSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder, not from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }
    @Override
    public String getAccountName() {
        // The account name and CP id are empty strings, and the channel name is a constant.
        return "";
    }
    @Override
    public String getChnlName() {
        return "fan";
    }
    @Override
    public String getCpId() {
        return "";
    }

    boolean mAccessTokenTimeout = false;
    /**
     * A single instance is passed to every channel SDK call: sdkInit, sdkLogin, onSdkLogOut, doPay
     * and setGameInfo. Each method therefore finds the request it answers from the stored
     * callbacks and flags.
     */
    private ICallback callback = new ICallback() {
        @Override
        public void initSuccess() {
            Logger.d(TAG, "init succ");
            // The flag is set before the reply, so a caller that starts login from inside the
            // reply already passes the isInit check.
            isInit = true;
            initSdkCallback.onCallback(0, "init succ");
        }
        @Override
        public void loginSuccess(UserInfoModel info) {
            String chnlUserId = info.id;//渠道用户id
            String chnlSession = info.sessionId;//渠道用户session
            ApiFacade.getInstance().setChnlId("FAN");
            ApiFacade.getInstance().setChnlUid(chnlUserId);
            ApiFacade.getInstance().setChnlSession(chnlSession);
            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
            bindUidSessionInfo.setChnlId("FAN");
            bindUidSessionInfo.setChnlToken(chnlSession);
            bindUidSessionInfo.setChnlUserid(chnlUserId);
            JSONObject json = new JSONObject();
            // A JSONException is only printed, so whatever was put before it is still sent as
            // extra info.
            try {
                json.put("pid", info.pid);
                json.put("platformId",YYReleaseSDK.getInstance().getPlatformId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindUidSessionInfo.setExInfo(json.toString());
            Logger.d(TAG, "uid"+chnlUserId+"\njson = "+json);
            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
                    super.onNetSucc(url, params, response);
                    Logger.i(TAG, "login success");
                    // isLogin turns true even when the response is null or no one is waiting. In
                    // that case no session or uid is stored and no reply is sent.
                    isLogin = true;
                    if (loginSdkCallback != null) {
                        if (response != null) {
                            ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                            ApiFacade.getInstance().setUid(response.getUid());
                             loginSdkCallback.onCallback(0, "login success");
                        }
                        Logger.i(TAG, "Success");
                    }
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errorCode, String errorMessage) {
                    super.onNetError(url, params, errorCode, errorMessage);
                    Logger.i(TAG, "login error");
                    if (loginSdkCallback != null) {
                        loginSdkCallback.onCallback(1, "login fail");
                    }
                    isLogin = false;
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    Logger.i(TAG, "login fail");
                    // Only onFail, not onNetError, also asks ApiFacade for the operation notice
                    // before replying.
                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",mActivity,1);
                    if (loginSdkCallback != null) {
                        loginSdkCallback.onCallback(1, "login fail");
                    }
                    isLogin = false;
                }
            });
        }
        @Override
        public void setGameInfoSuccess(String msg) {
            Logger.d(TAG, "gameInfoSuccess:"+msg);
        }
        @Override
        public void createRoleSuccess() {
            Logger.d(TAG, "createRoleSuccess");
        }
        @Override
        public void logoutSuccess() {
            Logger.d(TAG, "logout success");
            // Clears the login, hides the channel float window and reports 0 when a logout
            // listener is set. It does this whether the logout came from logout or from the
            // channel SDK's own UI.
            isLogin = false;
            YYReleaseSDK.getInstance().hideWinFloat(mActivity);//隐藏浮标
            if (logoutSdkCallback != null) {
                logoutSdkCallback.onCallback(0,"logout success");
            }
        }
        @Override
        public void paySuccess(String msg) {
            Logger.d(TAG, "pay succ:"+msg);
            // Reports to the callback from the most recent pay call, once.
            if (paySdkCallback != null) {
                paySdkCallback.onCallback(0, "pay succ");
                paySdkCallback = null;
            }
        }
        @Override
        public void onError(int code, String msg) {
            Logger.d(TAG, "onError:i = "+code+"   s = "+msg);
            // The error names no call, so it goes to the one the flags show waiting: init until
            // initSuccess, login until a bind succeeds, else a pay not yet answered.
            SdkCallback<String> failed = !isInit ? initSdkCallback : !isLogin ? loginSdkCallback : paySdkCallback;
            // For example, after init and login with a pay pending, an error goes to that pay's
            // callback and clears it. With no pay pending, paySdkCallback is null, so failed is
            // null and the error is only logged.
            if (failed == paySdkCallback) {
                paySdkCallback = null;
            }
            if (failed != null) {
                failed.onCallback(1, msg);
            }
        }
        @Override
        public void exitSuccess() {
            // Destroys the SDK with the activity from init, but sends no reply and leaves both
            // flags as they are.
            Logger.d(TAG, "exitSuccess1");
            YYReleaseSDK.getInstance().onSdkDestory(mActivity);
            Logger.d(TAG, "exitSuccess2");
        }
    };
}
