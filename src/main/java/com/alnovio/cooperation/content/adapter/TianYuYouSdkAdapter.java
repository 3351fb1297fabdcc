/*
 * Connects the game container's SdkAdapter calls to the TYRSDK channel SDK. init registers one
 * TYRSDKListener, and its callbacks update the adapter's state and pass results to the SdkCallback
 * objects stored by init, login, setLogoutListener and pay. Login takes two steps: the channel
 * reports a session id and token, those are bound to a backend session through ApiFacade, and only
 * then is the game told it is logged in. Payment creates a backend order first and then opens the
 * channel pay flow, whose outcome arrives later through onPayResult. The isInit and isLogin flags
 * gate login, logout, pay and role reporting, so init must succeed before those calls do anything.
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

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;

/**
 * Holds only per-adapter flags and callbacks; channel credentials and backend session values live
 * in ApiFacade, and the getters below read them back from there.
 */
public class TianYuYouSdkAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:TianYuYouSdkAdapter";
    /**
     * Saved by init and reused by onNewIntent, which receives no activity of its own, so it is
     * null until init has been called.
     */
    Activity mActivity;
    /**
     * Set only when onInitChange reports code 1; cleared on init failure and by both uninit exit
     * paths.
     */
    private boolean isInit;
    /**
     * Becomes true only after the backend bind succeeds; switch account, logout, every login
     * failure path and uninit clear it. pay and submitGameRoleInfo do nothing useful while it is
     * false.
     */
    private boolean isLogin;
    /**
     * These three hold whichever callback was passed last, and the listener callbacks read them
     * later, so results always go to the most recent caller; every use is null-checked.
     */
    SdkCallback<String> loginSdkCallback;
    SdkCallback<String> logoutSdkCallback;
    SdkCallback<String> paySdkCallback;
    /**
     * Recorded only when init succeeds.
     */
    int orientation;

    /**
     * 准备
     */
    @Override
    public void prepare(Context context) {

    }

    /**
     * 初始化渠道
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, final int screenOrientation, final SdkCallback<String> sdkCallback) {
        // The listener built here is the only route by which the channel SDK reports init, login,
        // logout, account switch and payment results, so the init result reaches sdkCallback later
        // rather than inside this call.
        Logger.d(TAG, "init");
        // 初始化时传入，当前activity，以及事件监听
        mActivity = activity;
        TYRSDK.getInstance().TYRInit(activity, new TYRSDKListener() {

            // An account switch is reported to the game exactly like a logout: isLogin is cleared
            // and logoutSdkCallback gets code 0.
            @Override
            public void onSwitchAccount(TYRLoginBean loginBean) {

                Logger.d(TAG, "switch:" + loginBean.toString());
                isLogin = false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout success");
                }
            }

            // The payment result arrives here, not in pay. Code 4 maps to callback code 0 and
            // codes 5 to 7 to code 1, so for example a channel code 6 gives (1, "pay cancel").
            @Override
            public void onPayResult(int code, TYRPayBean payBean) {
                // payDesc stays empty when payBean is null, so the logs below then show only the
                // status text.
                String payDesc = "";
                if (payBean != null) {
                    payDesc = payBean.getPayID() + "          " + payBean.getMoney();

                    Logger.d(TAG, "pay   s:" + payDesc);
                }
                // Codes 4 to 7 (success, failure, cancel, unknown error) reach paySdkCallback. Any
                // other code is only logged.
                switch (code) {
                    case 4: // 支付成功
                        Logger.d(TAG, "支付成功" + payDesc);
                        if (paySdkCallback != null) {
                            paySdkCallback.onCallback(0, "pay succ");
                        }
                        break;
                    case 5: // 支付失败
                        String msg = payBean != null ? payBean.getMsg() : "";
                        Logger.d(TAG, "支付失败" + msg);
                        if (paySdkCallback != null) {
                            paySdkCallback.onCallback(1, "pay paymentError");
                        }
                        break;
                    case 6: // 支付取消
                        Logger.d(TAG, "支付取消");
                        if (paySdkCallback != null) {
                            paySdkCallback.onCallback(1, "pay cancel");
                        }
                        break;
                    case 7: // 未知错误
                        Logger.d(TAG, "未知错误");
                        if (paySdkCallback != null) {
                            paySdkCallback.onCallback(1, "pay unknown error");
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onLogout() {
                Logger.d(TAG, "onLogout");
                isLogin = false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout success");
                }
            }

            // sdkCallback is called without a null check in both branches, so init needs a
            // non-null callback; codes other than 0 and 1 are only logged and leave the init call
            // unanswered.
            @Override
            public void onInitChange(int code, String msg) {
                Logger.d(TAG, "init code:" + code + "   msg:" + msg);
                switch (code) {
                    case 1: // 初始化成功
                        Logger.d(TAG, "init succ");

                        isInit = true;
                        orientation = screenOrientation;
                        sdkCallback.onCallback(0, "init succ");
                        break;
                    case 0: // 初始化失败
                        Logger.d(TAG, "init fail");
                        isInit = false;
                        sdkCallback.onCallback(1, "init fail");
                        break;
                    default:
                        break;
                }

            }

            // loginBean.toString() runs before the switch, so the channel must pass a non-null
            // bean for every code. Code 2 is channel success and starts the backend bind; code 3
            // is channel failure.
            @Override
            public void onLoginChange(int code, final TYRLoginBean loginBean) {
                Logger.d(TAG, "login code:" + code + "  msg:" + loginBean.toString());
                switch (code) {
                    case 2:
                        String uid = loginBean.getsID();
                        String token = loginBean.getToken();

                        // The fixed channel id and the channel uid and token are stored in
                        // ApiFacade before the bind request, so later backend calls carry them.
                        ApiFacade.getInstance().setChnlId("TYY");
                        ApiFacade.getInstance().setChnlUid(uid);
                        ApiFacade.getInstance().setChnlSession(token);
                        //1.绑定
                        BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                        bindUidSessionInfo.setChnlId("TYY");
                        bindUidSessionInfo.setChnlToken(token);
                        bindUidSessionInfo.setChnlUserid(uid);
                        // The game is only told login succeeded after the backend accepts this
                        // bind. The sid and uid from the response then become what getSession and
                        // getUid return.
                        ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                super.onNetSucc(url, params, result);
                                Logger.i(TAG, "login success");
                                isLogin = true;
                                if (loginSdkCallback != null) {
                                    if (result != null) {
                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                        ApiFacade.getInstance().setUid(result.getUid());
                                        loginSdkCallback.onCallback(0, "login success");
                                    }
                                    Logger.i(TAG, "Success");
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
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
                                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                if (loginSdkCallback != null) {
                                    loginSdkCallback.onCallback(1, "login fail");
                                }
                                isLogin = false;
                            }
                        });

                        break;
                    // A channel-side login failure never reaches the backend; the game gets (1,
                    // "login fail") directly.
                    case 3:
                        Logger.i(TAG, "login CODE_LOGIN_FAIL");
                        if (loginSdkCallback != null) {
                            loginSdkCallback.onCallback(1, "login fail");
                        }
                        isLogin = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 去初始化渠道
     *
     * @param context
     * @param sdkCallback
     */
    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        // Uses the channel's back-key handling as the exit route: TYRSDK answers either with
        // onChannelExcit or with onGameExcit, where the game shows its own confirmation. context
        // is cast to Activity, so callers must pass one.
        Logger.d(TAG, "uninit");

        TYRSDK.getInstance().onKeyDown((Activity) context, new ITYRBackCallBack() {
            @Override
            public void onChannelExcit() {
                Logger.d(TAG, "onChannelExcit");
                // Acting only while isInit is true means a second exit event after uninit does not
                // call sdkCallback again. Clearing logoutSdkCallback stops later logout events
                // from reaching the old listener.
                if (isInit) {
                    logoutSdkCallback = null;
                    isInit = false;
                    isLogin = false;
                    Logger.i(TAG, "uninit success");
                    sdkCallback.onCallback(0, "uninit success");
                }
            }

            @Override
            public void onGameExcit() {
                Logger.d(TAG, "onGameExcit");
                // Posting to the main looper means the dialog is built and shown on the main
                // thread, whichever thread delivers this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(context)
                                .setTitle("确认退出吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isInit) {
                                            logoutSdkCallback = null;
                                            isInit = false;
                                            isLogin = false;
                                            Logger.i(TAG, "uninit success");
                                            sdkCallback.onCallback(0, "uninit success");
                                        }
                                    }
                                })
                                .setNegativeButton("返回", null)
                                .create()
                                .show();
                    }
                });

            }
        });
    }

    /**
     * 渠道登录
     */
    @Override
    public void login(Activity activity, String params, SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login");
        // The callback is stored before the isInit check. If init has not succeeded, nothing else
        // happens and this callback never fires.
        loginSdkCallback = sdkCallback;
        if (isInit) {
            // The screen resolution is recorded in ApiFacade before the channel login UI opens.
            ApiFacade.getInstance().setResolution(activity);
            TYRSDK.getInstance().login();
        }
    }

    /**
     * 设置登出监听
     */
    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        this.logoutSdkCallback = sdkCallback;
    }

    /**
     * 登出
     */
    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout");
        // The backend session is ended first, and TYRSDK is told of the logout only if that
        // succeeds. Nothing here clears isLogin or sends a success to logoutSdkCallback; that is
        // done in the listener's onLogout. On error or failure the game gets code 1 and isLogin
        // keeps its value.
        if (isInit) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "logout ing...");
                    TYRSDK.getInstance().setGameLogOut(null);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "ERROR");
                    }
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "FAIL");
                    }
                }
            });
        }
    }

    /**
     * 浮标相关
     */
    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    /**
     * 充值
     */
    @Override
    public void pay(Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        // Saved before the login check because the final result comes through onPayResult, while
        // order-stage failures go straight to sdkCallback; both refer to the same object.
        paySdkCallback = sdkCallback;
        if (isLogin) {
            // A backend order must exist before the channel pay screen opens, because the channel
            // order is keyed on the backend trade number.
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                    super.onNetSucc(url, params, result);
                    Logger.d(TAG, "pay ing ...");
                    if (result == null) {
                        if (sdkCallback != null) {
                            sdkCallback.onCallback(1, "pay fail");
                        }
                        return;
                    }
                    // Role, amount, product name, description and server come from payInfo, and
                    // the order number from the backend response. For example, a cpFee of 6 is
                    // sent as 6.0. The remaining fields are fixed values set here.
                    TYRPayGameParams tyrPayGameParams = new TYRPayGameParams();
                    tyrPayGameParams.setRoleid(payInfo.getRoleId());//角色id
                    tyrPayGameParams.setCporder_sn(result.getSsdkTradeNo());//游戏订单号（唯一标识）
                    tyrPayGameParams.setAmount(payInfo.getCpFee().doubleValue());//充值金额
                    tyrPayGameParams.setProduct_name(payInfo.getSubject());//产品名称
                    tyrPayGameParams.setBuyNum(1);//数量
                    tyrPayGameParams.setCoinNum("100");
                    tyrPayGameParams.setProduct_id("123");//产品id
                    tyrPayGameParams.setProduct_des(payInfo.getBody());//产品描述
                    tyrPayGameParams.setRoleLevel("2");
                    tyrPayGameParams.setRolename(payInfo.getRoleName());//角色名称
                    tyrPayGameParams.setServerId(String.valueOf(payInfo.getServerId()));
                    tyrPayGameParams.setServerName(payInfo.getServerName());
                    tyrPayGameParams.setVip("2");

                    // After this call nothing more happens in pay; success or failure is reported
                    // through onPayResult and paySdkCallback.
                    TYRSDK.getInstance().pay(tyrPayGameParams);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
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
        } else {
            // Without a completed login no order is created, and the caller gets (1, "need login")
            // at once.
            Logger.i(TAG, "need login");
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need login");
            }
        }


    }

    /**
     * 是否已登录
     */
    @Override
    public boolean isLogin() {
        // Reflects the backend bind, not just the channel login, because the flag is set only
        // after the bind succeeds.
        return isLogin;
    }

    /**
     * 获取GameId
     */
    @Override
    public String getGameId() {
        // These getters read values ApiFacade holds; uid and session are the ones stored from the
        // bind response during login.
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * 获取渠道登录成功后的Uid
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    /**
     * 获取渠道登录成功后的session
     */
    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * 获取CpId
     */
    @Override
    public String getCpId() {
        return "";
    }

    /**
     * 获取帐号名
     */
    @Override
    public String getAccountName() {
        return "";
    }

    /**
     * 角色数据上报
     */
    @Override
    public void submitGameRoleInfo(Activity activity, final String type, int serverId, String serverName, final String roleId,
                                   final String roleName, final int roleLevel, final int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Both flags are needed; otherwise the report is dropped without any callback. A null
        // power is sent as the text "null", because String.valueOf on a null object gives that.
        if (isInit && isLogin) {
            Map<String, String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            params.put("power", String.valueOf(power));
            params.put("action", type);
            // The channel is told about the role only after the backend accepts the event; on
            // backend error or failure it is only logged and the channel gets nothing.
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");
                    TYRUploadInfo tyrUploadInfo = new TYRUploadInfo();
                    tyrUploadInfo.setRoleid(roleId);//角色id
                    tyrUploadInfo.setRolename(roleName);//角色名
                    tyrUploadInfo.setRolelevel(String.valueOf(roleLevel));//角色等级
                    tyrUploadInfo.setZoneid(String.valueOf(serverId));//区id
                    tyrUploadInfo.setZonename(serverName);//区名
                    // Balance, party name and attach are fixed values here and do not come from
                    // the caller.
                    tyrUploadInfo.setBalance("1314");//游戏币余额
                    tyrUploadInfo.setVip(String.valueOf(vipLevel));//VIP等级
                    tyrUploadInfo.setPartyname("无帮派");//所属帮派
                    tyrUploadInfo.setAttach("原始数据");//自定义数据
                    // type must be non-null here. "create" maps to CREATE_ROLE and "enter" to
                    // JOIN_SERVER; any other value, such as a level-up action, falls through to
                    // UPGRADE.
                    if (type.equals("create")) { //创建角色(CREATE_ROLE),加入服务器(JOIN_SERVER),游戏升级(UPGRADE)
                        tyrUploadInfo.setType(UserUploadType.CREATE_ROLE);
                    } else if (type.equals("enter")) {
                        tyrUploadInfo.setType(UserUploadType.JOIN_SERVER);
                    } else {
                        tyrUploadInfo.setType(UserUploadType.UPGRADE);
                    }
                    TYRSDK.getInstance().reportedRoleInfo(tyrUploadInfo);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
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
    public void submitExtendData(Activity activity, Map<String, String> extendData) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.d(TAG, "onRequestPermissionsResult");
        // Permission results go to the channel SDK unchanged, so it can continue any permission
        // request it started.
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * This and the lifecycle methods below only log and pass the event to TYRSDK with the activity
     * they receive; onCreate passes nothing.
     */
    @Override
    public void onRestart(Activity activity) {
        Logger.d(TAG, "onRestart");
        TYRSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.d(TAG, "onStart");
        TYRSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d(TAG, "onResume");
        TYRSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d(TAG, "onPause");
        TYRSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.d(TAG, "onStop");
        TYRSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG, "onDestroy");
        TYRSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent");
        // mActivity comes from init, so an intent arriving before init is passed with a null
        // activity.
        TYRSDK.getInstance().onNewIntent(intent, mActivity);
    }

    @Override
    public String getChnlName() {
        return "tianyu";
    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder rather than from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
