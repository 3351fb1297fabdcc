/*
 * Adapts the AoneClient and AoneSdkProxy channel SDK to the SdkAdapter contract under the channel
 * id "LD". init loads the proxy and starts SDK initialization, and the asynchronous result sets
 * isInit. Login, pay, uninit and lifecycle forwarding check isInit first; pay, logout and role
 * submission also need isLogin. Login has two stages: the channel login yields a user id and
 * token, ApiFacade.bindUidSession exchanges them for a server uid and session, and only that
 * server reply sets isLogin. Pay creates a server order before starting channel payment, and
 * logout signs out at the server before the channel; both flags and the ApiFacade singleton hold
 * the shared state.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.aonesoft.lib.AoneClient;
import com.aonesoft.lib.AoneResultListener;
import com.aonesoft.lib.AoneSdkProxy;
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
import com.alnovio.cooperation.content.util.ToastUtils;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * isInit and isLogin are plain fields written from SDK and network callbacks and read at the start
 * of almost every entry point, so their current values decide whether a call reaches the SDK at
 * all.
 */
public class AoneGameSdkAdapter implements SdkAdapter{

    /**渠道名称*/
    public static final String CHANNEL_NAME = "LD";
    /**打印TAG*/
    private static final String TAG = "USDK:AoneGameSdkAdapter";
    /**是否已经初始化*/
    private boolean isInit;
    /**是否已经登陆*/
    private boolean isLogin;
    /**登出监听*/
    SdkCallback<String> logoutSdkCallback;

    /**token是否超时*/
    boolean mAccessTokenTimeout = false;

    /**创建角色*/
    private static final String EVENT_TYPE_CREATE_ROLE = "create";
    /**升级*/
    private static final String EVENT_TYPE_UPGRADE = "upgrade";



    /**
     * Nothing here needs the application context before init, so the body is empty and the context
     * is not kept.
     */
    @Override
    public void prepare(Context application) {

    }

