/*
 * Connects the host's SdkAdapter calls to the EfunPlatform singleton and to ApiFacade, reporting
 * each outcome to SdkCallback objects as code 0 for success or 1 for failure. The calls must come
 * in order: init sets isInit, which login needs. login runs the platform login and binds its
 * channel uid and token through ApiFacade; only a bind that returns data sets isLogin, which pay
 * and submitGameRoleInfo need. logout and submitGameRoleInfo first report to ApiFacade and then
 * pass a fresh EfunPlatformEntity status to the platform. Activity lifecycle hooks are forwarded
 * to the platform and show, hide or destroy its floating view.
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
import android.widget.Toast;

import com.efun.cn.framework.entrance.EfunPlatform;
import com.efun.cn.template.utils.callback.EfunExitListener;
import com.efun.cn.template.utils.callback.EfunInitCallback;
import com.efun.cn.template.utils.callback.EfunLogoutCallback;
import com.efun.cn.template.utils.callback.EfunPayExitListener;
import com.efun.cn.template.utils.entity.EfunPlatformEntity;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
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
 * Holds the session state (isInit, isLogin, uid and two stored callbacks) as plain fields that are
 * changed from the platform's and ApiFacade's callbacks.
 */
public class EfunSdkAdapter implements SdkAdapter {
    /**
     * Rebuilt as a new entity before each efunPlatformByStatu call, so it only ever holds the last
     * status sent.
     */
    EfunPlatformEntity efunPlatform;
    /**
     * Set only when a login returns one of the two accepted codes; pay and the role report send it
     * to the platform.
     */
    private String uid;
    private static final String TAG = "TTSDK:EfunSdkAdapter";
    /**
     * Set true only by a successful init; cleared by init failure and by a confirmed uninit. login
     * and logout do nothing useful without it.
     */
    private boolean isInit;
    /**
     * Becomes true only when the uid bind answers with data; pay and submitGameRoleInfo refuse to
     * act unless it is set.
     */
    private boolean isLogin;
    int orientation;
    /**
     * Receives every logout result, whether logout was started by the host or by the platform;
     * cleared by uninit.
     */
    SdkCallback<String> logoutSdkCallback;
    /**
     * Holds the callback of the latest pay call, which the pay exit listener reports to.
     */
    SdkCallback<String> paySdkCallback;

    public EfunSdkAdapter() {
    }

    /**
     * No work is done here; all platform setup happens in init.
     */
    @Override
    public void prepare(Context application) {
    }

