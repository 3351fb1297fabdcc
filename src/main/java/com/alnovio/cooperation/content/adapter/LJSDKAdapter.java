/*
 * Connects the container's SdkAdapter calls to TTGameSDK and the ApiFacade backend, and gates most
 * operations on two flags, isInit and isLogin. init sets isInit when the channel SDK reports code
 * 0. login then runs the channel login, copies the channel uid and session into ApiFacade, and
 * binds them on the server, whose reply supplies the uid and session that getUid and getSession
 * return. Pay, role submission, extend data and logout each call the backend first and forward to
 * the channel SDK only after that call succeeds. Logout and login-state changes reach the game
 * through the listener stored by setLogoutListener, which is only hooked to the channel SDK once
 * init has succeeded.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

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
import com.rennonix.gamesdk.container.TTGameSDK;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.OrderInfo;
import com.rennonix.gamesdk.outer.model.PaymentInfo;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.Map;

public class LJSDKAdapter implements SdkAdapter {

    private final static String TAG = "TTSDK LJ";

    /**
     * Set true only by a code-0 init result and cleared only by a code-0 exit result. Every
     * operation except prepare, the getters and the lifecycle hooks checks it before touching the
     * channel SDK.
     */
    private boolean isInit;

    /**
     * Turned true only by a successful backend bind. It is cleared by a failed channel login, a
     * failed bind, a code-0 logout notification or a code-0 exit; logout() itself never clears it.
     */
    private boolean isLogin;

    /**
     * Read at the moment each event fires, by the channel logout notification and by logout()'s
     * error paths, so a later setLogoutListener call replaces the earlier listener for both. A
     * code-0 uninit clears it.
     */
    SdkCallback<String> logoutSdkCallback;

    /**
     * Nothing is prepared for this channel and the context is ignored.
     */
    @Override
    public void prepare(Context context) {

    }

    @Override
    public String getChnlName() {
        return "LJSDKV2";
    }

    @Override
    public String getDevicesId() {
        // The device id comes from GameInfoHolder's unique id rather than from the channel SDK.
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public void init(Activity context, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG, "init: ");
        // An empty GameParamInfo is passed and the gameInfo argument is unused. The channel log
        // level is fixed at Debug, while the debug flag is passed to the SDK as its own argument.
        GameParamInfo gameParamInfo = new GameParamInfo();
        TTGameSDK.defaultSDK().initSDK(context, orientation, Log.LogLevel.Debug, debug, gameParamInfo, new IOperateCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                // isInit is set on code 0 whether or not a callback was given.
                if (code == 0) {
                    isInit = true;
                }
                if (callback != null) {
                    callback.onCallback(code, msg);
                }
            }
        });
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> callback) {
        // Exit is attempted only after a successful init. Otherwise the callback gets code 1 and
        // the channel SDK is not called.
        if (isInit) {
            TTGameSDK.defaultSDK().exitSDK(context, new IOperateCallback<String>() {
                @Override
                public void onResult(int code, String msg) {
                    // Only a code-0 exit resets the state, so after a failed exit the adapter
                    // still counts as initialised and logged in.
                    if (code == 0) {
                        isInit = false;
                        isLogin = false;
                        logoutSdkCallback = null;
                    }

                    if (callback != null) {

                        callback.onCallback(code, msg);
                    }
                }
            });
        } else if (callback != null) {
            callback.onCallback(1, "SDK not init");
        }
    }

    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");
        // Login requires init. A second call while isLogin is true skips the channel login and
        // reports code 0 with "already login", the same code a fresh login returns.
        if (isInit) {
            if (!isLogin) {
                // The activity's resolution is recorded in ApiFacade before the channel login
                // starts.
                ApiFacade.getInstance().setResolution(activity);

                TTGameSDK.defaultSDK().login(activity, new IOperateCallback<String>() {
                    @Override
                    public void onResult(final int code, final String msg) {
                        if (code == 0) {
                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            // The channel id, uid and session are read from the channel SDK right
                            // after its code-0 result. They are stored in ApiFacade and also
                            // copied into the bind request, with the numeric uid turned into text
                            // by String.valueOf.
                            ApiFacade.getInstance().setChnlId("LJ");
                            ApiFacade.getInstance().setChnlUid(String.valueOf(TTGameSDK.defaultSDK().getUid()));
                            ApiFacade.getInstance().setChnlSession(TTGameSDK.defaultSDK().getSession());
                            bindUidSessionInfo.setChnlId("LJ");
                            bindUidSessionInfo.setChnlToken(TTGameSDK.defaultSDK().getSession());
                            bindUidSessionInfo.setChnlUserid(String.valueOf(TTGameSDK.defaultSDK().getUid()));
                            // The channel login alone never sets isLogin; only a successful bind
                            // does. A failed bind or a transport error leaves the adapter logged
                            // out even though the channel login succeeded.
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
                                @Override
                                public void onNetSucc(String url, Map<String, String> requestParams, BindUidSessionResponse result) {
                                    super.onNetSucc(url, requestParams, result);
                                    // isLogin turns true before the callback and result checks.
                                    // With a null result the adapter still counts as logged in,
                                    // but the server sid and uid are not stored.
                                    isLogin = true;
                                    if (result != null) {
                                        ApiFacade.getInstance().setSuperSdkSession(result.getSid());
                                        ApiFacade.getInstance().setUid(result.getUid());
                                    }
                                    // The game's callback receives the channel login's code and
                                    // msg, captured from the outer onResult, and nothing from the
                                    // server reply.
                                    if (callback != null) {
                                        Logger.i(TAG, "Succ");
                                        if (result != null) {
                                            isLogin = true;
                                            callback.onCallback(code, msg);
                                        }
                                    }
                                }

                                @Override
                                public void onNetError(String url, Map<String, String> requestParams, String retcode, String errMsg) {
                                    super.onNetError(url, requestParams, retcode, errMsg);
                                    // A rejected bind reports code 1 with an empty message to the
                                    // game and then logs the channel SDK out, undoing the channel
                                    // login that had succeeded.
                                    isLogin = false;
                                    Logger.i(TAG, "Error");
                                    if (callback != null) {
                                        callback.onCallback(1, "");
                                        TTGameSDK.defaultSDK().logout();
                                    }
                                }

                                @Override
                                public void onFail(int httpStatus, String desc) {
                                    super.onFail(httpStatus, desc);
                                    isLogin = false;
                                    Logger.i(TAG, "Fail");
                                    // On a transport failure, a notice request goes through
                                    // ApiFacade with the activity and the value 1 before the game
                                    // is told of the failure.
                                    ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
                                    if (callback != null) {
                                        callback.onCallback(1, "");
                                        TTGameSDK.defaultSDK().logout();
                                    }
                                }
                            });
                        } else {
                            // A non-zero channel login code and its message are passed to the game
                            // unchanged.
                            isLogin = false;
                            if (callback != null) {
                                callback.onCallback(code, msg);
                            }
                        }
                    }
                }, "");
            } else if (callback != null) {
                callback.onCallback(0, "already login");
            }

        } else if (callback != null) {
            callback.onCallback(1, "sdk not init");
        }
    }

    @Override
    public void setLogoutListener(final SdkCallback<String> callback) {
        Logger.i(TAG, "setLogoutListener: ");
        // The listener is stored even before init, but the channel notification is registered only
        // when isInit is true. Called before init, it reports code 1 and the channel never reports
        // logouts, so it must be called again after init.
        this.logoutSdkCallback = callback;

        if (isInit) {
            TTGameSDK.defaultSDK().setLogoutNotifyListener(new IOperateCallback<String>() {
                @Override
                public void onResult(int code, String msg) {
                    // Only code 0 marks the adapter logged out. Any code is forwarded to whichever
                    // listener the field holds at that moment, or to none after uninit.
                    if (code == 0) {
                        isLogin = false;
                    }
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(code, msg);
                    }
                }
            });
        } else if (callback != null) {
            callback.onCallback(1, "sdk not init");
        }

    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");

        // Does nothing, and calls no listener, unless both flags are set. The backend logout runs
        // first, and the channel SDK logout runs only after the backend logout succeeds.
        if (isInit && isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> requestParams, Void result) {
                    super.onNetSucc(url, requestParams, result);
                    Logger.i(TAG, "Succ");
                    TTGameSDK.defaultSDK().logout();
                }

                @Override
                public void onNetError(String url, Map<String, String> requestParams, String retcode, String errMsg) {
                    super.onNetError(url, requestParams, retcode, errMsg);
                    Logger.i(TAG, "logout error");
                    // Backend failures report code 1 to the stored listener and leave both the
                    // channel session and isLogin unchanged, so the adapter still counts as logged
                    // in.
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout error");
                    }
                }

                @Override
                public void onFail(int httpStatus, String desc) {
                    super.onFail(httpStatus, desc);
                    Logger.i(TAG, "logout fail");
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1, "logout fail");
                    }
                }
            });
        }
    }

    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: ");
        // The float button is created or destroyed only while initialised and logged in; otherwise
        // these calls are silently ignored.
        if (isInit && isLogin) {
            TTGameSDK.defaultSDK().createFloatButton(activity);
        }
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
        if (isInit && isLogin) {
            TTGameSDK.defaultSDK().destroyFloatButton(activity);
        }
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay: ");

        if (isInit) {

            if (isLogin) {

                // A backend order is created first. Its trade number becomes the channel's cp
                // order id and its notify URL becomes the channel callback URL, which ties the
                // channel payment to the server order.
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> requestParams, final PayResponse result) {
                        super.onNetSucc(url, requestParams, result);

                        if (result != null) {
                            PaymentInfo paymentInfo = new PaymentInfo();
                            paymentInfo.setBody(payInfo.getBody());
                            paymentInfo.setCpFee(payInfo.getCpFee());
                            paymentInfo.setCpOrderId(result.getSsdkTradeNo());
                            // The server name, not the numeric id, fills the channel's server id
                            // field.
                            paymentInfo.setServerId(payInfo.getServerName());
                            paymentInfo.setExInfo(payInfo.getExInfo());
                            paymentInfo.setSubject(payInfo.getSubject());
                            paymentInfo.setCpCallbackUrl(result.getNotifyUrl());
                            paymentInfo.setPayMethod(payInfo.getPayMethod());
                            paymentInfo.setChargeDate(payInfo.getChargeDate());
                            TTGameSDK.defaultSDK().pay(paymentInfo, activity, new IOperateCallback<OrderInfo>() {
                                @Override
                                public void onResult(int code, OrderInfo orderInfo) {
                                    if (callback != null) {
                                        // Channel result codes are reduced to 0 or 1 with fixed
                                        // messages, and the OrderInfo is dropped. For example, any
                                        // non-zero code such as 3 reaches the game as 1 with "pay
                                        // fail".
                                        if (code == 0) {
                                            callback.onCallback(0, "pay success");
                                        } else {
                                            callback.onCallback(1, "pay fail");
                                        }
                                    }
                                }
                            });
                        }
                        Logger.i(TAG, "Succ");

                    }

                    @Override
                    public void onNetError(String url, Map<String, String> requestParams, String retcode, String errMsg) {
                        super.onNetError(url, requestParams, retcode, errMsg);
                        Logger.i(TAG, "Error");
                        if (callback != null) {
                            // Backend errors and transport failures both reach the game as code 1
                            // with a null message.
                            callback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int httpStatus, String desc) {
                        super.onFail(httpStatus, desc);
                        Logger.i(TAG, "Fail");
                        if (callback != null) {
                            callback.onCallback(1, null);
                        }
                    }
                });

            } else if (callback != null) {
                callback.onCallback(1, "need login");
            }
        } else if (callback != null) {
            callback.onCallback(1, "need init");
        }
    }

    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        // Logged in only when both local flags are true and the channel SDK agrees. The channel
        // SDK is not queried unless both flags are set.
        return isInit && isLogin ? TTGameSDK.defaultSDK().isLogin() : false;
    }

    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        // The uid here and the session below are the server values stored from the bind reply, not
        // the channel uid and session that were also saved at login.
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, final String serverName, final String roleId, final String roleName, final int level, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo: ");

        if (isInit && isLogin) {

            // The backend event always has type CHARACTER and carries the caller's type as action;
            // exInfo is not sent. String.valueOf turns a null power into the text "null".
            final Map<String, String> params = new ArrayMap<>();
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(level));
            params.put("vip", String.valueOf(vipLevel));
            params.put("power", String.valueOf(power));
            params.put("action", type);

            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> requestParams, Void result) {
                    super.onNetSucc(url, requestParams, result);
                    Logger.i(TAG, "submitGameRoleInfoSucc");
                    // The channel SDK receives only the server name, role id, role name and level,
                    // and only after the backend accepts the event. Failures are only logged, and
                    // the caller is never notified.
                    TTGameSDK.defaultSDK().submitGameRoleInfo(serverName, roleId, roleName, level);
                }

                @Override
                public void onNetError(String url, Map<String, String> requestParams, String retcode, String errMsg) {
                    super.onNetError(url, requestParams, retcode, errMsg);
                    Logger.i(TAG, "Error");
                }

                @Override
                public void onFail(int httpStatus, String desc) {
                    super.onFail(httpStatus, desc);
                    Logger.i(TAG, "Fail");
                }
            });
        }
    }

    @Override
    public void submitExtendData(Activity activity, final Map<String, String> params) {
        Logger.i(TAG, "submitExtendData: ");
        if (isInit && isLogin) {


            // The caller's map is changed in place, with its type entry overwritten to ONLINE. The
            // same map, type included, is later passed to the channel SDK, so a read-only map
            // would fail here.
            params.put("type", "ONLINE");
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> requestParams, Void result) {
                    super.onNetSucc(url, requestParams, result);
                    Logger.i(TAG, "Succ");
                    // This runs only on backend success. Errors and failures are only logged and
                    // are not reported to the caller.
                    TTGameSDK.defaultSDK().submitExtendData(params);
                }

                @Override
                public void onNetError(String url, Map<String, String> requestParams, String retcode, String errMsg) {
                    super.onNetError(url, requestParams, retcode, errMsg);
                    Logger.i(TAG, "Error");
                }

                @Override
                public void onFail(int httpStatus, String desc) {
                    super.onFail(httpStatus, desc);
                    Logger.i(TAG, "Fail");
                }
            });
        }
    }

    /**
     * None of the activity result, permission, lifecycle or new-intent hooks forward anything to
     * the channel SDK; all of them are empty.
     */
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

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


}