    /**
     * gameInfo, debug and orientation are not used. The proxy is loaded with the activity and two
     * null arguments, then InitSDK starts. Its result comes back later through onResult, so isInit
     * stays false until then, and a login or pay call made in between is answered with "sdk not
     * init" or "need init".
     */
    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG,CHANNEL_NAME);
        Logger.i(TAG, "init: ");
        AoneSdkProxy.load(activity, null, null);
        AoneClient.InitSDK(new AoneResultListener() {
            @Override
            public void onResult(int resultId, Hashtable<String, String> hashtable) {
                // isInit follows the result whether or not a callback is supplied.
                isInit = resultId == 0;
                if (callback != null){
                    // Only resultId 0 counts as success. Any other id is passed through as the
                    // callback code; for example, resultId 3 is reported as code 3 with "init
                    // fail".
                    if(resultId == 0){
                        callback.onCallback(0, "init success");
                    } else {
                        callback.onCallback(resultId, "init fail");
                    }
                }
            }
        });
    }

    /**
     * Only reports the current state: code 0 "success" if init succeeded earlier, otherwise 1 "SDK
     * not init". It does not call the SDK and does not clear either flag.
     */
    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        if(isInit){
            if (callback != null) {
                callback.onCallback(0, "success");
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "SDK not init");
            }
        }
    }

    /**
     * Guard order is init first, then login state, so an uninitialized adapter always answers "sdk
     * not init" even when isLogin is set. The final result reaches the callback only after the
     * server bind request completes, not when the channel login returns.
     */
    @Override
    public void login(final Activity activity, String info, final SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");
        if (isInit) {
            if (!isLogin) {
                // Runs on each fresh login attempt, before the channel login is started, and hands
                // the activity to ApiFacade.setResolution.
                ApiFacade.getInstance().setResolution(activity);
                AoneClient.Login(new AoneResultListener() {
                    @Override
                    public void onResult(int resultId, Hashtable<String, String> hashtable) {
                        Logger.i(TAG, "login result code:" + resultId);
                        if (resultId == 0) {
                            // The channel user id is an int and is sent as text, for example 10234
                            // becomes "10234", both to ApiFacade and to the bind request.
                            int userID = AoneClient.UserID();
                            String userToken = AoneClient.GetToken();
                            Logger.d(TAG, "userID:" + userID);
                            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
                            // ApiFacade keeps the channel id, uid and token so that later reads
                            // such as getChnlUid, used for identifyId in the login payload, return
                            // these values; the same three values fill the bind request.
                            ApiFacade.getInstance().setChnlId(CHANNEL_NAME);
                            ApiFacade.getInstance().setChnlUid(String.valueOf(userID));
                            ApiFacade.getInstance().setChnlSession(userToken);
                            bindUidSessionInfo.setChnlId(CHANNEL_NAME);
                            bindUidSessionInfo.setChnlUserid(String.valueOf(userID));
                            bindUidSessionInfo.setChnlToken(userToken);

                            // The server binds the channel identity to its own account. Its reply
                            // supplies the session, uid and access token that the rest of the
                            // adapter reports.
                            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo,
                                    new RequestCallback<BindUidSessionResponse>() {
                                        @Override
                                        public void onNetSucc(String url,
                                                              Map<String, String> params,
                                                              BindUidSessionResponse response) {
                                            super.onNetSucc(url, params, response);
                                            // isLogin is set as soon as the bind succeeds, even
                                            // when no callback was passed, so later pay, logout
                                            // and role calls see the adapter as logged in.
                                            isLogin = true;
                                            if (callback != null) {
                                                Logger.i(TAG, "Succ");
                                                if (response != null) {
                                                    // Stored so that getSession and getUid return the
                                                    // server session and uid after login.
                                                    ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                                                    ApiFacade.getInstance().setUid(response.getUid());
                                                    isLogin = true;
                                                    try {
                                                        // The payload the game receives is a JSON string
                                                        // with deviceId from GameInfoHolder, the gameId,
                                                        // identifyId as the channel uid and the server uid
                                                        // and access token. A caught exception is only
                                                        // printed, so the callback gets no call in that
                                                        // case.
                                                        JSONObject loginParas = new JSONObject();
                                                        loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                                        loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                                        loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                                        loginParas.put("userId", response.getUid());
                                                        loginParas.put("accessToken", response.getAccessToken());
                                                        Logger.d(TAG, "loginParas userId = " + response.getUid());
                                                        callback.onCallback(0, loginParas.toString());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNetError(String url,
                                                               Map<String, String> params,
                                                               String errno, String errmsg) {
                                            super.onNetError(url, params, errno, errmsg);
                                            // A network-level error clears isLogin and reports
                                            // code 1 with the server's message; unlike onFail it
                                            // sends no notice request.
                                            isLogin = false;
                                            Logger.i(TAG, "Error");
                                            if (callback != null) {
                                                callback.onCallback(1, errmsg);
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorNo, String errmsg) {
                                            super.onFail(errorNo, errmsg);
                                            isLogin = false;
                                            Logger.i(TAG, "Fail");
                                            // yunWeiNotice runs with the activity and 1 before the
                                            // failure is reported, and only on onFail, not on
                                            // onNetError.
                                            ApiFacade.getInstance().yunWeiNotice(
                                                    "http://203.0.113.1/v2/operation/notice",
                                                    activity, 1);
                                            if (callback != null) {
                                                callback.onCallback(1, errmsg);
                                            }
                                        }
                                    });
                        } else if (resultId != 4 && resultId != 5) {
                            // 4、5 不视为登录失败
                            isLogin = false;
                            // 登陆失败
                            if (callback != null) {
                                // Any other nonzero channel result, for example 2, is reported as
                                // code 1 "login fail"; the channel's own code is not passed on.
                                callback.onCallback(1, "login fail");
                            }
                        }
                    }
                });
            } else {
                // A repeated login while isLogin is true returns code 0 "already login" without
                // contacting the channel or the server.
                if (callback != null) {
                    callback.onCallback(0, "already login");
                }
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "sdk not init");
            }
        }

    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> callBack) {

    }

    /**
     * The listener is replaced on each call and is used only by logout; with a null listener,
     * logout results are not reported.
     */
    @Override
    public void setLogoutListener(SdkCallback<String> logoutListener) {
        Logger.i(TAG, "setLogoutListener: ");
        logoutSdkCallback = logoutListener;
    }

    /**
     * Nothing happens and no listener is called unless both flags are set. The server logout runs
     * first, and the channel logout starts only after the server reports success.
     */
    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        if (isInit && isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    Logger.i(TAG, "logout success");
                    AoneClient.Logout(new AoneResultListener() {
                        @Override
                        public void onResult(int code, Hashtable<String, String> hashtable) {
                            Logger.i(TAG, "logout onResult:"+code);
                            if (logoutSdkCallback != null) {
                                // Only channel code 4 counts as a logout success and clears
                                // isLogin. Any other code is reported as 1 "logout fail" and
                                // leaves isLogin true, so a later logout call runs the whole
                                // sequence again. When no listener is set, isLogin is left
                                // unchanged even for code 4.
                                if (code == 4) {
                                    isLogin = false;
                                    logoutSdkCallback.onCallback(0, "logout success");
                                } else {
                                    logoutSdkCallback.onCallback(1, "logout fail");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    // On a server error the channel logout is not attempted and isLogin keeps its
                    // value; the listener receives code 1 "ERROR".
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
    }

    /**
     * kickOff, showFloatView and hideFloatView only log and make no SDK call.
     */
    @Override
    public void kickOff(Activity activity) {
        Logger.i(TAG, "kickOff: " + activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG, "showFloatView: " + activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG, "hideFloatView: ");
    }

    /**
     * Returns the stored flag, which starts as false.
     */
    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    /**
     * Needs init and login, checked in that order, and a non-empty exInfo that carries the product
     * id the channel charges for.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay: ");
        if (isInit) {
            if (isLogin) {
                Logger.i(TAG, "pay exInfo:"+payInfo.getExInfo());
                // The charge type passed to the channel payment is fixed at 1 for every purchase.
                final int chargeType = 1;
                // TextUtils.isEmpty treats null and "" alike. In either case the user sees a
                // toast, the callback gets code 1 with the same text, and no order is created.
                if (TextUtils.isEmpty(payInfo.getExInfo())) {
                    ToastUtils.showMsg("请在exInfo字段中传递当前商品对应的productId");
                    if (callback != null) {
                        callback.onCallback(1, "请在exInfo字段中传递当前商品对应的productId");
                    }
                } else {
                    // The server order is created first, with an empty string as the second
                    // argument; its trade number then links the channel payment to that order.
                    ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
                            super.onNetSucc(url, params, response);
                            Logger.i(TAG, "createOrder Success");
                            if (response != null) {
                                // The channel receives the product id from exInfo, the fixed
                                // charge type and the server trade number, and reports its result
                                // through onResult.
                                AoneClient.Pay(payInfo.getExInfo(), chargeType, response.getSsdkTradeNo(), new AoneResultListener() {
                                    @Override
                                    public void onResult(int code, Hashtable<String, String> hashtable) {
                                        Logger.i(TAG, "code:"+code);
                                        if (callback != null) {
                                            // Channel code 0 maps to 0 "pay success"; every other
                                            // code maps to 1 "pay fail".
                                            if (code == 0) {
                                                callback.onCallback(0, "pay success");
                                            } else {
                                                callback.onCallback(1, "pay fail");
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                            super.onNetError(url, params, errno, errmsg);
                            Logger.i(TAG, "Error");
                            if (callback != null) {
                                // A network error during order creation is reported as code 1 with
                                // a null message.
                                callback.onCallback(1, null);
                            }
                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            super.onFail(errorNo, errmsg);
                            Logger.i(TAG, "Fail errorNo = " + errorNo);
                            if (callback != null) {
                                // Server error number -3152 is reported as code 2 and every other
                                // number as code 1; for example, -1 gives code 1. The message is
                                // always null.
                                callback.onCallback(errorNo == -3152 ? 2 : 1, null);
                            }
                        }
                    });
                }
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
     * True only after a server bind has succeeded, and false again after a failed login attempt or
     * a channel logout that returned code 4.
     */
    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        return isLogin;
    }

    /**
     * The same unique id is sent as deviceId in the login payload.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    /**
     * No account name is available here, so an empty string is returned.
     */
    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getChnlName() {
        return CHANNEL_NAME;
    }

    /**
     * No CP id is available here, so an empty string is returned.
     */
    @Override
    public String getCpId() {
        return "";
    }

    /**
     * Read from ApiFacade on each call; nothing is cached in the adapter.
     */
    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * The server uid saved in ApiFacade when the bind in login succeeds.
     */
    @Override
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        return ApiFacade.getInstance().getUid();
    }

    /**
     * The server session id saved in ApiFacade when the bind in login succeeds.
     */
    @Override
    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * Runs only when both flags are set; activity and exInfo are not used. The role is reported to
     * the server through ApiFacade and to the channel through SubmitRoleData, and "create" also
     * calls CreateRole first.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String roleType, int serverId, String serverName,
                                   String roleId, String roleName, int roleLevel, int vipLevel,
                                   Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo:" + roleType);
        if(isInit && isLogin){
            // Numbers are sent as text, so serverId 7, level 30 and vip 2 become "7", "30" and
            // "2"; action carries roleType unchanged.
            Map<String, String> extras = new ArrayMap<String, String>();
            extras.put("type", "CHARACTER");
            extras.put("serverId", String.valueOf(serverId));
            extras.put("serverName", serverName);
            extras.put("roleId", roleId);
            extras.put("roleName", roleName);
            extras.put("level", String.valueOf(roleLevel));
            extras.put("vip", String.valueOf(vipLevel));
            // power is a Long. A null value is sent as the text "null", and 1500L as "1500".
            extras.put("power", String.valueOf(power));
            extras.put("action", roleType);
            // The server result is only logged. The channel calls below do not wait for it, so
            // they run whatever the server replies.
            ApiFacade.getInstance().onCharacterEvent(extras, new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Void response) {
                    super.onNetSucc(url, params, response);
                    Logger.i(TAG, "Succ");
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

            // roleType is matched case-insensitively. "create" also calls CreateRole and maps to
            // "createRole" with isFirst false. "upgrade" maps to "roleUp" with isFirst false.
            // Anything else, null included, maps to "login" with isFirst true.
            String customType = null;
            boolean isFirst = false;
            if(EVENT_TYPE_CREATE_ROLE.equalsIgnoreCase(roleType)){//创建角色
                // The server id is sent as text, and the fourth argument is passed as null.
                AoneClient.CreateRole(roleId,roleName,roleLevel,null,String.valueOf(serverId),serverName,vipLevel);
                customType = "createRole";
                isFirst = false;
            }else if(EVENT_TYPE_UPGRADE.equalsIgnoreCase(roleType)){
                customType = "roleUp";
                isFirst = false;
            }else{
                customType = "login";
                isFirst = true;
            }

            // The timestamp is taken in milliseconds at the moment of the call.
            AoneClient.SubmitRoleData(roleId,roleName,roleLevel, String.valueOf(serverId),serverName,vipLevel,isFirst,customType,System.currentTimeMillis());

        }
    }

    /**
     * Extended data is only logged here; no server or channel call is made.
     */
    @Override
    public void submitExtendData(Activity activity, Map<String, String> extras) {
        Logger.i(TAG, "submitExtendData: ");
    }

    /**
     * Forwarded to the proxy without the isInit check that the lifecycle methods below apply.
     */
    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        AoneSdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Each lifecycle method forwards to the proxy only after init has succeeded; events that
     * arrive earlier are dropped.
     */
    @Override
    public void onRestart(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onRestart();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onStart();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onStop();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isInit) {
            AoneSdkProxy.onDestroy();
        }
    }

    /**
     * New intents need no forwarding here, so the body is empty.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Permission results need no forwarding here, so the body is empty.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
