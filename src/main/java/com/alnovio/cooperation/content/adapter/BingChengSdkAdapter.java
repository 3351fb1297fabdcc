/*
 * Adapts a channel SDK (SDKHelper) to the SdkAdapter interface. init registers a single
 * NewSDKCallBack whose methods update the shared isInit and isLogin flags and pass results on to
 * the callbacks that login, pay and setLogoutListener store in fields. A channel login is not
 * complete until its uid and token are exchanged through ApiFacade.bindUidSession for a platform
 * sid and uid, which are then reported to the game as JSON. A payment first creates a server order
 * through ApiFacade.createOrder and then opens the channel payment, whose result arrives later
 * through paySuccess or payFailed. Nearly every call does nothing useful until init has succeeded,
 * so init must run first.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.bingcheng.sdk.NewSDKCallBack;
import com.bingcheng.sdk.SDKHelper;
import com.bingcheng.sdk.bean.SDKGameAccountParam;
import com.bingcheng.sdk.bean.SDKLoginUser;
import com.bingcheng.sdk.bean.SDKPayParam;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * All state is in instance fields shared between the public methods and the SDK listener created
 * in init, so one adapter instance serves one SDK session.
 */
public class BingChengSdkAdapter implements SdkAdapter {
    private static final String TAG = "USDK:BingChengSdkAdapter";
    private Activity mActivity;
    /**
     * Only initSuccess sets this to true; initFailed and exit clear it. It gates login, pay, the
     * logout listener and the forwarding of resume, pause and stop.
     */
    private boolean isInit;
    /**
     * Set true only after the platform bind succeeds, not when the channel login alone succeeds.
     * Login failures, logoutSuccess and exit clear it.
     */
    private boolean isLogin;
    /**
     * Stored only when setLogoutListener is called after init. exit clears it, so a listener must
     * be set again after a new init.
     */
    SdkCallback<String> logoutSdkCallback;
    /**
     * Overwritten on every pay call, even one that is then rejected, so paySuccess and payFailed
     * always report to the most recent caller.
     */
    SdkCallback<String> payCallback;
    /**
     * Set by login just before the channel login starts. It receives the outcome of both the
     * channel login and the platform bind.
     */
    SdkCallback<String> loginCallback;
    /**
     * Only read by isAccessTokenTimeout. Nothing in this class sets it to true.
     */
    boolean mAccessTokenTimeout = false;
    //1=进入游戏, 2=创建角色，3=角色升级
    int roleType = 0;

    public void prepare(Context context) {
    }

