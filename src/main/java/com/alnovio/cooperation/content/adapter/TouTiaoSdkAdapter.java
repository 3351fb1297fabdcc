/*
 * Adapts the RocketCn channel SDK to the SdkAdapter interface, so the container can init, log in,
 * pay, log out and report data through one set of calls. Two flags, isInit and isLogin, gate every
 * action. init sets isInit from the SDK result. login needs isInit, then runs the RocketCn login
 * and binds the channel user id and token through ApiFacade.bindUidSession. A successful bind
 * stores the platform session and uid in ApiFacade and sets isLogin. pay needs both flags: it
 * creates a server order first, then starts RocketCn unionPay with that order's data. The required
 * order of calls is init, then setLogoutListener and login, then pay or submitExtendData.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.ugame.framework.module.spi.IService;
import com.bytedance.ugame.rocketapi.IRocketCnApi;
import com.bytedance.ugame.rocketapi.RocketCn;
import com.bytedance.ugame.rocketapi.account.IAccountCallback;
import com.bytedance.ugame.rocketapi.account.UserInfoResult;
import com.bytedance.ugame.rocketapi.callback.InitCallback;
import com.bytedance.ugame.rocketapi.callback.InitResult;
import com.bytedance.ugame.rocketapi.callback.LogoutCallback;
import com.bytedance.ugame.rocketapi.pay.IPayCallback;
import com.bytedance.ugame.rocketapi.pay.RocketPayResult;
import com.bytedance.ugame.rocketapi.pay.UnionPayInfo;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class TouTiaoSdkAdapter implements SdkAdapter {

    /**
     * 渠道名称
     */
    public static final String CHANNEL_NAME = "TOUTIAO";

    /**
     * One tag is used both for the container Logger and for direct android.util.Log calls, so all
     * output from this adapter can be filtered together.
     */
    private static final String TAG = "TouTiaoSdkAdapter";

    /**
     * Stored by setLogoutListener and read by the SDK-side logout listener and by logout(). It
     * stays null until setLogoutListener is called, and until then logout results are reported to
     * no one.
     */
    SdkCallback<String> logoutSdkCallback;
    
    /**
     * 是SDK 初始化完成的标志
     */
    private boolean isInit;

    /**
     * 是SUPERSDK login完成的标志
     */
    private boolean isLogin;

    /**
     * Hold the channel user id (as text) and channel token from the most recent successful
     * RocketCn login. They are written before the bind request runs, so they are set even if
     * binding later fails.
     */
    private String uid;
    private String token;

    /**
     * Starts false and nothing in this class changes it, so isAccessTokenTimeout returns false.
     */
    boolean mAccessTokenTimeout = false;

    /**
     * 该渠道SDK 相关基础信息的配置接口
     * @param context
     */
    @Override
    public void prepare(Context context) {
        // Only logs here; all SDK setup happens in init.
        Logger.i(TAG, "prepare context = " + context);
    }

    /**
     * 该渠道SDK 开始初始化的回调接口
     *
     * @param context              activity
     * @param gameInfo             游戏信息
     * @param debug                是否调试模式
     * @param orientation          屏幕方向
     * @param initSdkCallback      该渠道SDK 初始化完成后的回调
     */
    @Override
    public void init(Activity context, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> initSdkCallback) {
        Logger.i(TAG, "toutiao init");
        // RocketCn gets the Application rather than the Activity; the Activity is used only for
        // the toasts. The empty IService array registers no extra services. The caller receives
        // code 0 on success and 1 on failure.
        RocketCn.getInstance().init(context.getApplication(), new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                Log.e(TAG, "onSuccess: " );
                Toast.makeText(context,"初始化成功",Toast.LENGTH_SHORT).show();
                // isInit is set before the caller is notified, so a login started from inside
                // this callback goes ahead.
                isInit = true;
                initSdkCallback.onCallback(0, "init succ");
            }

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "onFailed: " );
                Toast.makeText(context,"初始化失败",Toast.LENGTH_SHORT).show();
                // The failure is reported first, then the flag is cleared.
                initSdkCallback.onCallback(1, "init fail");
                isInit = false;
            }
        }, new IService[0]);
    }

    /**
     * 该渠道SDK 反初始化的回调接口
     * @param context      应用上下文环境
     * @param sdkCallback  渠道的回调接口
     */
    @Override
    public void uninit(Context context, SdkCallback<String> sdkCallback) {
        // Reports code 1 only when the SDK was never initialised. When it was initialised, nothing
        // runs and the callback is never invoked, so callers must not wait on it.
        if (!isInit && null != sdkCallback) {
            sdkCallback.onCallback(1, "SDK not init");
        }
    }

    /**
     * 该渠道SDK 执行登陆的回调接口
     *
     * @param activity     activity上下文环境
     * @param extData      加密串
     * @param loginSdkCallback
     */
    @Override
    public void login(Activity activity, String extData, SdkCallback<String> loginSdkCallback) {
        Logger.i(TAG,"login: ");
        // The guards run in order: not initialised gives code 1 "sdk not init"; initialised and
        // already logged in gives code 0 "already login" without contacting the SDK; otherwise the
        // full login runs.
        if(isInit){
            if (!isLogin){
                Log.d(TAG, "login2: ");
                // Records the device window size through ApiFacade before the channel login UI is
                // shown.
                ApiFacade.getInstance().setResolution(activity);//获取设备窗口

                RocketCn.getInstance().login(activity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                        BindUidSessionInfo bindUidSessionInfo =new BindUidSessionInfo();

                        // The numeric channel user id is turned into text, e.g. 12345 becomes
                        // "12345". The same text goes to ApiFacade's channel uid and to the bind
                        // request.
                        uid=String.valueOf(userInfoResult.data.getExtraData().getUserId());
                        token=userInfoResult.data.getToken();

                        // The channel id, uid and session are set on ApiFacade before the bind
                        // request, so they hold this login's channel identity even if binding
                        // fails.
                        ApiFacade.getInstance().setChnlId(CHANNEL_NAME);
                        ApiFacade.getInstance().setChnlUid(String.valueOf(userInfoResult.data.getExtraData().getUserId()));
                        ApiFacade.getInstance().setChnlSession(userInfoResult.data.getToken());
                        bindUidSessionInfo.setChnlId(CHANNEL_NAME);
                        bindUidSessionInfo.setChnlToken(userInfoResult.data.getToken());
                        bindUidSessionInfo.setChnlUserid(String.valueOf(userInfoResult.data.getExtraData().getUserId()));
                        // Swaps the channel token for a platform session on the server. The
                        // caller's login is reported complete only from this request's success
                        // path, never directly from the RocketCn success.
                        ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>(){
                            @Override
                            public void	onNetSucc(String execFuncName, Map<String, String> requestParams, BindUidSessionResponse result){
                                super.onNetSucc(execFuncName, requestParams, result);
                                // isLogin becomes true as soon as the request succeeds, even when
                                // result is null. In that case loginSdkCallback is not called.
                                isLogin = true;
                                if (null != loginSdkCallback) {
                                    Logger.i(TAG, "Succ");
                                    if (result != null) {
                                        // The sid becomes the platform session that getSession
                                        // returns and that pay sends as sdkOpenId. The uid stored
                                        // next is the platform uid that getUid returns.
                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                        ApiFacade.getInstance().setUid(result.getUid());
                                        isLogin = true;
                                        // The floating view is shown only after the bind succeeds,
                                        // matching showFloatView's requirement that both flags are
                                        // set.
                                        RocketCn.getInstance().showFloatingView(activity);

                                        try {
                                            // Builds the login result passed to the caller with
                                            // code 0: deviceId, gameId, identifyId (the channel
                                            // uid), userId (the platform uid) and accessToken from
                                            // the bind response.
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                            jsonObject.put("gameId", GameInfoHolder.getInstance().getGameId());
                                            jsonObject.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                            jsonObject.put("userId", result.getUid());
                                            jsonObject.put("accessToken", result.getAccessToken());

                                            Logger.d(TAG, "loginParas userId = " + result.getUid());
                                            loginSdkCallback.onCallback(0, jsonObject.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNetError(String execFuncName, Map<String, String> requestParams, String errCode, String errMsg){
                                super.onNetError(execFuncName, requestParams, errCode, errMsg);
                                // On a network error isLogin is cleared and errMsg is forwarded
                                // with code 1, so a later login attempt starts the whole flow
                                // again.
                                isLogin = false;
                                Logger.i(TAG, "Error");
                                if (null != loginSdkCallback) {
                                    loginSdkCallback.onCallback(1, errMsg);
                                }
                            }

                            @Override
                            public void onFail(int errNo, String errMsg){
                                super.onFail(errNo, errMsg);
                                isLogin = false;
                                Logger.i(TAG, "Fail");
                                // Before reporting the failure, an operation notice is requested
                                // through ApiFacade for this activity with flag 1.
                                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",activity, 1);

                                if (null != loginSdkCallback) {
                                    loginSdkCallback.onCallback(1, errMsg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult userInfoResult) {
                        // The RocketCn login itself failed: isLogin is cleared and the caller
                        // receives code 1 with a fixed message.
                        isLogin = false;
                        loginSdkCallback.onCallback(1, "login failed");
                    }
                });
            }else {
                loginSdkCallback.onCallback(0, "already login");
            }
        }else {
            if (null != loginSdkCallback) {
                loginSdkCallback.onCallback(1, "sdk not init");
            }
        }
    }

    /**
     * 该渠道SDK 获取已实名认证用户信息的回调接口
     *
     * @param realNameSdkCallback
     */
    @Override
    public void getRealNameInfo(SdkCallback<RealName> realNameSdkCallback) {
    }

    /**
     * 该渠道SDK 注册登出回调的接口
     * @param logoutSdkCallback
     */
    @Override
    public void setLogoutListener(SdkCallback<String> logoutSdkCallback) {
        Logger.i(TAG, "setLogoutListener: ");
        // The callback is stored before the init check, so logout() can report to it even when the
        // SDK-side listener was not registered.
        this.logoutSdkCallback = logoutSdkCallback;
        if (isInit) { // 如果SDK已经初始化完成，执行注册
            // Registers with RocketCn so that logouts the SDK reports on its own also clear
            // isLogin and reach the caller with code 0.
            RocketCn.getInstance().setLogoutCallback(new LogoutCallback(){
                @Override
                public void onLogout(){
                    isLogin = false;
                    // Reads the field rather than the parameter, so the listener notifies
                    // whichever callback was stored most recently.
                    if (null != TouTiaoSdkAdapter.this.logoutSdkCallback) {
                        TouTiaoSdkAdapter.this.logoutSdkCallback.onCallback(0, "logout succ");
                    }
                }
            });
        } else {
            // Before init the RocketCn listener is not registered and the caller gets code 1. To
            // receive SDK-side logouts, call this again after init succeeds.
            if (null != logoutSdkCallback) {
                logoutSdkCallback.onCallback(1, "sdk not init");
            }
        }
    }

    /**
     * 该渠道SDK 执行注销登陆的回调接口
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        // Acts only when initialised and logged in; otherwise nothing happens and no callback
        // fires.
        if (isInit&&isLogin) {
            RocketCn.getInstance().logout(activity, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                    // isLogin is cleared only on success; after a failed logout the adapter still
                    // counts as logged in.
                    isLogin = false;
                    if(null!=logoutSdkCallback){
                        logoutSdkCallback.onCallback(0,"logout Succ");
                    }
                }

                @Override
                public void onFailed(@Nullable UserInfoResult userInfoResult) {
                    Logger.i(TAG, "logout error");
                    if(null!=logoutSdkCallback){
                        logoutSdkCallback.onCallback(1,"logout fail");
                    }
                }
            });
        }
    }

    /**
     * 该渠道SDK 登出SuperSDK内部接口
     */
    @Override
    public void kickOff(Activity activity) {
        Logger.i(TAG, "kickOff: " + activity);
    }

    /**
     * 显示悬浮窗的回调接口
     *
     * @param activity
     */
    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: "+activity);
        // The floating view is requested only after init and a completed login bind; otherwise the
        // call is only logged.
        if(isInit&&isLogin){
            RocketCn.getInstance().showFloatingView(activity);
        }
    }

    /**
     * 关闭悬浮窗的回调接口
     *
     * @param activity
     */
    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
        // Checks both flags but makes no RocketCn call in either branch.
        if(isInit){
            if(isLogin){
            }
        }
    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    /**
     * 该渠道SDK 执行支付的回调接口
     *
     * @param activity
     * @param payInfo
     * @param paySdkCallback
     */
    @Override
    public void pay(final Activity activity, final com.alnovio.cooperation.container.bean.PayInfo payInfo, final SdkCallback<String> paySdkCallback) {
        Logger.i(TAG, "pay..");
        // payInfo.toString() runs before any check, so a null payInfo throws here before the init
        // and login guards are reached.
        Logger.d(TAG, "payInfo:"+payInfo.toString());
        // The guards give code 1 "need init" or code 1 "need login"; only when both flags are set
        // is an order created.
        if (isInit) {
            if (isLogin) {
                // The server order is created first because its response supplies the notify URL
                // that unionPay needs. The second argument is passed empty.
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                    @Override
                    public void onNetSucc(String execFuncName, Map<String, String> requestParams, PayResponse result) {
                        super.onNetSucc(execFuncName,requestParams,result);
                        // If the order result is null, no payment starts and the caller receives
                        // no callback.
                        if (null!=result) {
                            UnionPayInfo unionPayInfo = new UnionPayInfo();
                            int amount = 0;
                            try {
                                // Converts yuan to fen through BigDecimal to avoid float rounding:
                                // cpFee 6.5 gives "6.5" × 100 = 650. intValue truncates, so 0.015
                                // gives 1. If conversion throws, amount stays 0.
                                amount = (new BigDecimal(payInfo.getCpFee().toString())
                                        .multiply(new BigDecimal("100")).intValue());
                            } catch (Throwable tr) {
                                //ignore
                            }
                            unionPayInfo.amount = amount; // 支付总额 单位：分
                            unionPayInfo.callbackUrl = result.getNotifyUrl(); // 支付结果通知
                            unionPayInfo.cpOrderId = payInfo.getSdkOrderId(); // 游戏订单号
                            unionPayInfo.extraInfo = payInfo.getExInfo(); // 游戏透传信息
                            unionPayInfo.productDesc = payInfo.getBody(); // 商品描述
                            unionPayInfo.productId = payInfo.getCpTradeNo(); // 商品ID
                            unionPayInfo.productName = payInfo.getSubject(); // 商品名称
                            // sdkOpenId is the platform session from the login bind, read through
                            // getSession, not the channel token.
                            unionPayInfo.sdkOpenId = TouTiaoSdkAdapter.this.getSession();
                            RocketCn.getInstance().unionPay(activity, unionPayInfo, new IPayCallback<RocketPayResult>() {
                                @Override
                                public void onSuccess(@Nullable RocketPayResult result) {
                                    // A null RocketPayResult in either branch produces no
                                    // callback, so the caller hears nothing for that payment.
                                    if (result != null) {
                                        if (paySdkCallback != null) {
                                            Logger.i(TAG, "pay success");
                                            paySdkCallback.onCallback(0, "pay success");
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(@Nullable RocketPayResult result) {
                                    if (result != null) {
                                        if (paySdkCallback != null) {
                                            Logger.i(TAG, "pay fail");
                                            paySdkCallback.onCallback(1, "pay fail");
                                        }
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onNetError(String execFuncName, Map<String, String> requestParams, String errCode, String errMsg){
                        super.onNetError(execFuncName, requestParams, errCode, errMsg);
                        Logger.i(TAG, "Error");
                        if (null != paySdkCallback) {
                            // A network error is reported as code 1 with a null message; errCode
                            // and errMsg are only passed to super.
                            paySdkCallback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int errNo, String errMsg){
                        super.onFail(errNo, errMsg);
                        Logger.i(TAG, "Fail errorNo = "+ errNo);
                        if (null != paySdkCallback) {
                            // An errNo of -3152 is reported as code 2 and any other value as code
                            // 1. The message is always null.
                            paySdkCallback.onCallback(errNo==-3152? 2: 1, null);
                        }
                    }
                });
            } else {
                if (null != paySdkCallback) {
                    paySdkCallback.onCallback(1, "need login");
                }
            }
        } else {
            if (null != paySdkCallback) {
                paySdkCallback.onCallback(1, "need init");
            }
        }
    }
    /**
     * 该渠道SDK 判断是否已经登陆的回调接口
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        // Both local flags must be set before the SDK's own login state is asked for; if either is
        // false, the result is false without contacting RocketCn.
        Logger.i(TAG, "isLogin: ");
        if(isInit&&isLogin)
            return RocketCn.getInstance().isLogin();
        else
            return false;
    }

    /**
     * 获取gameId
     */
    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        // The game id comes from ApiFacade, not from the channel SDK.
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * 该渠道SDK 拉取用户ID 的回调接口
     *
     * @return
     */
    @Override
    public String getUid() {
        Logger.i(TAG,"getUid: ");
        // Returns the platform uid stored from the bind response, not the channel user id.
        return ApiFacade.getInstance().getUid();
    }

    /**
     * 该渠道SDK 拉取用户登陆SESSION 的回调接口
     * @return
     */
    @Override
    public String getSession() {
        Logger.i(TAG,"getSession: ");
        // The platform session stored on a successful bind; pay also reads it through this method.
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * 该渠道SDK 拉取用户帐号信息 的回调接口
     *
     * @return
     */
    @Override
    public String getAccountName() {
        // The channel supplies no account name here, so callers always receive an empty string.
        return "";
    }

    /**
     * 该渠道SDK 拉取用户CP编号的回调接口
     * @return
     */
    @Override
    public String getCpId() {
        // Likewise always empty for this channel.
        return "";
    }

    /**
     * 该渠道SDK 提交角色信息的回调接口
     * @param activity
     * @param type
     * @param roleName
     * @param roleLevel
     * @param serverName
     * @param exInfo                游戏自定义数据
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        // Role data is only logged and nothing is sent to the SDK or the server; exInfo is the
        // game's own custom data.
        Logger.i(TAG, "submitGameRoleInfo type: " + type + " exInfo: " + exInfo);
    }

    /**
     * 该渠道SDK 额外数据上报的回调接口
     * @param activity
     * @param extendData            上报的数据
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> extendData) {
        Logger.i(TAG,"submitExtendData: ");
        // Reports only when initialised and logged in; otherwise the data is silently dropped.
        if (isInit && isLogin) {
            // Writes into the caller's map, so it must be mutable, and any existing "type" entry
            // is overwritten with "ONLINE".
            extendData.put("type", "ONLINE");
            // The outcome is only logged and the caller is not notified of success or failure.
            ApiFacade.getInstance().onCharacterEvent(extendData, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String execFuncName, Map<String, String> requestParams, Void result) {
                    super.onNetSucc(execFuncName, requestParams, result);
                    Logger.i(TAG, "Succ");

                }
                @Override
                public void onNetError(String execFuncName, Map<String, String> requestParams, String errCode, String errMsg){
                    Logger.e(TAG, "Error");
                }
                @Override
                public void onFail(int errNo, String errMsg){
                    Logger.e(TAG, "Fail");
                }
            });
        }
    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {

    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 该渠道SDK 执行生命周期回调接口
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * 获取渠道名称
     * @return
     */

    @Override
    public String getChnlName() {
        // The same id is sent as chnlId in the login bind, so the two always match.
        return CHANNEL_NAME;
    }

    @Override
    public String getDevicesId() {
        // The same unique id is sent as deviceId in the login result JSON.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the RocketCn component so permission requests the SDK
        // started can complete. The cast expects getComponent to return an IRocketCnApi.
        Logger.i(TAG, "onRequestPermissionsResult is called");
        ((IRocketCnApi) RocketCn.getInstance().getComponent(IRocketCnApi.class)).dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

}
