/*
 * Adapts the game-facing SdkAdapter calls onto the HuyaBerry client SDK and the backend reached
 * through ApiFacade. init registers one event delegate that receives the SDK's init, login, logout
 * and pay results and routes them to the callbacks stored earlier by login, setLogoutListener and
 * pay. A successful channel login is exchanged with the backend through bindUidSession, whose ids
 * are kept on the ApiFacade singleton and read back by getUid, getSession and the other getters.
 * The isInit and isLogin flags gate most calls, so the expected order is init, then the "init"
 * event, then login, and only then pay or role reports.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.huya.berry.client.HuyaBerry;
import com.huya.berry.client.HuyaBerryConfig;
import com.huya.berry.pay.data.PayShopData;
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
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虎牙SDK对接
 */
public class HuyaSdkAdapter implements SdkAdapter {
    /**
     * Channel id stored on ApiFacade, sent in the bind request and returned by getChnlName.
     */
    public static final String CHANNEL_ID_HUYA = "HUYA";
    private static final String TAG = "HuyaSdkAdapter";

    /**
     * Set true only by the SDK's "init" event; cleared by a confirmed uninit and by onDestroy.
     */
    private boolean isInit;//是否已经初始化
    /**
     * Set true only after the backend bind succeeds; cleared by the "logout" event, by a failed
     * bind and by a confirmed uninit.
     */
    private boolean isLogin;//是否已经登录
    private String appId;//appId
    private String appPayId;//appPayId
    private String loginClientId;//loginClientId
    private String loginSecret;//loginSecret
    /**
     * Holds the exit confirmation dialog most recently built by uninit.
     */
    private Dialog alertDialog;

    /**
     * These three callbacks are stored by login, setLogoutListener and pay and invoked later from
     * the event delegate, so each new call replaces the callback of the previous one.
     */
    SdkCallback<String> loginSdkCallback;
    SdkCallback<String> logoutSdkCallback;
    SdkCallback<String> paySdkCallback;
    /**
     * Returned by isAccessTokenTimeout; starts false.
     */
    boolean mAccessTokenTimeout = false;