    /**
     * The activity is kept for the operations notice sent when the bind fails. The callback gets 0
     * when init succeeds and 1 when it fails, and it is not used for later events.
     */
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG, "BingChengSdkAdapter init: ");
        mActivity = activity;
        // This one listener receives every asynchronous result for the rest of the session: init,
        // login, role upload, chat, logout, pay and exit.
        SDKHelper.init(activity, new NewSDKCallBack() {
            @Override
            public void initSuccess() {
                Logger.i(TAG, "初始化成功");

                // The flag is set before the callback runs, so the caller can call login straight
                // from its callback.
                isInit = true;
                if (callback != null) {
                    callback.onCallback(0, "init succ");
                }
            }

            @Override
            public void initFailed(int code, String msg) {
                Logger.i(TAG, "初始化失败：code=" + code + "  msg=" + msg);
                isInit = false;
                if (callback != null) {
                    callback.onCallback(1, "init fail");
                }
            }

            @Override
            public void loginSuccess(SDKLoginUser loginUser) {
                /**渠道登录成功后，用渠道的uid和token换取本平台的sid和uid*/
                Logger.i(TAG, "登录成功:" + loginUser.toString());
                final BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                // The channel id, uid and token are also stored in ApiFacade, because the login
                // JSON later reads identifyId back through getChnlUid.
                ApiFacade.getInstance().setChnlId("BC");
                ApiFacade.getInstance().setChnlUid(loginUser.getUid());
                ApiFacade.getInstance().setChnlSession(loginUser.getToken());
                bindUidSessionInfo.setChnlId("BC");
                bindUidSessionInfo.setChnlToken(loginUser.getToken());
                bindUidSessionInfo.setChnlUserid(loginUser.getUid());
                // The login time is appended to an empty string so it is sent as a string in the
                // extra info field.
                bindUidSessionInfo.setExInfo(loginUser.getLogin_time() + "");
                ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {

                    @Override
                    public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
                        super.onNetSucc(url, params, result);
                        // Set on every network success, even when result or loginCallback is null.
                        // In that case the game receives no callback but the adapter still counts
                        // as logged in.
                        isLogin = true;
                        if (loginCallback != null) {
                            Logger.i(TAG, "Succ");
                            if (null != result) {
                                // getUid and getSession read these values back once the bind has
                                // stored them.
                                ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                ApiFacade.getInstance().setUid(result.getUid());
                                isLogin = true;
                                /**获取sid和uid成功后调用callback#onCallback(0, 返回的所需数据)*/

                                try {
                                    // Builds the login payload for the game. For example, platform
                                    // uid 1001 gives {"deviceId":…, "gameId":…,
                                    // "identifyId":<channel uid>, "userId":"1001",
                                    // "accessToken":…}.
                                    JSONObject loginParas = new JSONObject();
                                    loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                    loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                    loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                    loginParas.put("userId", result.getUid());
                                    loginParas.put("accessToken", result.getAccessToken());
                                    Logger.d(TAG, "loginParas userId = " + result.getUid());
                                    loginCallback.onCallback(0, loginParas.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        isLogin = false;
                        Logger.i(TAG, "Error");

                        // The bind failed, so the channel session is logged out after reporting 1
                        // with the server's message. This leaves the channel and the platform both
                        // logged out.
                        if (loginCallback != null) {
                            loginCallback.onCallback(1, errmsg);
                            SDKHelper.logout();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        isLogin = false;
                        Logger.i(TAG, "Fail");
                        // Unlike onNetError, this path first posts an operations notice using the
                        // activity saved by init, then reports 1 and logs out of the channel.
                        ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", mActivity, 1);

                        if (loginCallback != null) {
                            loginCallback.onCallback(1, errmsg);
                            SDKHelper.logout();
                        }
                    }
                });
            }

            // The channel login itself failed. It is handled like a bind failure: report 1 with
            // the SDK message, then log out of the channel.
            @Override
            public void loginFailed(int code, String msg) {
                Logger.i(TAG, "登录失败：code=" + code + "  msg=" + msg);
                isLogin = false;
                if (loginCallback != null) {
                    loginCallback.onCallback(1, msg);
                    SDKHelper.logout();
                }
            }

            // Role upload and chat results are only logged; no caller is notified.
            @Override
            public void gameAccountSuccess() {
                Logger.i(TAG, "上传角色成功");
            }

            @Override
            public void gameAccountFailed(int code, String msg) {
                Logger.i(TAG, "上传角色失败：code=" + code + "  msg=" + msg);
            }

            @Override
            public void chatSuccess() {
                Logger.i(TAG, "上传聊天成功");
            }

            @Override
            public void chatFailed(int code, String msg) {
                Logger.i(TAG, "上传聊天失败：code=" + code + "  msg=" + msg);
            }

            // Clearing isLogin lets a later login call start the channel login again instead of
            // answering "already login".
            @Override
            public void logoutSuccess() {
                Logger.i(TAG, "退出登录成功");
                isLogin = false;
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(0, "logout Succ");
                }
            }

            // A failed logout leaves isLogin unchanged, so the adapter still counts as logged in.
            @Override
            public void logoutFailed(int code, String msg) {
                Logger.i(TAG, "退出登录失败：code=" + code + "  msg=" + msg);
                if (logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "logout fail");
                }
            }

            // The SDK message is dropped. The caller only ever sees 0 with "pay success" or 1 with
            // "pay fail".
            @Override
            public void paySuccess(String msg) {
                Logger.i(TAG, "支付成功");
                if (payCallback != null) {
                    payCallback.onCallback(0, "pay success");
                }
            }

            @Override
            public void payFailed(int code, String msg) {
                Logger.i(TAG, "支付失败：code=" + code + "  msg=" + msg);
                if (payCallback != null) {
                    payCallback.onCallback(1, "pay fail");
                }
            }

            @Override
            public void exit() {
                /**退出应用时重置初始化和登录状态*/
                Logger.i(TAG, "退出应用");
                // Both flags are cleared, so after exit every call behaves as if the SDK had never
                // been initialised until init succeeds again.
                isInit = false;
                isLogin = false;
                logoutSdkCallback = null;
            }

        });
    }

    /**
     * When initialised, the result arrives through the listener's exit method rather than through
     * this callback. The callback is only used to report 1 when init has not run.
     */
    public void uninit(Context context, SdkCallback<String> callback) {
        if (isInit == true) {
            SDKHelper.exit();
        } else {
            if (callback != null) {
                callback.onCallback(1, "SDK not init");
            }
        }
    }

    /**
     * Three outcomes: not initialised gives 1, already logged in gives 0 right away, otherwise the
     * channel login starts and the result arrives later through loginCallback.
     */
    public void login(Activity activity, String params, SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");
        if (isInit == true) {
            if (isLogin == false) {
                // Stored before SDKHelper.login so that loginSuccess and loginFailed can reach the
                // caller.
                loginCallback = callback;
                // The screen resolution is taken from the activity before the login starts.
                ApiFacade.getInstance().setResolution(activity);
                SDKHelper.login();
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
     * A listener passed before init succeeds is answered with 1 and discarded, so this must be
     * called after init.
     */
    public void setLogoutListener(SdkCallback<String> callback) {
        Logger.i(TAG, "setLogoutListener: ");
        if (isInit == true) {
            logoutSdkCallback = callback;
        } else {
            if (callback != null) {
                callback.onCallback(1, "sdk not init");
            }
        }
    }

    /**
     * Does nothing unless the adapter is both initialised and logged in. The result comes back
     * through logoutSuccess or logoutFailed.
     */
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        if (isInit && isLogin) {
            SDKHelper.logout();
        }
    }

    public void kickOff(Activity activity) {
        Logger.i(TAG, "kickOff: " + activity);
        if (isInit && isLogin) {
        }
    }

    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: " + activity);
        if (isInit && isLogin) {
        }
    }

    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
        if (isInit && isLogin) {
        }
    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay..");
        Logger.d(TAG, "qingbo payInfo:" + payInfo.toString());
        // Stored before any check, so a pay call rejected here still replaces the previous
        // payment's callback.
        payCallback = callback;
        if (isInit) {
            if (isLogin) {
                // A server order is created first, and the channel payment opens only after it
                // succeeds.
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
                        super.onNetSucc(url, params, result);
                        /**下单成功后调用渠道支付接口*/
                        if (result != null) {

                            // For example, a cpFee of 6 gives 6.0f, which is sent as "6.0", and
                            // 0.1 is sent as "0.1".
                            float amount = payInfo.getCpFee().floatValue();
                            SDKPayParam payParam = new SDKPayParam();
                            // The channel order carries the platform trade number returned by
                            // createOrder, not the game's own order id.
                            payParam.setCp_order_id(result.getSsdkTradeNo());
                            payParam.setAmount(String.valueOf(amount));
                            // Every purchase is sent with the same goods id "1"; only the
                            // description and ext change.
                            payParam.setGoods_id("1");
                            payParam.setGoods_desc(payInfo.getSubject());
                            payParam.setExt(payInfo.getExInfo());
                            SDKHelper.pay(payParam);
                        }
                        Logger.i(TAG, "Succ");
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        Logger.i(TAG, "Error");
                        // Network errors report 1 with a null message.
                        if (callback != null) {
                            callback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        Logger.i(TAG, "Fail errorNo = " + errorNo);
                        if (callback != null) {
                            // Server failure -3152 is reported as 2 and every other failure as 1,
                            // both with a null message.
                            if (errorNo == -3152) {
                                callback.onCallback(2, null);
                            } else {
                                callback.onCallback(1, null);
                            }
                        }
                    }
                });
            } else {
                /**用户未登录，先调用登录接口*/
                if (callback != null) {
                    // Nothing is sent to the server when the user is not logged in.
                    callback.onCallback(1, "need login");
                }
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "need init");
            }
        }
    }

    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        return isLogin;
    }


    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * Before the first successful bind, this returns whatever ApiFacade holds at that point.
     */
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        return ApiFacade.getInstance().getUid();
    }

    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * Sends two reports, one to the channel through gameAccount and one to the platform through
     * onCharacterEvent. Both happen only when the adapter is initialised and logged in; otherwise
     * the call is silently ignored.
     */
    public void submitGameRoleInfo(Activity activity, String type, final int serverId, final String serverName, String roleId, String roleName, int level, final int vip, final Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo type: " + type + " exInfo: " + exInfo);
        if (isInit && isLogin) {
            final Map<String, String> gameRoleInfo = new ArrayMap<String, String>();
            // The platform map always carries type CHARACTER; the caller's type string goes under
            // "action" instead.
            gameRoleInfo.put("type", "CHARACTER");
            gameRoleInfo.put("serverId", String.valueOf(serverId));
            gameRoleInfo.put("serverName", serverName);
            gameRoleInfo.put("roleId", roleId);
            gameRoleInfo.put("roleName", roleName);
            gameRoleInfo.put("level", String.valueOf(level));
            gameRoleInfo.put("vip", String.valueOf(vip));
            // power is a Long, so a null value goes through String.valueOf(Object) and is sent as
            // "null".
            gameRoleInfo.put("power", String.valueOf(power));
            gameRoleInfo.put("action", type);

            // Maps "create" to 2, "enter" to 1 and "upgrade" to 3. Any other type leaves roleType
            // at its previous value.
            if ("create".equals(type)) {
                roleType = 2;
            } else if ("enter".equals(type)) {
                roleType = 1;
            } else if ("upgrade".equals(type)) {
                roleType = 3;
            }

            SDKGameAccountParam gameParam = new SDKGameAccountParam();
            gameParam.setRole_type(roleType);
            gameParam.setRole_id(roleId);
            gameParam.setRole_name(roleName);
            gameParam.setRole_level(level);
            gameParam.setServer_id(String.valueOf(serverId));
            gameParam.setServer_name(serverName);
            // The current time is sent as the role creation time on every report, not only for
            // "create".
            gameParam.setCreate_role_time("" + System.currentTimeMillis());
            gameParam.setMoney("0");
            // The channel has no power field, so power is sent as experience and money is always
            // "0".
            gameParam.setExperience(String.valueOf(power));
            SDKHelper.gameAccount(gameParam);

            // The platform result is only logged and never reaches the game.
            ApiFacade.getInstance().onCharacterEvent(gameRoleInfo, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "submitGameRoleInfoSucc");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "Error: url: " + url + " errno: " + errno + " errmsg: " + errmsg);
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "Fail: errorNo: " + errorNo + " errmsg: " + errmsg);
                }
            });
        }
    }

    public void submitExtendData(Activity activity, Map<String, String> param) {
        Logger.i(TAG, "submitExtendData: ");
        if (isInit && isLogin) {
            // Adds type ONLINE to the caller's own map, so the map must be mutable and is changed
            // for the caller too.
            param.put("type", "ONLINE");
            ApiFacade.getInstance().onCharacterEvent(param, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void result) {
                    super.onNetSucc(url, params, result);
                    Logger.i(TAG, "Succ");
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    Logger.e(TAG, "Error");
                }

                @Override
                public void onFail(int errorNo, String errmsg) {
                    Logger.e(TAG, "Fail");
                }
            });
        }
    }

    public void getRealNameInfo(SdkCallback<RealName> callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded whether or not init has succeeded.
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Resume, pause and stop are forwarded only after a successful init; destroy and new
        // intents are always forwarded.
        if (isInit == true) {
            SDKHelper.onResume();
        }

    }

    public void onPause(Activity activity) {
        if (isInit == true) {
            SDKHelper.onPause();
        }

    }

    public void onStop(Activity activity) {
        if (isInit == true) {
            SDKHelper.onStop();
        }
    }

    public void onDestroy(Activity activity) {
        SDKHelper.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        SDKHelper.onNewIntent(intent);
    }

    public String getDevicesId() {
        // Returns the same value sent as deviceId in the login JSON.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    public String getAccountName() {
        return "";
    }

    public String getChnlName() {
        // The same channel id that the login bind sends to the platform.
        return "BC";
    }

    public String getCpId() {
        return "";
    }

}
