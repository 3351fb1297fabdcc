/*
 * Connects the container's SdkAdapter calls to the HuosdkManager channel SDK. init starts the
 * channel SDK. login shows the channel login, then binds the channel id and token to the backend
 * through ApiFacade before reporting success. pay creates a backend order, then opens the channel
 * payment screen for it. The isInit and isLogin flags gate later calls, so each step needs the one
 * before it; logout runs on the backend first and then in the channel SDK, whose listener from
 * setLogoutListener clears the login flag and reports, while lifecycle hooks show, remove and
 * recycle the channel float view and manager.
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

public class NiuDaoSdkAdapter implements SdkAdapter {

    private final static String TAG = "TTSDK:NiuDaoSdkAdapter";

    /**
     * Set true only by the channel's init success callback and cleared by a confirmed uninit;
     * login, logout and role submission do nothing while it is false.
     */
    private boolean isInit;
    /**
     * Becomes true only after the backend bind in login answers; cleared by login failures, a
     * channel logout event and a confirmed uninit. pay and submitGameRoleInfo check it before
     * doing anything.
     */
    private boolean isLogin;
    /**
     * Channel SDK singleton, assigned only in init, so every other method that calls into it
     * relies on init having run first.
     */
    HuosdkManager huosdkManager;
    /**
     * Stored by setLogoutListener and read when events fire, both by the channel logout listener
     * and by the backend logout failure paths; uninit sets it to null so later logout events
     * report to nobody.
     */
    SdkCallback<String> logoutSdkCallback;
    /**
     * Orientation passed to init, stored only once the channel SDK reports success.
     */
    int orientation;

    @Override
    public void prepare(Context context) {

    }

    /**
     * The result arrives asynchronously through the channel listener: code 0 with "init succ" on
     * success, code 1 with "init fail" on error; the channel's own code and message are only
     * logged.
     */
    @Override
    public void init(Activity game, GameInfo gameInfo, boolean isDebug, final int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init");
        huosdkManager = HuosdkManager.getInstance();
        huosdkManager.initSdk(game, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                Logger.d(TAG, "code:" + code + "   " + "msg:" + msg);

                Logger.d(TAG, "init succ");
                isInit = true;
                // Qualified with the outer class because the final parameter of the same name
                // shadows the field inside this listener.
                NiuDaoSdkAdapter.this.orientation=orientation;
                sdkCallback.onCallback(0, "init succ");
            }

            @Override
            public void initError(String code, String msg) {
                Logger.d(TAG, "code:" + code + "   " + "msg:" + msg);
                Logger.d(TAG, "init fail");
                isInit = false;
                sdkCallback.onCallback(1, "init fail");
            }
        });
    }

    /**
     * Asks the user to confirm before resetting state. The dialog is built on the main looper
     * because Android views must be created on the UI thread, so this may be called from any
     * thread.
     */
    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("确认退出吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button resets state; the negative button just
                                // dismisses the dialog with no callback, and confirming after a
                                // failed or missing init also sends no callback.
                                if (isInit) {
                                    // With the callback dropped, a later channel logout event
                                    // still clears isLogin but reports to no one.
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

    /**
     * Does nothing and sends no callback unless init succeeded. The login listener is added before
     * the channel login screen is shown, and the caller hears 0 only after the backend bind has
     * answered.
     */
    @Override
    public void login(final Activity game, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login");

        if (isInit) {
            ApiFacade.getInstance().setResolution(game);
            huosdkManager.addLoginListener(new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack logincallBack) {
                    Logger.d(TAG, "login ....");
                    // The channel's member id and token become the channel uid and session; they
                    // are stored on ApiFacade and also sent as the bind request, tagged with the
                    // channel id "ND".
                    String chnlUid = logincallBack.mem_id;
                    String chnlSession = logincallBack.user_token;
                    ApiFacade.getInstance().setChnlId("ND");
                    ApiFacade.getInstance().setChnlUid(chnlUid);
                    ApiFacade.getInstance().setChnlSession(chnlSession);
                    //开始绑定
                    BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                    bindUidSessionInfo.setChnlId("ND");
                    bindUidSessionInfo.setChnlToken(chnlSession);
                    bindUidSessionInfo.setChnlUserid(chnlUid);
                    // The bind exchanges the channel identity for the backend's own session id and
                    // uid, which getSession and getUid return later.
                    ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                        @Override
                        public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                            super.onNetSucc(url, params, result);
                            Logger.i(TAG, "login success");
                            isLogin = true;

                            // The float view is shown as soon as the bind answers, whether or not
                            // a callback was supplied.
                            huosdkManager.showFloatView();
                            if (sdkCallback != null) {
                                // Session, uid and the success callback all depend on the response
                                // body; with a null body isLogin is still set, but neither the
                                // backend ids nor a callback follow.
                                if (result != null) {
                                    ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                    ApiFacade.getInstance().setUid(result.getUid());
                                    sdkCallback.onCallback(0, "login success");
                                }
                                Logger.i(TAG, "Success");
                            }
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                            super.onNetError(url, params, errno, errmsg);
                            Logger.i(TAG, "login error");
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;

                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            super.onFail(errorNo, errmsg);
                            Logger.i(TAG, "login fail");
                            // On this failure path a notice request carrying the activity and the
                            // value 1 is sent through ApiFacade before the failure is reported.
                            ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",game,1);
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;
                        }
                    });
                }

                @Override
                public void loginError(LoginErrorMsg loginErrorMsg) {
                    // A channel login failure skips the backend bind entirely and reports code 1.
                    Logger.d(TAG, "code:" + loginErrorMsg.code + " msg:" + loginErrorMsg.msg);
                    Logger.i(TAG, "login fail");

                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "login fail");
                    }
                    isLogin = false;
                }
            });
            huosdkManager.showLogin(true);
        }
    }

    /**
     * Each call replaces the stored callback and hands a new listener to the channel SDK; the
     * listener reads the field when an event fires, so it reports to whichever callback is stored
     * at that moment.
     */
    @Override
    public void setLogoutListener(final SdkCallback<String> sdkCallback) {

        Logger.i(TAG, "setLogoutListener");
        this.logoutSdkCallback = sdkCallback;
        huosdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                Logger.d(TAG, "logout succ  type:" + type + "   code:" + code + "   msg:" + msg);
                isLogin = false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout success");
                }
            }

            // Channel logout errors are only logged; no callback is sent and isLogin is left as it
            // was.
            @Override
            public void logoutError(int type, String code, String msg) {
                Logger.d(TAG, "logout error  type:" + type + "   code:" + code + "   msg:" + msg);
            }
        });
    }

    /**
     * Runs in two stages: the backend logout goes first, and only its success triggers the channel
     * logout, whose outcome then arrives through the listener set in setLogoutListener. Backend
     * failures report code 1 with "ERROR" or "FAIL". Nothing happens when init has not succeeded.
     */
    @Override
    public void logout(Activity game) {
        Logger.i(TAG, "logout");
        if (isInit) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "logout ing...");
                    // isLogin stays true here; it is cleared only when the channel listener's
                    // logoutSuccess fires.
                    huosdkManager.logout();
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

    @Override
    public void showFloatView(Activity game) {

    }

    @Override
    public void hideFloatView(Activity game) {

    }

    /**
     * Creates a backend order first, and the channel payment screen opens only after that order
     * returns, using its cp trade number as the channel order id. Without a login, code 1 with
     * "need login" is returned at once.
     */
    @Override
    public void pay(final Activity game, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        if (isLogin) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                    super.onNetSucc(url, params, result);
                    Logger.d(TAG, "pay ing ...");
                    CustomPayParam param = new CustomPayParam();
                    param.setCp_order_id(result.getCpTradeNo());
                    // The whole cpFee becomes the price of a single unit with the fixed product id
                    // "1"; for example a cpFee of 6 gives a price of 6.0 and a count of 1. The
                    // exchange rate and currency name are fixed values passed to the channel.
                    param.setProduct_price(payInfo.getCpFee().floatValue());
                    param.setProduct_count(1);
                    param.setProduct_id("1");
                    param.setProduct_name(payInfo.getSubject());
                    param.setProduct_desc(payInfo.getBody());
                    param.setExchange_rate(10);
                    param.setCurrency_name("金币");
                    // Channel success reports code 0 and channel error reports code 1 to the
                    // caller; the channel's code and message are only logged.
                    huosdkManager.showPay(param, new OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                            Logger.d(TAG, "pay succ " + paymentCallbackInfo.msg);
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(0, "pay succ");
                            }

                        }

                        @Override
                        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            Logger.d(TAG, "code:" + paymentErrorMsg.code + "  msg:" + paymentErrorMsg.msg);
                            Logger.i(TAG, "pay paymentError");

                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "pay paymentError");
                            }
                        }
                    });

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
        return ApiFacade.getInstance().getUid();
    }

    /**
     * Returns the backend session stored by the login bind, not the channel token.
     */
    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getAccountName() {
        return "";
    }

    /**
     * Requires both init and login. Sends the role to the backend first and, only when the backend
     * succeeds, forwards it to the channel SDK; backend and channel failures are only logged, and
     * no result reaches the caller.
     */
    @Override
    public void submitGameRoleInfo(Activity game, final String type, final int serverId,
                                   final String serverName, final String roleID, final String roleName, final int roleLevel,
                                   final int vipLevel, final Long power, final String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        if (isInit && isLogin) {
            Map<String, String> data = new ArrayMap<>();
            // The record type is always "CHARACTER", and the caller's type string goes under
            // "action"; power passes through String.valueOf, so a null Long is sent as "null".
            data.put("type", "CHARACTER");
            data.put("serverId", String.valueOf(serverId));
            data.put("serverName", serverName);
            data.put("roleId",roleID);
            data.put("roleName", roleName);
            data.put("level", String.valueOf(roleLevel));
            data.put("vip", String.valueOf(vipLevel));
            data.put("power", String.valueOf(power));
            data.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(data, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");

                        RoleInfo roleInfo = new RoleInfo();
                        int roleType;
                        // Maps the caller's type to the channel role type: "enter" gives 1,
                        // "create" gives 2, and any other string gives 3. type must be non-null,
                        // since equals is called on it.
                        if (type.equals("enter")) {
                            roleType = 1;
                        } else if (type.equals("create")) {
                            roleType = 2;
                        } else {
                            roleType = 3;
                        }
                        // Only the role type, id and name and the server id and name go to the
                        // channel; level, vip and power reach the backend only.
                        roleInfo.setRole_type(roleType);
                        roleInfo.setRole_id(roleID);
                        roleInfo.setRole_name(roleName);
                        roleInfo.setServer_id(String.valueOf(serverId));
                        roleInfo.setServer_name(serverName);

                        huosdkManager.setRoleInfo(roleInfo, new SubmitRoleInfoCallBack() {
                            @Override
                            public void submitSuccess() {
                                Logger.d(TAG, "submitSuccess");
                            }

                            @Override
                            public void submitFail(String reason) {
                                Logger.d(TAG, "submitFail:" + reason);
                            }
                        });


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
    public void submitExtendData(Activity game, Map<String, String> params) {

    }

    @Override
    public void onActivityResult(Activity game, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity game, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity game) {
    }

    @Override
    public void onRestart(Activity game) {
    }

    @Override
    public void onStart(Activity game) {

    }

    /**
     * Paired with onPause: the float view is shown when the activity resumes and removed when it
     * pauses.
     */
    @Override
    public void onResume(Activity game) {
        huosdkManager.showFloatView();
    }

    @Override
    public void onPause(Activity game) {
        huosdkManager.removeFloatView();
    }

    @Override
    public void onStop(Activity game) {

    }

    /**
     * Hands teardown to the channel manager's recycle; isInit and isLogin are not reset here.
     */
    @Override
    public void onDestroy(Activity game) {
        huosdkManager.recycle();
    }

    @Override
    public void onNewIntent(Intent intent) {


    }

    @Override
    public String getChnlName() {
        return "niudao";
    }

    /**
     * The device id comes from GameInfoHolder's unique id, not from the channel SDK.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
