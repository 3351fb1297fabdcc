/*
 * Connects the host's generic SdkAdapter calls to NSdk for start-up, login, logout, payment, role
 * reporting, the floating toolbar and activity lifecycle events. Login has two steps: the NSdk
 * login gives a channel uid and session token, and these are bound to the backend through
 * ApiFacade.bindUidSession, whose response sets userId and the login flag. Payment and role
 * reporting first make an ApiFacade request and only call NSdk once that succeeds. NSdk listeners
 * and backend callbacks share the isInit, isLogin and userId fields and the two stored callbacks.
 * init must succeed before login does anything, and uninit reports its result only through the
 * exit listener that setLogoutListener registers.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.hanfeng.nsdk.NSdk;
import com.hanfeng.nsdk.NSdkListener;
import com.hanfeng.nsdk.bean.NSAppInfo;
import com.hanfeng.nsdk.bean.NSLoginResult;
import com.hanfeng.nsdk.bean.NSPayInfo;
import com.hanfeng.nsdk.bean.NSRoleInfo;
import com.hanfeng.nsdk.exception.NSdkException;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every state change here happens inside asynchronous NSdk listeners or RequestCallback methods,
 * so the flags show only the most recent callback that has arrived.
 */
public class HanFengSdkAdapter implements SdkAdapter {
    private static final String TAG = "TTSDK:HanFengSdkAdapter";
    /**
     * Set true only when the NSdk init listener reports code 10 and cleared when the exit listener
     * gets code 50; login, logout and submitGameRoleInfo do nothing while it is false.
     */
    private boolean isInit;
    /**
     * Becomes true only in the bindUidSession success callback and is cleared by a failed login,
     * NSdk logout code 70 or exit code 50; pay and submitGameRoleInfo check it before doing
     * anything.
     */
    private boolean isLogin;
    /**
     * Backend cid from the bind response, later sent as NSPayInfo.uid and NSRoleInfo.userId; it
     * stays null until a bind succeeds with a non-null result and a non-null login callback.
     */
    String userId;
    /**
     * Stored by uninit and called by the exit listener registered in setLogoutListener when NSdk
     * reports code 50.
     */
    SdkCallback<String> exitSdkCallback;
    /**
     * Stored by setLogoutListener and used by the NSdk logout listener and by logout's failure
     * paths; set to null after a confirmed exit, so later logout results are not passed on.
     */
    SdkCallback<String> logoutSdkCallback;
    int orientation;
    /**
     * Kept from init because onNewIntent receives no Activity; it is null if init has never been
     * called.
     */
    Activity mActivity;

    @Override
    public void prepare(Context context) {
    }

