/*
 * Connects the container's SdkAdapter calls to the OkCommonSdk channel SDK and to the backend
 * reached through ApiFacade. Two private flags, isInit and isLogin, gate most operations. init
 * sets isInit when the channel succeeds. login sets isLogin only after both the channel login and
 * the server bindUidSession succeed. Pay, role reporting and extend-data submission report code 1
 * or silently skip unless both flags are set. Results go back through SdkCallback, with code 0 for
 * success and 1 for failure; pay can also return 2. The Activity saved by init is reused by
 * getRealNameInfo, uninit and setLogoutListener, so init must run first.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.okcn.common.OkCommonSdk;
import com.okcn.sdk.callback.OkCallback;
import com.okcn.sdk.entity.OkError;
import com.okcn.sdk.entity.OkInitEntity;
import com.okcn.sdk.entity.OkPayEntity;
import com.okcn.sdk.entity.OkRoleEntity;
import com.okcn.sdk.entity.response.ResponseLoginData;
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
import com.rennonix.gamesdk.container.TTGameSDK;

import java.util.Map;

import org.json.JSONObject;

public class OkSdkAdapter implements SdkAdapter {

    private static final String TAG = "OkSdkAdapter";
    boolean mAccessTokenTimeout =false;
    /**
     * True after the channel init callback succeeds. It is cleared on init failure when a callback
     * was passed, and by confirming the self-built exit dialog in uninit. Lifecycle forwarding and
     * every account call check it first.
     */
    private boolean isInit;
    /**
     * Set only once the server bindUidSession succeeds, not on channel login alone. It is cleared
     * on bind failure, on logout, by the channel logout listener and on exit confirmation. Pay,
     * logout and role reporting require it.
     */
    private boolean isLogin;
    /**
     * Captured in init and used by calls that receive no Activity of their own: getRealNameInfo,
     * uninit and setLogoutListener.
     */
    Activity activity;
    /**
     * Last role level from submitGameRoleInfo, kept as a string so pay can fill the order's role
     * level. It is null until a role has been reported while logged in.
     */
    private String gameRoleLevel;
    /**
     * Listener stored by setLogoutListener and shared with logout, which reports its channel
     * logout result here rather than to a per-call callback.
     */
    SdkCallback<String> logoutSdkCallback;
    private Dialog alertDialog;

    @Override
    public void prepare(Context context) {

    }

    /**
     * sdk初始化。
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG, "OK");

        Logger.i(TAG, "init: ");

        // Stored before the asynchronous init so that later calls without an Activity parameter
        // can use it.
        this.activity = activity;
        OkInitEntity initEntity = new OkInitEntity();
        initEntity.setDebug(false);
        // Initialisation completes asynchronously and isInit only turns true in onSuccess. Calls
        // made before this callback fires see the SDK as not initialised, so they get code 1 or
        // are skipped.
        OkCommonSdk.getInstance().init(activity, initEntity, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // isInit is set whether or not a callback was passed.
                isInit = true;
                if (callback != null) {
                    callback.onCallback(0, "init succ");
                }
            }

            public void onFail(OkError okError) {
                if (callback != null) {
                    isInit = false;
                    callback.onCallback(1, "init fail");
                }
            }
        });
    }

    /**
     * kickOff, showFloatView and hideFloatView only log; the channel SDK gets no call for them.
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

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    /**
     * Asks the channel SDK for real-name data using the Activity saved by init, and copies only
     * the age into a new RealName; other fields are left unset. Success reports code 0 with the
     * object, failure code 1 with null.
     */
    @Override
    public void getRealNameInfo(final SdkCallback<RealName> sdkCallback) {
        final RealName realName = new RealName();
        OkCommonSdk.getInstance().getRealNameInfo(activity, new OkCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i(TAG, "onSuccess: "+bundle.toString());
                // A missing Age key yields 0, so an empty bundle reports age 0.
                realName.setAge(bundle.getInt("Age", 0));
                sdkCallback.onCallback(0,realName);
                Log.i(TAG, "onSuccess: 获取到的年龄信息："+bundle.getInt("Age", 0));
            }

            public void onFail(OkError okError) {
                sdkCallback.onCallback(1,null);
            }
        });
    }

    /**
     * Exit flow. If the channel SDK has its own exit page, that page is shown and no callback is
     * made here. Otherwise a confirm dialog is built. Only its positive button clears isInit and
     * isLogin and reports code 0; cancelling reports nothing. Without init, code 1 is reported at
     * once.
     */
    @Override
    public void uninit(Context context, final SdkCallback<String> callback) {
        if (isInit) {
            if (OkCommonSdk.getInstance().hasExitGameDialog(activity)) {
                //方式1：调用渠道SDK内部退出页面
                OkCommonSdk.getInstance().showExitGameDialog(activity);
            } else {
                //方式2：自建退出确认对话框
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Built inside a Runnable posted to the main looper, so uninit may be
                        // called from any thread while the dialog is still created and shown on
                        // the UI thread, as Android requires.
                        alertDialog = new AlertDialog.Builder(activity).setTitle("退出游戏？").setMessage("您确定退出该游戏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isInit = false;
                                isLogin = false;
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
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "SDK not init");
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Three guarded stages. First it requires isInit. If already logged in, it reports code 0
     * "already login" without a new channel login. Otherwise it runs the channel login, binds the
     * channel uid and vsign to a backend session with bindUidSession, and only then reports code 0
     * with a JSON string of login fields.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> callback) {
        Logger.i(TAG, "login: ");
        if (isInit) {
            if (!isLogin) {
                // Hands the login Activity to ApiFacade.setResolution before any of the server
                // requests below.
                ApiFacade.getInstance().setResolution(activity);
                OkCommonSdk.getInstance().login(activity, new OkCallback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(final ResponseLoginData responseLoginData) {
                        //将获得的用户信息发送给服务器进行验证
                        final BindUidSessionInfo bindSession = new BindUidSessionInfo();
                        // Channel id, uid and vsign are stored on ApiFacade before the bind
                        // request is sent. Later reads of getChnlUid in this adapter (the login
                        // JSON, pay and role reports) rely on this value.
                        ApiFacade.getInstance().setChnlId("KEYI");
                        ApiFacade.getInstance().setChnlUid(String.valueOf(responseLoginData.getUid()));
                        ApiFacade.getInstance().setChnlSession(responseLoginData.getVsign());
                        bindSession.setChnlId("KEYI");
                        bindSession.setChnlToken(responseLoginData.getVsign());
                        // The channel login time travels as exInfo alongside the vsign token.
                        bindSession.setExInfo(responseLoginData.getTime());
                        bindSession.setChnlUserid(String.valueOf(responseLoginData.getUid()));
                        ApiFacade.getInstance().bindUidSession(bindSession, new RequestCallback<BindUidSessionResponse>() {
                            @Override
                            public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse bindUidSessionResponse) {
                                super.onNetSucc(url, params, bindUidSessionResponse);
                                // The flag is set before the callback and null checks, so login
                                // state is kept even when no callback was given or the response is
                                // null. The server sid and uid are stored whenever it has a body.
                                isLogin = true;
                                if (bindUidSessionResponse != null) {
                                    ApiFacade.getInstance().setSuperSdkSession(bindUidSessionResponse.getSid());
                                    ApiFacade.getInstance().setUid(bindUidSessionResponse.getUid());
                                }
                                if (callback != null) {
                                    Logger.i(TAG, "Succ");
                                    if (bindUidSessionResponse != null) {
                                        isLogin = true;
                                        // If building the JSON throws, the exception is only
                                        // printed and no callback follows, while isLogin stays
                                        // true.
                                        try {
                                            // The JSON string returned holds deviceId, gameId,
                                            // identifyId (the channel uid), userId and accessToken
                                            // from the bind response.
                                            JSONObject loginParas = new JSONObject();
                                            loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
                                            loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
                                            loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
                                            loginParas.put("userId", bindUidSessionResponse.getUid());
                                            loginParas.put("accessToken", bindUidSessionResponse.getAccessToken());
                                            // Only the user id is logged here; the access token is
                                            // not written to the log.
                                            Logger.d(TAG, "loginParas built for userId = " + bindUidSessionResponse.getUid());
                                            callback.onCallback(0, loginParas.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNetError(String url, Map<String, String> params, String errNo, String errString) {
                                super.onNetError(url, params, errNo, errString);
                                isLogin = false;
                                Logger.i(TAG, "Error");
                                if (callback != null) {
                                    callback.onCallback(1, errString);
                                    OkCommonSdk.getInstance().logOut(activity, new OkCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                        }

                                        public void onFail(OkError okError) {

                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFail(int retCode, String errString) {
                                super.onFail(retCode, errString);
                                isLogin = false;
                                Logger.i(TAG, "Fail");
                                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);

                                if (callback != null) {
                                    callback.onCallback(1, errString);
                                    OkCommonSdk.getInstance().logOut(activity, new OkCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                        }

                                        public void onFail(OkError okError) {

                                        }
                                    });
                                }
                            }
                        });
                    }

                    // If the channel login fails, the callback gets code 1.
                    public void onFail(OkError okError) {
                        if (callback != null) {
                            callback.onCallback(1, "login fail");
                        }
                    }
                });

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
     * Stores the listener even when not initialised, so logout can still report to it. It
     * registers with the channel SDK only when isInit is true; otherwise it reports code 1 to that
     * listener at once.
     */
    @Override
    public void setLogoutListener(final SdkCallback<String> logoutSdkCallback) {
        Logger.i(TAG, "setLogoutListener: ");

        this.logoutSdkCallback = logoutSdkCallback;
        if (isInit) {
            //渠道SDK注销后执行回调
            OkCommonSdk.getInstance().setLogoutListener(activity, new OkCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // A channel-initiated logout clears isLogin and reports code 0 only if a
                    // listener is set; with a null listener isLogin stays true.
                    if (OkSdkAdapter.this.logoutSdkCallback != null) {
                        isLogin = false;
                        OkSdkAdapter.this.logoutSdkCallback.onCallback(0, "logout succ");
                    }

                }

                public void onFail(OkError okError) {

                }
            });

        } else {
            if (logoutSdkCallback != null) {
                logoutSdkCallback.onCallback(1, "sdk not init");
            }
        }

    }

    /**
     * onResume, onPause and onStop forward to the channel SDK only after init, whereas onStart and
     * onDestroy forward unconditionally.
     */
    @Override
    public void onResume(Activity activity) {
        if (isInit) {
            OkCommonSdk.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isInit) {
            OkCommonSdk.getInstance().onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (isInit) {
            OkCommonSdk.getInstance().onStop(activity);
        }

    }

    /**
     * Two-step payment: the backend createOrder issues a trade number, then the channel pay UI is
     * opened with it. It requires isInit and isLogin and reports code 1 with "need init" or "need
     * login" otherwise. Channel success gives code 0 and a network error gives code 1.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG, "pay..");
        // payInfo must be non-null, because toString is called before any check.
        Logger.d(TAG, "payInfo:" + payInfo.toString());
        if (isInit) {
            if (isLogin) {
                //调用服务器 createOrder 创建订单
                ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, PayResponse payResponse) {
                        super.onNetSucc(url, params, payResponse);
                        // With a null order response the caller gets no callback; only "Succ" is
                        // logged.
                        if (payResponse != null) {
                            OkPayEntity okPayEntity = new OkPayEntity();
                            // The product id is the exInfo prefixed with P; for example, exInfo 6
                            // gives "P6".
                            okPayEntity.setProductId("P" + payInfo.getExInfo());
                            okPayEntity.setUid(ApiFacade.getInstance().getChnlUid());//用户ID
                            okPayEntity.setRoleId(payInfo.getRoleId());//角色ID
                            okPayEntity.setRoleName(payInfo.getRoleName());//游戏角色名
                            okPayEntity.setVipLevel("0");//用户VIP等级
                            okPayEntity.setExtraData(payResponse.getSsdkTradeNo());//透传参数
                            okPayEntity.setServerId(String.valueOf(payInfo.getServerId()));//区服ID
                            okPayEntity.setServerName(payInfo.getServerName());//区服名称
                            // Comes from the last submitGameRoleInfo call, so it is null if no
                            // role has been reported.
                            okPayEntity.setRoleLevel(gameRoleLevel);//用户等级
                            okPayEntity.setBalance("0");//余额
                            okPayEntity.setCurrency("0");
                            // Appends the current epoch milliseconds to the trade number. For
                            // example, trade number T1 at 5000 ms gives "T15000", so repeated
                            // attempts for one trade get distinct game order numbers.
                            okPayEntity.setGamecno(payResponse.getSsdkTradeNo() + System.currentTimeMillis());//游戏订单号
                            okPayEntity.setChannel("1");//渠道参数
                            OkCommonSdk.getInstance().pay(activity, okPayEntity, new OkCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    if (callback != null) {
                                        callback.onCallback(0, "pay success");
                                    }
                                }

                                public void onFail(OkError okError) {
                                    callback.onCallback(1, "pay fail");
                                }
                            });


                        }
                        Logger.i(TAG, "Succ");
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errNo, String errString) {
                        super.onNetError(url, params, errNo, errString);
                        Logger.i(TAG, "Error");
                        if (callback != null) {
                            callback.onCallback(1, null);
                        }
                    }

                    @Override
                    public void onFail(int retCode, String errString) {
                        super.onFail(retCode, errString);
                        Logger.i(TAG, "Fail errorNo = " + retCode);
                        if (callback != null) {
                            // A server failure with retCode -3152 is the only case mapped to
                            // result 2; every other retCode gives 1. Both carry null data.
                            if (retCode == -3152) {
                                callback.onCallback(2, null);
                            } else {
                                callback.onCallback(1, null);
                            }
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
     * Does nothing unless both flags are set. The result goes to the listener from
     * setLogoutListener, and isLogin is cleared only when the channel logout succeeds.
     */
    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout: ");
        if (isInit) {
            if (isLogin) {
                OkCommonSdk.getInstance().logOut(activity, new OkCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        isLogin = false;
                        if (logoutSdkCallback != null) {
                            logoutSdkCallback.onCallback(0, "logout Succ");
                        }
                    }

                    public void onFail(OkError okError) {
                        if (logoutSdkCallback != null) {
                            logoutSdkCallback.onCallback(1, "logout fail");
                        }
                    }
                });
            }

        }
    }

    /**
     * True only when both local flags are set and TTGameSDK also reports a login; if either flag
     * is false, it returns false without asking TTGameSDK.
     */
    @Override
    public boolean isLogin() {
        Logger.i(TAG, "isLogin: ");
        if (isInit) {
            if (isLogin) {
                return TTGameSDK.defaultSDK().isLogin();
            }
        }
        return false;
    }



    @Override
    public String getGameId() {
        Logger.i(TAG, "getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    /**
     * getUid and getSession return the values login stored on ApiFacade from the bindUidSession
     * response; getGameId also reads from ApiFacade.
     */
    @Override
    public String getUid() {
        Logger.i(TAG, "getUid: ");
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        Logger.i(TAG, "getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * The cp id and account name come from TTGameSDK rather than from the channel SDK.
     */
    @Override
    public String getCpId() {
        return TTGameSDK.defaultSDK().getCpId();
    }

    @Override
    public String getAccountName() {
        return TTGameSDK.defaultSDK().getAccountName();
    }

    /**
     * The same channel id that login sends to the server and stores on ApiFacade.
     */
    @Override
    public String getChnlName() {
        return "KEYI";
    }

    /**
     * Reports a role event first to the backend as a CHARACTER event and then, only on server
     * success, to the channel SDK. It is silently skipped unless initialised and logged in. The
     * role level is cached before the request, so pay uses it even if the request fails.
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, final String type, final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, final Long power, final String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo type: " + type + " exInfo: " + exInfo);

        if (isInit) {
            if (isLogin) {
                gameRoleLevel = String.valueOf(roleLevel);
                Map<String, String> extendPara = new ArrayMap<>();
                extendPara.put("type", "CHARACTER");
                extendPara.put("serverId", String.valueOf(serverId));
                extendPara.put("serverName", serverName);
                extendPara.put("roleId", roleID);
                extendPara.put("roleName", roleName);
                extendPara.put("level", String.valueOf(roleLevel));
                extendPara.put("vip", String.valueOf(vipLevel));//角色vip等级
                // A null power boxes through String.valueOf(Object) to the string "null".
                extendPara.put("power", String.valueOf(power));//角色战斗力
                // The caller's type is sent as action, while the type key is fixed to CHARACTER.
                extendPara.put("action", type);
                ApiFacade.getInstance().onCharacterEvent(extendPara, new RequestCallback<Void>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Void v) {
                        super.onNetSucc(url, params, v);
                        Logger.i(TAG, "submitGameRoleInfoSucc");
                        // Any type other than create, enter or upgrade reaches the backend but not
                        // the channel SDK.
                        OkRoleEntity okRoleEntity = new OkRoleEntity();
                        okRoleEntity.setRoleId(roleID);
                        okRoleEntity.setRoleName(roleName);//角色名
                        okRoleEntity.setServerId(String.valueOf(serverId));//区服ID
                        okRoleEntity.setServerName(serverName);//区服名称
                        okRoleEntity.setRoleLevel(String.valueOf(roleLevel));//角色等级
                        okRoleEntity.setVipLevel(String.valueOf(vipLevel));//角色VIP等级
                        okRoleEntity.setUserId(ApiFacade.getInstance().getChnlUid());//用户ID
                        okRoleEntity.setPower(String.valueOf(power));//角色战斗力
                        okRoleEntity.setCurrency("0");
                        okRoleEntity.setBalance("0");//余额
                        // Set to the time of this report in epoch milliseconds, taken when the
                        // server reply arrives.
                        okRoleEntity.setRoleCreateTime(System.currentTimeMillis() + "");//角色创建时间戳
                        // 按上报类型通知渠道SDK
                        if ("create".equals(type)) {
                            // 角色创建上报
                            OkCommonSdk.getInstance().sendRoleCreateData(activity, okRoleEntity);
                        } else if ("enter".equals(type)) {
                            // 角色登录上报
                            OkCommonSdk.getInstance().sendRoleLoginData(activity, okRoleEntity);
                        } else if ("upgrade".equals(type)) {
                            // 角色升级上报
                            OkCommonSdk.getInstance().sendRoleLevelUpdateData(activity, okRoleEntity);
                        }
                    }

                    // Backend failures are only logged; the caller gets no callback and the
                    // channel SDK is not notified.
                    @Override
                    public void onNetError(String url, Map<String, String> params, String errNo, String errString) {
                        //提交游戏角色数据给服务器失败
                        Logger.e(TAG, "Error: url: " + url + " errno: " + errNo + " errmsg: " + errString);

                    }

                    @Override
                    public void onFail(int retCode, String errString) {
                        //提交游戏角色数据给服务器失败
                        Logger.e(TAG, "Fail: errorNo: " + retCode + " errmsg: " + errString);

                    }
                });
            }
        }
    }

    /**
     * Mutates the caller's map by putting type ONLINE, which overwrites any existing type, then
     * sends it to the backend. It is skipped unless initialised and logged in, and extendPara must
     * be a mutable map.
     */
    @Override
    public void submitExtendData(Activity activity, final Map<String, String> extendPara) {
        Logger.i(TAG, "submitExtendData: ");

        if (isInit) {
            if (isLogin) {
                extendPara.put("type", "ONLINE");
                ApiFacade.getInstance().onCharacterEvent(extendPara, new RequestCallback<Void>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Void v) {
                        super.onNetSucc(url, params, v);
                        Logger.i(TAG, "Succ");
                        // The submitted extendPara is passed on, not the request's own parameters.
                        TTGameSDK.defaultSDK().submitExtendData(extendPara);

                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errNo, String errString) {
                        // Network errors and server failures are only logged, and TTGameSDK is not
                        // given the data.
                        Logger.e(TAG, "Error");
                    }

                    @Override
                    public void onFail(int retCode, String errString) {
                        Logger.e(TAG, "Fail");
                    }
                });
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Activity的生命周期回调。
     */
    @Override
    public void onStart(Activity activity) {
        // Unlike onResume, onPause and onStop, this forwards to the channel SDK without checking
        // isInit.
        OkCommonSdk.getInstance().onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Also forwards without checking isInit.
        OkCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getDevicesId() {
        // The same unique id that login sends as deviceId in its JSON result.
        return GameInfoHolder.getInstance().getUniqueId();
    }
}