    /**
     * SDK初始化接口
     *
     * @param activity 游戏主activity
     * @param gameInfo 游戏信息
     * @param isDebug  是否debug模式
     * @param orientation 横竖屏 2-横屏
     * @param callback 初始化结果回调
     */
    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean isDebug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG, "huya init: ");

        //接收初始化、登录、注销、支付结果的事件回调
        HuyaBerry.instance().setBerryEventDelegate(new HuyaBerry.BerryEvent() {
            @Override
            public void onEventCallback(Map<String, String> result) {
                // A null result map is ignored, so no stored callback is invoked.
                if (result == null) {
                    return;
                }

                // In the login, logout and pay branches a resultCode of "0" means success; the
                // init branch does not look at resultCode.
                String resultCode = result.get("resultCode");
                String eventType = result.get("eventType");
                switch (eventType) {
                    case "init":
                        // 初始化成功
                        isInit = true;
                        callback.onCallback(0, "初始化成功");
                        break;
                    case "login":
                        if ("0".equals(resultCode)) {
                            // 登录成功，用渠道的accessToken与unionid绑定会话
                            String msg = result.get("msg");
                            String accessToken = "";
                            String unionId = "";
                            try {
                                JSONObject loginData = new JSONObject(msg);
                                Logger.d(TAG, "msg received");
                                accessToken = loginData.optString("accessToken");
                                unionId = loginData.optString("unionid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            BindUidSessionInfo uidSessionInfo = new BindUidSessionInfo();
                            // Channel id, uid and token go onto the ApiFacade singleton before the
                            // bind request; the uid is later replaced by the backend's cid when a
                            // result arrives.
                            ApiFacade.getInstance().setChnlId(HuyaSdkAdapter.CHANNEL_ID_HUYA);
                            ApiFacade.getInstance().setChnlUid(unionId);
                            ApiFacade.getInstance().setChnlSession(accessToken);
                            uidSessionInfo.setChnlId(HuyaSdkAdapter.CHANNEL_ID_HUYA);
                            uidSessionInfo.setChnlToken(accessToken);
                            uidSessionInfo.setChnlUserid(unionId);

                            // Exchanges the channel token for the backend's cid, sid, uid and
                            // access token; the outcome reaches the game only through
                            // loginSdkCallback.
                            ApiFacade.getInstance().bindUidSession(uidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                                @Override
                                public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                    super.onNetSucc(url, params, result);
                                    // Any network success marks the user logged in, even when the
                                    // result is null or no login callback is registered.
                                    isLogin = true;
                                    if (result != null) {
                                        // Because chnlUid is replaced here, the identifyId put
                                        // into the login JSON below carries the backend cid, not
                                        // the channel unionid.
                                        ApiFacade.getInstance().setChnlUid(result.getCid());
                                    }
                                    if (loginSdkCallback != null) {
                                        Logger.i(TAG, "Succ");
                                        if (result != null) {
                                            // The sid and uid are stored only when a login
                                            // callback exists and the result is non-null.
                                            ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                            ApiFacade.getInstance().setUid(result.getUid());
                                            isLogin = true;
                                            try {
                                                // The game receives a JSON string such as
                                                // {"deviceId":…,"gameId":…,"identifyId":cid,"userId":uid,"accessToken":…}
                                                // with result code 0.
                                                JSONObject loginParas = new JSONObject();
                                                loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                                loginParas.put("userId", result.getUid());
                                                loginParas.put("accessToken", result.getAccessToken());

                                                Logger.d(TAG, "loginParas userId = " + result.getUid());
                                                loginSdkCallback.onCallback(0, loginParas.toString());

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> params, String errNo, String errMsg) {
                                    super.onNetError(url, params, errNo, errMsg);
                                    // A network error and a failure are handled alike: isLogin is
                                    // reset and the game gets code 1 with the backend's message.
                                    isLogin = false;
                                    Logger.i(TAG, "Error");
                                    if (loginSdkCallback != null) {
                                        loginSdkCallback.onCallback(1, errMsg);
                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String errMsg) {
                                    super.onFail(errorNo, errMsg);
                                    isLogin = false;
                                    Logger.i(TAG, "Fail");
                                    if (loginSdkCallback != null) {
                                        loginSdkCallback.onCallback(1, errMsg);
                                    }
                                }

                            });

                        } else {
                            // 登录失败
                            if (loginSdkCallback != null) {
                                // A non-"0" resultCode from the SDK fails the login without
                                // contacting the backend.
                                loginSdkCallback.onCallback(1, "login fail");
                            }
                        }
                        break;
                    case "logout":
                        // Logout results report code 0 or 1 with an empty message; only success
                        // clears isLogin.
                        if ("0".equals(resultCode)) {
                            // 注销成功
                            isLogin = false;
                            if (logoutSdkCallback != null) {
                                logoutSdkCallback.onCallback(0, "");
                            }
                        } else {
                            // 注销失败
                            if (logoutSdkCallback != null) {
                                logoutSdkCallback.onCallback(1, "");
                            }
                        }
                        break;
                    case "pay":
                        // Pay results report fixed strings only; no order data from the SDK is
                        // passed on to the game.
                        if ("0".equals(resultCode)) {
                            // 支付成功
                            if (paySdkCallback != null) {
                                Logger.i(TAG, "pay Succ");
                                paySdkCallback.onCallback(0, "pay succ");
                            }
                        } else {
                            // 支付失败
                            if (paySdkCallback != null) {
                                paySdkCallback.onCallback(1, "pay fail");
                            }
                        }
                        break;
                    // These event types, and any unknown ones, are ignored.
                    case "touristEnterGame":
                    case "queryCertification":
                    case "closeLogin":
                    default:
                        break;
                }
            }
        });

        // The four channel settings are read through StorageConfig.parse4Config and feed the
        // HuyaBerry config builder below.
        appId = StorageConfig.parse4Config(activity, "appId");
        appPayId = StorageConfig.parse4Config(activity, "appPayId");
        loginClientId = StorageConfig.parse4Config(activity, "loginClientId");
        loginSecret = StorageConfig.parse4Config(activity, "loginSecret");

        //横竖屏 orientation 2-横屏
        boolean isLandscape = orientation == 2;

        // The single isDebug flag drives both the SDK debug mode and the payment debug mode.
        HuyaBerryConfig config = new HuyaBerryConfig.Builder()
                .gameId(appId) //游戏ID
                .debugMode(isDebug) //调试模式
                .payAppId(appPayId)  //支付appId
                .payDebugMode(isDebug)  //支付调试模式
                .landscapeMode(isLandscape)   //是否横屏
                .isJumpCertification(true)
                .isCanTourisLogin(false) //不支持游客登录
                .loginClientID(loginClientId)   //登录鉴权client_id
                .loginClientSecret(loginSecret)  //登录鉴权client_secret
                .build();
        //初始化HuyaBerry
        HuyaBerry.instance().init((Application) DefaultSDKImpl.getContext(), config);
    }


    /**
     * SDK Uninit接口，弹出退出确认框
     */
    @Override
    public void uninit(final Context context, final SdkCallback<String> callback) {

        // Before the "init" event has arrived, uninit shows no dialog and reports code 1 instead.
        if (isInit) {
            // The dialog is built and shown on the main looper because Android dialogs need the UI
            // thread, and uninit may be called from another thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialog.Builder(context)
                            .setTitle("退出游戏？")
                            .setMessage("您确定退出该游戏吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming clears both flags, shuts HuyaBerry down and
                                    // reports code 0; choosing cancel only closes the dialog and
                                    // the callback is never invoked.
                                    isInit = false;
                                    isLogin = false;
                                    HuyaBerry.instance().uninit();

                                    callback.onCallback(0, "SDK un init");
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    alertDialog.show();
                }
            });
        } else {
            if (callback != null) {
                callback.onCallback(1, "SDK not init");
            }
        }
    }


    /**
     * 登录接口
     *
     * @param activity 游戏主activity
     * @param extInfo  请求扩展信息
     */
    @Override
    public void login(Activity activity, String extInfo, SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");
        // When already logged in, login reports code 0 "already login" immediately and does not
        // open the SDK login.
        if (isInit) {
            if (!isLogin) {
                // The SDK login result arrives later through the "login" event, which reads
                // loginSdkCallback set on the next line.
                HuyaBerry.instance().login(activity);
                loginSdkCallback = callback;
            } else {
                callback.onCallback(0, "already login");
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "sdk not init");
            }
        }
    }


    /**
     * SDK设置注销监听接口
     */
    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        Logger.i(TAG, "setLogoutListener: ");

        // The listener is kept even when the SDK is not initialized; in that case it is also told
        // code 1 right away.
        logoutSdkCallback = callback;

        if (!isInit) {
            if (callback != null) {
                callback.onCallback(1, "sdk not init");
            }
        }

    }


    /**
     * SDK注销接口
     *
     * @param activity 游戏主activity
     */
    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        // Logout is forwarded only when both flags are set; otherwise nothing happens and no
        // callback fires.
        if (isInit && isLogin) {
            HuyaBerry.instance().logout(activity);
        }
    }


    /**
     * SDK踢下线接口
     *
     * @param activity 游戏主activity
     */
    @Override
    public void kickOff(Activity activity) {
        // kickOff only logs; it does not touch the SDK or the flags.
        Logger.i(TAG, "kickOff: " + activity);
    }

    /**
     * 显示悬浮窗接口
     *
     * @param activity 游戏主activity
     */
    @Override
    public void showFloatView(Activity activity) {
        // Floating view show and hide only log.
        Logger.i(TAG, "showFloatView: " + activity);
    }

    /**
     * 隐藏悬浮窗接口
     *
     * @param activity 游戏主activity
     */
    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
    }


    /**
     * accesstoken是否过期
     *
     * @return 是否过期
     */
    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    /**
     * 支付接口
     *
     * @param activity 游戏主activity
     * @param payInfo  支付信息
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay..");
        Logger.d(TAG, "payInfo:" + payInfo.toString());
        // Pay requires init, then login; a missing step is reported as code 1 "need init" or "need
        // login" and no order is created.
        if (isInit) {
            if (isLogin) {
                // Stored before the order request so the later "pay" event from HuyaBerry reaches
                // this caller.
                paySdkCallback = callback;

                // A backend order is created first; only on a non-null success result is the
                // HuyaBerry payment screen opened with that order's data.
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {

                    @Override
                    public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                        super.onNetSucc(url, params, result);
                        // A null result opens no payment and invokes no callback.
                        if (result != null) {
                            // The fee is scaled by 100 and intValue truncates toward zero: a cpFee
                            // of 6.5 gives 650.0 and an amount of 650.
                            Double payMoney = payInfo.getCpFee().doubleValue() * 100.0;
                            PayShopData payShopData = new PayShopData();
                            payShopData.amount = payMoney.intValue();
                            // The backend trade number becomes the SDK order id and the extRes
                            // string its signature.
                            payShopData.bizOrderId = result.getSsdkTradeNo();
                            payShopData.bizSign = result.getExtRes();
                            payShopData.prodName = payInfo.getSubject();
                            Logger.i(TAG, "payShopData = " + payShopData.toString());
                            HuyaBerry.instance().pay(activity, payShopData);
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errNo, String errMsg) {
                        super.onNetError(url, params, errNo, errMsg);
                        Logger.i(TAG, "Error");
                        if (callback != null) {
                            // Order errors and failures both report code 1 with a null message.
                            callback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errMsg) {
                        super.onFail(errorNo, errMsg);
                        Logger.i(TAG, "Fail errorNo = " + errorNo);
                        if (callback != null) {
                            callback.onCallback(1, null);
                        }
                    }

                });
            } else {
                if (callback != null) {
                    callback.onCallback(1, "need login");
                }
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "need init");
            }
        }

    }

    /**
     * 获取登录状态接口
     *
     * @return 是否登录
     */
    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        // Returns true only when the SDK is initialized and the backend bind has succeeded.
        if (isInit && isLogin) {
            return isLogin;
        }
        return false;
    }


    /**
     * 获取gameId接口
     *
     * @return gameId
     */
    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        // These getters read the ApiFacade singleton, whose uid and session are filled in by the
        // login bind.
        return ApiFacade.getInstance().getGameId();
    }


    /**
     * 获取uid
     *
     * @return uid
     */
    @Override
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        return ApiFacade.getInstance().getUid();
    }


    /**
     * 获取session
     *
     * @return session
     */
    @Override
    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }


    /**
     * 获取CP ID
     *
     * @return CP ID
     */
    @Override
    public String getCpId() {
        // Reads the CP id kept on ApiFacade.
        return ApiFacade.getInstance().getCpId();
    }


    /**
     * Real-name info is not provided; the callback is never invoked.
     */
    @Override
    public void getRealNameInfo(SdkCallback<RealName> callback) {

    }


    /**
     * 角色信息提交接口
     *
     * @param activity 游戏主activity
     * @param type     上报类型
     * @param serverId 服务器ID
     * @param exInfo   扩展信息
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName,
                                   String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo type: " + type + " exInfo: " + exInfo);
        // Role reports are sent only when initialized and logged in; otherwise they are dropped
        // without notice.
        if (isInit && isLogin) {
            // type is always "CHARACTER". The caller's report type goes in as "action", and power
            // is sent as "power". A null power becomes the string "null" through String.valueOf.
            Map<String, String> map = new ArrayMap<>();
            map.put("type", "CHARACTER");
            map.put("serverId", String.valueOf(serverId));
            map.put("serverName", serverName);
            map.put("roleId", roleId);
            map.put("roleName", roleName);
            map.put("level", String.valueOf(roleLevel));
            map.put("vip", String.valueOf(vipLevel));
            map.put("power", String.valueOf(power));
            map.put("action", type);

            // Backend results are only logged; the game is not told whether the report succeeded.
            ApiFacade.getInstance().onCharacterEvent(map, new RequestCallback<Void>() {

                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "submitGameRoleInfoSucc");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errNo, String errMsg) {
                    Logger.e(TAG, "Error: url: " + url + " errno: " + errNo + " errmsg: " + errMsg);
                }

                @Override
                public void onFail(int errorNo, String errMsg) {
                    Logger.e(TAG, "Fail: errorNo: " + errorNo + " errmsg: " + errMsg);
                }

            });
        }
    }

    @Override
    public void submitExtendData(final Activity activity, final Map<String, String> args) {
        Logger.i(TAG, "submitExtendData: ");
        if (isInit && isLogin) {
            // The caller's map is changed in place: any "type" entry is overwritten with "ONLINE"
            // before it is sent, so callers see that change afterwards.
            args.put("type", "ONLINE");
            ApiFacade.getInstance().onCharacterEvent(args, new RequestCallback<Void>() {

                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errNo, String errMsg) {
                    // Errors and failures are logged without the backend's error details.
                    Logger.e(TAG, "Error");
                }

                @Override
                public void onFail(int errorNo, String errMsg) {
                    Logger.e(TAG, "Fail");
                }

            });
        }
    }

    /**
     * 获取设备ID接口
     *
     * @return 设备ID
     */
    @Override
    public String getDevicesId() {
        // Same unique id that is sent as deviceId in the login JSON.
        return GameInfoHolder.getInstance().getUniqueId();
    }


    /**
     * 获取渠道名称接口
     *
     * @return 渠道名称
     */
    @Override
    public String getChnlName() {
        return CHANNEL_ID_HUYA;
    }

    /**
     * 获取渠道账号名称接口
     *
     * @return 渠道账号名称
     */
    @Override
    public String getAccountName() {
        // Always empty; no channel account name is kept.
        return "";
    }


    @Override
    public void onCreate(Activity activity) {

    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume, pause and stop return early before init and do nothing after it.
        if (!isInit) {
            return;
        }

    }

    @Override
    public void onPause(Activity activity) {
        if (!isInit) {
            return;
        }

    }

    @Override
    public void onStop(Activity activity) {
        if (!isInit) {
            return;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        // Shuts the SDK down whatever the state and clears isInit but not isLogin; isLogin() still
        // returns false, because it also requires isInit.
        HuyaBerry.instance().uninit();
        isInit = false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to HuyaBerry's login handler, whatever its request code.
        HuyaBerry.instance().onLoginActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "resultCode = , " + resultCode + " data = " + String.valueOf(data));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
    /**
     * prepare does nothing here; setup happens in init.
     */
    @Override
    public void prepare(Context context) {

    }
}