    /**
     * Reads appId and appKey from StorageConfig and reports the result through sdkCallback with 0
     * or 1 when the NSdk listener fires. If NSdk throws NSdkException, the stack trace is printed
     * and sdkCallback is never called.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation,
                     final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "init: ");
        mActivity = activity;
        NSAppInfo info = new NSAppInfo();
        info.appId = StorageConfig.parse4Config(activity,"appId");
        info.appKey = StorageConfig.parse4Config(activity,"appKey");

        try {
            NSdk.getInstance().init(activity, info, new NSdkListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    Logger.d(TAG, "init" + " i:" + code + "    S:" + msg);
                    // Only code 10 counts as success; any other code reports 1 and leaves isInit
                    // false, which blocks later logins.
                    if (code == 10) {
                        Logger.d(TAG, "init succ");
                        isInit = true;
                        HanFengSdkAdapter.this.orientation = code;
                        sdkCallback.onCallback(0, "init succ");
                    } else {
                        Logger.d(TAG, "init fail");
                        isInit = false;
                        sdkCallback.onCallback(1, "init fail");
                    }
                }
            });
        } catch (NSdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context is cast to Activity, so a non-Activity context throws ClassCastException. The
     * caller hears back only through the exit listener: code 50 reports 0, and code 51 is only
     * logged, so the callback stays pending.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        exitSdkCallback = sdkCallback;
        try {
            NSdk.getInstance().exit((Activity) context);
        } catch (NSdkException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Returns without calling sdkCallback when isInit is false. If it is true, a successful NSdk
     * login starts a backend bind, and sdkCallback gets 0 only after that bind succeeds.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login,");
        if (isInit) {

            ApiFacade.getInstance().setResolution(activity);
            try {
                NSdk.getInstance().login(activity, new NSdkListener<NSLoginResult>() {
                    @Override
                    public void callback(int code, NSLoginResult nsLoginResult) {
                        Logger.d(TAG, "login" + " i:" + code + "    msg:" + nsLoginResult.msg);
                        // Only code 20 is treated as a successful channel login; every other code
                        // reports 1 and clears isLogin without contacting the backend.
                        switch (code) {
                            case 20:
                                String token = nsLoginResult.sid;
                                String uid = nsLoginResult.uid;
                                Logger.i(TAG,nsLoginResult.msg+":uid="+ nsLoginResult.uid);
                                // fall back to a default channel uid when the SDK returns none
                                if(uid.equals("")){
                                    uid = "100";
                                }
                                // The channel id, uid and session go into ApiFacade as well as
                                // into the bind request, so ApiFacade holds them even if the bind
                                // later fails.
                                ApiFacade.getInstance().setChnlId("HF");
                                ApiFacade.getInstance().setChnlUid(uid);
                                ApiFacade.getInstance().setChnlSession(token);

                                BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                                bindUidSessionInfo.setChnlId("HF");
                                bindUidSessionInfo.setChnlToken(token);
                                bindUidSessionInfo.setChnlUserid(uid);
                                // Channel and SDK version travel as JSON in exInfo, shaped as
                                // {"channel":...,"sdkVersion":...}. If a put throws, exInfo
                                // contains only the keys added before the error.
                                String channel = NSdk.getInstance().getChannel();
                                String sdkVersion = NSdk.getInstance().getSdkVersion();

                                JSONObject json = new JSONObject();
                                try {
                                    json.put("channel", channel);
                                    json.put("sdkVersion", sdkVersion);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                bindUidSessionInfo.setExInfo(json.toString());
                                Logger.d(TAG,"uid"+uid+"\njson = "+json);
                                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                    @Override
                                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                                        super.onNetSucc(url, params, result);
                                        Logger.i(TAG, "login success");
                                            // isLogin turns true on any network success. userId,
                                            // the super-SDK session, the backend uid and the 0
                                            // result are applied only when both sdkCallback and
                                            // result are non-null.
                                            isLogin = true;
                                            if (sdkCallback != null) {
                                                if (result != null) {
                                                    // getUid and getSession later return the uid and
                                                    // session stored here, and pay and role reporting
                                                    // read userId.
                                                    userId = result.getCid();
                                                    Logger.d(TAG,"userId:"+userId);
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

                                        Logger.i(TAG,"login error");
                                        if (sdkCallback != null) {
                                            sdkCallback.onCallback(1, "login fail");
                                        }
                                        isLogin = false;

                                    }

                                    @Override
                                    public void onFail(int errorNo, String errmsg) {
                                        super.onFail(errorNo, errmsg);

                                        Logger.i(TAG,"login fail");
                                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity, 1);
                                        if (sdkCallback != null) {
                                            sdkCallback.onCallback(1, "login fail");
                                        }
                                        isLogin = false;
                                    }
                                });

                                break;
                            default:
                                Logger.i(TAG, "login fail...");
                                if (sdkCallback != null) {
                                    sdkCallback.onCallback(1, "login fail");
                                }
                                isLogin = false;
                                break;
                        }
                    }
                });
            } catch (NSdkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers three NSdk listeners: logout, account switch and exit. The account switch listener
     * only logs. Until this runs, neither NSdk logout nor uninit can report back to the host.
     */
    @Override
    public void setLogoutListener(final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "setLogoutListener");
        this.logoutSdkCallback = sdkCallback;
        NSdk.getInstance().setLogoutListener(new NSdkListener<String>() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "logoutListener" + " i:" + code + "    s:" + msg);
                // Only code 70 clears isLogin and reports 0; other codes are only logged, and the
                // caller is not told.
                if (code == 70) {
                    Logger.d(TAG, "logout succ");
                    isLogin = false;
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0, "logout success");
                    }
                } else {
                    Logger.d(TAG, "logout fail");
                }
            }
        });
        NSdk.getInstance().setAccountSwitchListener(new NSdkListener<String>() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "accountSwitchListener" + " i:" + code + "    s:" + msg);
            }
        });
        NSdk.getInstance().setOnExitListener(new NSdkListener<String>() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "exitListener" + " i:" + code + "    s:" + msg);
                // Code 50 resets both flags and drops the logout callback before reporting. It
                // calls exitSdkCallback with no null check, so it relies on uninit having set it
                // first.
                if (code == 50) {
                    logoutSdkCallback = null;
                    isInit = false;
                    isLogin = false;
                    exitSdkCallback.onCallback(0, "uninit success");
                    Logger.i(TAG, "uninit success");
                } else if (code == 51) {
                    Logger.d(TAG, "back to game ...");
                }
            }
        });
    }

    /**
     * Logs the user out of the backend first and calls NSdk logout only when that request
     * succeeds. The success result comes later from the NSdk logout listener with code 70, while
     * backend errors report 1 straight away. Does nothing when isInit is false.
     */
    @Override
    public void logout(final Activity activity) {
        Logger.i(TAG, "logout");
        if (isInit) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);

                    Logger.i(TAG, "logout ing...");
                    NSdk.getInstance().logout(activity);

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
    public void showFloatView(Activity activity) {
        Logger.d(TAG,"showFloatView");
        NSdk.getInstance().showToolBar(activity);

    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.d(TAG,"hideFloatView");
        NSdk.getInstance().hideToolBar(activity);
    }

    /**
     * Without a login it reports 1 straight away. Otherwise it creates a backend order with an
     * empty second argument, and only after that succeeds does it open the NSdk payment screen.
     * Order errors report 1 and NSdk is not called.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.i(TAG, "pay");
        if (isLogin) {
            ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                    super.onNetSucc(url, params, result);
                    Logger.d(TAG, "pay ing ...");

                    // The fee is converted to the unit NSdk expects by multiplying by 100 and
                    // rounding to the nearest fen. For example, a cpFee of 6.00 gives a price
                    // of 600, and buyNum and coinNum of 6000 at the ratio of 10.
                    Double fee = (double) Math.round(payInfo.getCpFee().doubleValue() * 100.0);
                    int money = fee.intValue();

                    // productId is left empty and roleLevel is always 1 here, whatever level the
                    // game reports; the game name is a fixed string.
                    NSPayInfo nsPayInfo = new NSPayInfo();
                    nsPayInfo.gameName = "天下霸主";
                    nsPayInfo.productId = "";
                    nsPayInfo.productName = payInfo.getSubject();
                    nsPayInfo.productDesc = payInfo.getBody();
                    nsPayInfo.price = money;
                    nsPayInfo.ratio = 10;
                    nsPayInfo.buyNum = money * 10;
                    nsPayInfo.coinNum = money * 10;
                    nsPayInfo.serverId = payInfo.getServerId();
                    nsPayInfo.uid = userId;
                    nsPayInfo.roleId = payInfo.getRoleId();
                    nsPayInfo.roleName = payInfo.getRoleName();
                    nsPayInfo.roleLevel = 1;
                    // The trade number from createOrder is the only value from the backend order
                    // that is passed to NSdk.
                    nsPayInfo.privateField = result.getCpTradeNo();

                    try {
                        NSdk.getInstance().pay(activity, nsPayInfo, new NSdkListener<String>() {
                            @Override
                            public void callback(int code, String msg) {
                                Logger.d(TAG, "pay i : " + code + "   s : " + msg);
                                // Codes 30 and 35 both report 0 and code 31 reports 1. Codes 32
                                // and 33 and any other code are only logged, so a cancelled
                                // payment leaves sdkCallback uncalled.
                                switch (code) {
                                    case 32:
                                        Logger.d(TAG, "PAY_CANCEL");
                                        break;
                                    case 31:
                                        Logger.i(TAG, "支付失败");
                                        if (sdkCallback != null) {
                                            sdkCallback.onCallback(1, "支付失败");
                                        }
                                        break;
                                    case 30:
                                        Logger.i(TAG, "pay success");
                                        if (sdkCallback != null) {
                                            sdkCallback.onCallback(0, "pay success");
                                        }
                                        break;
                                    case 35:
                                        Logger.d(TAG, "PAY_NOCALLBACK");
                                        if (sdkCallback != null) {
                                            sdkCallback.onCallback(0, "pay success");
                                        }
                                        break;
                                    case 33:
                                        Logger.d(TAG, "PAY_PAYING");
                                        break;
                                    default:
                                        Logger.d(TAG, "PAY_OTHER");
                                        break;
                                }
                            }
                        });
                    } catch (NSdkException e) {
                        e.printStackTrace();
                    }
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

    /**
     * Runs only when both flags are set. It reports the role to the backend with vip and power,
     * then, only if that request succeeds, passes a smaller NSRoleInfo to NSdk. Backend errors and
     * failures are only logged.
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, final String action, final int serverID, final
    String serverName, final String roleID, final
                                   String roleName, final int roleLevel, int vipLevel, Long power, final String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        if (isInit && isLogin) {

            Map<String, String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverID));
            params.put("serverName", serverName);
            params.put("roleId", roleID);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            // power is a Long, so String.valueOf chooses the Object overload, and a null power is
            // sent as the text "null".
            params.put("power", String.valueOf(power));
            params.put("action", action);

            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");

                    // The createTime value is read and then thrown away; when the key is missing
                    // or exInfo is not valid JSON, only a stack trace is printed and the
                    // submission carries on.
                    try {
                        new JSONObject(exInfo).getLong("createTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NSRoleInfo roleInfo = new NSRoleInfo();
                    roleInfo.userId = userId;
                    roleInfo.roleId = roleID;
                    roleInfo.roleName = roleName;
                    roleInfo.roleLevel = String.valueOf(roleLevel);
                    roleInfo.zoneId = serverID;
                    roleInfo.zoneName = serverName;

                    // "enter", "create" and "upgrade" map to 1, 2 and 3; any other action leaves
                    // dataType as NSRoleInfo holds it, and the role is still submitted.
                    if (action.equals("enter")) {
                        roleInfo.dataType = "1";
                    } else if (action.equals("create")) {
                        roleInfo.dataType = "2";
                    } else if (action.equals("upgrade")) {
                        roleInfo.dataType = "3";
                    }
                    roleInfo.ext = "";

                    NSdk.getInstance().submitGameInfo(activity, roleInfo);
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
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getChnlName() {
        return "hanfeng";
    }

    /**
     * Returns the backend uid that the last successful bind stored in ApiFacade, not the channel
     * uid from NSdk.
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        // The super-SDK session set from the bind response's sid, not the NSdk token.
        return ApiFacade.getInstance().getSuperSdkSession();
    }


    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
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
    public void submitExtendData(Activity activity, Map<String, String> params) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
        NSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        NSdk.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        NSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        NSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        NSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Uses the Activity saved by init, so an intent that arrives before init passes a null
        // Activity to NSdk.
        NSdk.getInstance().onNewIntent(mActivity, intent);
    }
}