    /**
     * Reports its result later through sdkCallback, with 0 when the platform's init callback
     * succeeds and 1 when it fails. gameInfo and debug are not passed on.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, final int orientation, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init");
        EfunPlatform.getInstance().efunAds(activity, false, new EfunInitCallback() {
            @Override
            public void success() {
                Logger.d(TAG, "init success");
                isInit = true;
                EfunSdkAdapter.this.orientation = orientation;
                sdkCallback.onCallback(0, "init succ");
            }

            @Override
            public void fail() {
                Logger.d(TAG, "init fail");
                // Clearing both flags makes a later login answer "need init" and a later pay
                // answer "need login".
                isInit = false;
                isLogin = false;
                sdkCallback.onCallback(1, "init Fail");
            }
        }, new EfunLogoutCallback() {
            @Override
            public void success() {
                // A logout started from the platform runs the same server logout as a host call,
                // so its result reaches logoutSdkCallback.
                logout(activity);
            }

            @Override
            public void fail() {

            }
        });

        // Registered on every init call. A cancelled payment shows a toast and reports 1 to the
        // callback of the latest pay.
        EfunPlatform.getInstance().setEfunPayExitListener(new EfunPayExitListener() {
            @Override
            public void onExit() {
                Logger.d(TAG, "pay back");
                Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                if (paySdkCallback != null) {
                    paySdkCallback.onCallback(1, "支付取消");
                }
            }
        });
    }

    /**
     * The dialog is built inside a Runnable posted to the main looper, so uninit can be called
     * from any thread. context is cast to Activity for efunExit, so it must be an Activity.
     * Choosing the negative button closes the dialog and sdkCallback is never called.
     */
    @Override
    public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "unint");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("确认退出吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                // Without a prior init, or after a first confirmed uninit, the
                                // positive button does nothing and sdkCallback gets no answer.
                                if (isInit) {
                                    // Dropping the logout listener here keeps a later platform
                                    // logout from reaching the host after exit.
                                    logoutSdkCallback = null;
                                    isInit = false;
                                    isLogin = false;
                                    EfunPlatform.getInstance().efunExit((Activity) context, new EfunExitListener() {
                                        @Override
                                        public void exit() {
                                        }

                                        @Override
                                        public void onThirdExit() {

                                        }
                                    });
                                    // Success is reported as soon as efunExit returns; neither
                                    // exit callback is waited for.
                                    sdkCallback.onCallback(0, "uninit success");
                                    Logger.i(TAG, "uninit success");
                                    efunPlatform = new EfunPlatformEntity();
                                    efunPlatform.setPlatformStatu(6);
                                    EfunPlatform.getInstance().efunPlatformByStatu(context, efunPlatform);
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
     * sdkCallback may be null; every answer is guarded. The result arrives only after the platform
     * login and the server bind finish.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        if (!isInit) {
            Logger.d(TAG, "need init");
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "need init");
            }
            return;
        }

        Logger.i(TAG, "login");
        // The activity's resolution is handed to ApiFacade before the platform login starts.
        ApiFacade.getInstance().setResolution(activity);

        EfunPlatform.getInstance().efunLogin(activity, new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters loginParameters) {
                // uid is replaced only by a successful platform login below, so a failed attempt
                // keeps the channel uid that pay and submitGameRoleInfo send to the platform.
                String userId = String.valueOf(loginParameters.getUserId());
                String token = loginParameters.getSign();
                String message = loginParameters.getMessage();
                String code = loginParameters.getCode();
                Logger.d(TAG, "uid=" + userId + "***code=" + code + "***message=" + message);


                // Only codes "1000" and "1006" go on to the bind, and "1002" reports failure. Any
                // other code calls no callback and leaves isLogin and uid unchanged.
                if (("1006".equals(code)) || ("1000".equals(code))) {
                    Logger.d(TAG, "login ing...");
                    uid = userId;
                    // These channel values are stored before the bind and stay stored even if the
                    // bind then fails.
                    ApiFacade.getInstance().setChnlId("EFUN");
                    ApiFacade.getInstance().setChnlUid(uid);
                    ApiFacade.getInstance().setChnlSession(token);

                    BindUidSessionInfo info = new BindUidSessionInfo();
                    info.setChnlId("EFUN");
                    info.setChnlToken(token);
                    info.setChnlUserid(uid);
                    // The platform's login timestamp goes to the server as the bind's extra info,
                    // converted to text.
                    info.setExInfo(String.valueOf(loginParameters.getTimestamp()));
                    ApiFacade.getInstance().bindUidSession(info, new RequestCallback<BindUidSessionResponse>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> args, BindUidSessionResponse responseData) {
                            super.onNetSucc(url, args, responseData);
                            Logger.i(TAG, "login success");
                            // Only a network success with responseData logs in. Without it the
                            // session and uid are not stored and the bind is answered as failed.
                            isLogin = responseData != null;
                            if (sdkCallback != null) {
                                if (responseData != null) {
                                    // The server's session id and uid are what getSession and
                                    // getUid later return, not the platform uid held in the uid
                                    // field.
                                    ApiFacade.getInstance().setSuperSdkSession(responseData.getSid());
                                    ApiFacade.getInstance().setUid(responseData.getUid());
                                    sdkCallback.onCallback(0, "login success");
                                } else {
                                    sdkCallback.onCallback(1, "login fail");
                                }
                                Logger.i(TAG, "Success");
                            }
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> args, String errno, String errmsg) {
                            super.onNetError(url, args, errno, errmsg);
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
                            // Before failing, yunWeiNotice is called with the activity and a mode
                            // of 1.
                            ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                            if (sdkCallback != null) {
                                sdkCallback.onCallback(1, "login fail");
                            }
                            isLogin = false;
                        }
                    });
                } else if ("1002".equals(code)) {
                    Logger.i(TAG, "THIRDPLAT_LOGIN_FAILURE");
                    if (sdkCallback != null) {
                        sdkCallback.onCallback(1, "THIRDPLAT_LOGIN_FAILURE");
                    }
                    isLogin = false;
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; a null argument stops logout results from being reported.
     */
    @Override
    public void setLogoutListener(SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        this.logoutSdkCallback = sdkCallback;
    }

    /**
     * Does nothing before init, not even a callback. The platform gets status 2 only after the
     * server logout succeeds; on an error or failure isLogin stays as it was.
     */
    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout");
        if (!isInit)
            return;
        ApiFacade.getInstance().logout(new RequestCallback<Void>() {

            @Override
            public void onNetSucc(String url, Map<String, String> params, Void data) {
                super.onNetSucc(url, params, data);
                Logger.i(TAG, "Succ");
                isLogin = false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout success");
                }
                Logger.i(TAG, "logout success");
                efunPlatform = new EfunPlatformEntity();
                efunPlatform.setPlatformStatu(2);
                EfunPlatform.getInstance().efunPlatformByStatu(activity, efunPlatform);
            }

            @Override
            public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "ERROR");
                }
            }

            @Override
            public void onFail(int errorNo, String errmsg) {
                Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "FAIL");
                }
            }
        });
    }

    /**
     * Shows the platform's floating view on demand; onResume also shows it each time the activity
     * comes back.
     */
    @Override
    public void showFloatView(Activity activity) {
        Logger.d(TAG,"showFloatView");
        EfunPlatform.getInstance().efunShowFloatingView(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.d(TAG,"hideFloatView");
        EfunPlatform.getInstance().efunDismissFloatingView(activity);
    }

    /**
     * Needs isLogin, otherwise answers "need login" at once. A server order is created first with
     * an empty extra argument, and only its trade number opens the platform payment.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        if (isLogin) {
            // After efunPay starts, only a pay exit (cancel) is reported to sdkCallback; the SDK
            // gives no other pay result.
            paySdkCallback = sdkCallback;
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse data) {
                    super.onNetSucc(url, params, data);
                    Logger.i(TAG, "is paying");
                    // The fee is sent twice: as a float and as its integer part with a "CNY"
                    // suffix, so a fee of 30 gives 30.0f and "30CNY". The role name and server
                    // name come from payInfo, and the platform uid from the last login.
                    EfunPlatform.getInstance().efunPay(activity, uid, payInfo.getRoleId(), payInfo.getRoleName(), null, payInfo.getServerName(), data.getSsdkTradeNo(), payInfo.getCpFee().floatValue(), (payInfo.getCpFee().intValue() + "CNY"), payInfo.getSubject(), "钻石数量");
                    Logger.d(TAG, "订单号：" + data.getSsdkTradeNo());
                }

                // Order errors are reported straight to this call's sdkCallback; the platform
                // payment is never opened.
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

    /**
     * Reflects only the last bind or logout outcome; a later platform-side state change is not
     * seen here until logout runs.
     */
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * Returns the server uid stored after a successful bind, which may differ from the platform
     * uid.
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    /**
     * The server session id stored by the bind; before any login it is whatever ApiFacade holds.
     */
    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * Silently returns unless both init and login have succeeded. exInfo is not sent. roleType
     * becomes the event's action and the event type is fixed to CHARACTER.
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, final String roleType, final int serverNo, final String serverName, final String roleID, final String roleName, final int level, final int vipLevel, final Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        if (!isInit || !isLogin) {
            return;
        }

        Map<String, String> eventmap = new ArrayMap<>();
        eventmap.put("type", "CHARACTER");
        eventmap.put("serverId", String.valueOf(serverNo));
        eventmap.put("serverName", serverName);
        eventmap.put("roleId", roleID);
        eventmap.put("roleName", roleName);
        eventmap.put("level", String.valueOf(level));
        eventmap.put("vip", String.valueOf(vipLevel));
        // String.valueOf on a null Long yields the text "null", so a missing power is sent that
        // way.
        eventmap.put("power", String.valueOf(power));
        eventmap.put("action", roleType);

        ApiFacade.getInstance().onCharacterEvent(eventmap, new RequestCallback<Void>() {

            // Only after the server accepts the event is the platform told status 1 with role id,
            // role name, server number as the server code and the platform uid; roleLevel is sent
            // as null, not the level argument.
            @Override
            public void onNetSucc(String url, Map<String, String> params, Void data) {
                super.onNetSucc(url, params, data);
                Logger.i(TAG, "Succ");
                efunPlatform = new EfunPlatformEntity();
                efunPlatform.setCreditId("1");
                efunPlatform.setRemark("remark");
                efunPlatform.setRoleId(roleID);
                efunPlatform.setRoleLevel(null);
                efunPlatform.setRoleName(roleName);
                efunPlatform.setServerCode(String.valueOf(serverNo));
                // uid is set here because isLogin can only be true after a login that stored it.
                efunPlatform.setUserId("" + uid);
                efunPlatform.setPlatformStatu(1);
                EfunPlatform.getInstance().efunPlatformByStatu(activity, efunPlatform);
            }

            // Error and failure are only logged; the platform gets no role status and the caller
            // gets no result.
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

    /**
     * Extra data is ignored by this adapter.
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> exts) {

    }

    /**
     * Results are forwarded unchanged to the platform, which must see them for its own screens to
     * finish.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult");
        EfunPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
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

    /**
     * Each resume forwards to the platform and then reshows the floating view; onPause undoes both
     * in the same order.
     */
    @Override
    public void onResume(Activity context) {
        Logger.d(TAG, "onResume");
        EfunPlatform.getInstance().onResume(context);
        EfunPlatform.getInstance().efunShowFloatingView(context);
    }

    @Override
    public void onPause(Activity context) {
        Logger.d(TAG, "onPause");
        EfunPlatform.getInstance().onPause(context);
        EfunPlatform.getInstance().efunDismissFloatingView(context);
    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * The platform's lifecycle is ended before its floating view is destroyed.
     */
    @Override
    public void onDestroy(Activity context) {
        Logger.d(TAG, "onDestory");
        EfunPlatform.getInstance().onDestroy(context);
        EfunPlatform.getInstance().efunDestroyFloatingView(context);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * A fixed channel name, independent of the "EFUN" channel id sent to ApiFacade at login.
     */
    @Override
    public String getChnlName() {
        return "Efun";
    }

    /**
     * The device id comes from GameInfoHolder, not from the platform.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
