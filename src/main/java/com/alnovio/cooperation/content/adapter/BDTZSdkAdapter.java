/*
 * Connects the framework's SdkAdapter contract to the RGameSDK channel SDK, pairing channel calls
 * with requests to the ApiFacade backend. init reads the channel's game id and key from
 * StorageConfig and keeps the activity in mContext, which login later reads. A successful channel
 * login is followed by bindUidSession, whose response sets the super-SDK session and uid that
 * getSession and getUid return. pay creates a backend order first and hands its trade number and
 * notify URL to the channel payment. logout ends the backend session before the channel one, and
 * failures reach the listener stored by setLogoutListener.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.obteren.rsdk.container.RGameSDK;
import com.obteren.rsdk.outer.IOperateCallback;
import com.obteren.rsdk.outer.model.GameParamInfo;
import com.obteren.rsdk.outer.model.PaymentInfo;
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

/**
 * Holds two pieces of mutable state, mContext and logoutSdkCallback, both cleared by a successful
 * uninit; everything else is read from the RGameSDK and ApiFacade singletons.
 */
public class BDTZSdkAdapter implements SdkAdapter {

    /**
     * The device id comes from GameInfoHolder rather than from the channel SDK.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public String getChnlName() {
        return "BDTZ";
    }

    @Override
    public String getCpId() {
        return null;
    }

    /**
     * Used as the log tag for every Logger call in this adapter.
     */
    private static final String TAG = "TAOZISDK";

    /**
     * The callback, when non-null, receives RGameSDK's init state and message unchanged.
     */
    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.i(TAG,"init: ");
        // Integer.valueOf throws NumberFormatException if the subGameId entry is absent or not a
        // decimal integer, so init fails before the channel SDK is touched.
        int gameId = Integer.valueOf(StorageConfig.parse4Config(activity, "subGameId"));
        String sdkKey = StorageConfig.parse4Config(activity,"subSdkKey");
        GameParamInfo gameParamInfo = new GameParamInfo();
        gameParamInfo.setGameId(gameId);
        gameParamInfo.setSdkKey(sdkKey);
        // Stored before the SDK call and whatever its result, so login can read the package name;
        // login before any init, or after a successful uninit, would hit a null mContext.
        mContext = activity;
        // The host's debug argument is not forwarded; false is passed in its place, while
        // orientation is passed through.
        RGameSDK.getInstance().init(activity, gameParamInfo, false, orientation, new IOperateCallback<String>() {
            @Override
            public void onResult(int state, String s) {
                if (callback != null) {
                    callback.onCallback(state, s);
                }
            }
        });
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> callback) {
        RGameSDK.getInstance().uninit(context, new IOperateCallback<String>() {
            @Override
            public void onResult(int state, String s) {
                // State 0 is the success code throughout this adapter; only then is the stored
                // state dropped, so a failed uninit leaves the logout listener still wired.
                if(state == 0) {
                    mContext = null;
                    logoutSdkCallback = null;
                }
                if(callback != null) {
                    callback.onCallback(state, s);
                }
            }
        });
    }

    @Override
    public void prepare(Context context) {

    }

    /**
     * Two stages: the channel login, then a backend bind of the channel account, and the caller
     * hears success only once both succeed.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> callback) {
        Logger.i(TAG,"login: ");
        // Records the activity's resolution with ApiFacade before any login request goes out.
        ApiFacade.getInstance().setResolution(activity);
        RGameSDK.getInstance().login(activity, new IOperateCallback<String>() {
            @Override
            public void onResult(int state, String s) {
                // A non-zero channel state skips the bind entirely and is forwarded as-is in the
                // else branch below.
                if(state == 0) {

                    // Bind the channel account to a super-SDK session
                    final BindUidSessionInfo info = new BindUidSessionInfo();
                    // The channel id, uid and session are stored on ApiFacade before the bind
                    // request, so they are set even if the bind later fails.
                    ApiFacade.getInstance().setChnlId("BDTZ");
                    ApiFacade.getInstance().setChnlUid(String.valueOf(RGameSDK.getInstance().getUid()));
                    ApiFacade.getInstance().setChnlSession(RGameSDK.getInstance().getSession());
                    info.setChnlId("BDTZ");
                    // Reads the package name from the activity saved by init, not from the login
                    // activity.
                    info.setExInfo(mContext.getPackageName());
                    info.setChnlToken(RGameSDK.getInstance().getSession());
                    info.setChnlUserid(String.valueOf(RGameSDK.getInstance().getUid()));

                    // Whichever way the bind ends, the caller gets exactly one callback; every
                    // failure path reports state 1 with an empty message and also logs out of the
                    // channel, so a half-bound login is not left signed in.
                    ApiFacade.getInstance().bindUidSession(info, new RequestCallback<BindUidSessionResponse>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> inParams, BindUidSessionResponse response) {
                            super.onNetSucc(url, inParams, response);
                            // Success is reported only when a callback is given and the response
                            // is non-null. A null response is a failed bind, answered as one.
                            if(callback != null) {
                                Logger.i(TAG,"Succ");
                                if(response != null) {
                                    ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                                    ApiFacade.getInstance().setUid(response.getUid());
                                    // Forwards the original channel state and message, which are 0
                                    // and the channel's string here.
                                    callback.onCallback(state, s);
                                } else {
                                    callback.onCallback(1, "");
                                    RGameSDK.getInstance().logout();
                                }
                            }
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> reqParams, String errorCode, String errorMsg) {
                            super.onNetError(url, reqParams, errorCode, errorMsg);
                            Logger.i(TAG,"Error");
                            // When no callback was given, the channel logout is also skipped, so
                            // the channel session stays open after a failed bind.
                            if(callback != null) {
                                callback.onCallback(1, "");
                                RGameSDK.getInstance().logout();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            super.onFail(errCode, errMsg);
                            Logger.i(TAG,"Fail");
                            if(callback != null) {
                                callback.onCallback(1, "");
                                RGameSDK.getInstance().logout();
                            }
                        }
                    });
                }else if(callback != null) {
                    callback.onCallback(state, s);
                }
            }
        });
    }

    @Override
    public void kickOff(Activity activity) {

    }

    /**
     * Read when an event arrives rather than captured, so replacing it via setLogoutListener or
     * clearing it in uninit changes who is notified by the already-registered channel listener.
     */
    SdkCallback<String> logoutSdkCallback;
    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        Logger.i(TAG,"setLogoutListener: ");
        this.logoutSdkCallback = callback;
        // Each call registers a fresh channel listener; all of them forward to whatever
        // logoutSdkCallback holds at that moment.
        RGameSDK.getInstance().setLogoutListener(new IOperateCallback<String>() {
            @Override
            public void onResult(int state, String s) {
                if(logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(state, s);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG,"logout: ");
        // The backend session is ended first; the channel logout runs only after the backend
        // answers with success.
        ApiFacade.getInstance().logout(new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> inParams, Void response) {
                super.onNetSucc(url, inParams, response);
                Logger.i(TAG,"Succ");
                RGameSDK.getInstance().logout();
            }

            // Both failure paths report state 1 with a text message through the stored logout
            // listener, and the channel session stays logged in.
            @Override
            public void onNetError(String url, Map<String, String> reqParams, String errorCode, String errorMsg) {
                Logger.i(TAG,"logout error");
                if(logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "logout error");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.i(TAG,"logout fail");
                if(logoutSdkCallback != null) {
                    logoutSdkCallback.onCallback(1, "logout fail");
                }

            }
        });
    }

    /**
     * The float view is shown and hidden by sending the channel SDK its resume and pause signals,
     * the same calls the lifecycle hooks below make.
     */
    @Override
    public void showFloatView(Activity activity) {
        Logger.i(TAG,"showFloatView: ");
        RGameSDK.getInstance().onResume(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        Logger.i(TAG,"hideFloatView: ");
        RGameSDK.getInstance().onPause(activity);
    }

    /**
     * Login state comes from the channel SDK, while uid and session come from the values the
     * backend bind stored.
     */
    @Override
    public boolean isLogin() {
        Logger.i(TAG,"isLogin: ");
        return RGameSDK.getInstance().isLogin();
    }

    /**
     * Returns ApiFacade's game id, not the subGameId read from config in init.
     */
    @Override
    public String getGameId() {
        Logger.i(TAG,"getGameId: ");
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getUid() {
        Logger.i(TAG,"getUid: ");
        return ApiFacade.getInstance().getUid();
    }

    @Override
    public String getSession() {
        Logger.i(TAG,"getSession: ");
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    @Override
    public String getAccountName() {
        return null;
    }

    private Context mContext;
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> callback) {
        Logger.i(TAG,"pay: ");
        // The backend order comes first; its trade number becomes the channel's CP order id so the
        // channel's payment notice can be matched to it.
        ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> inParams, PayResponse response) {
                super.onNetSucc(url, inParams, response);
                // A null response leaves the callback uncalled; only the log line below runs.
                if(response != null) {
                    PaymentInfo paymentInfo = new PaymentInfo();
                    paymentInfo.setBody(payInfo.getBody());
                    paymentInfo.setCpFee(payInfo.getCpFee());
                    paymentInfo.setCpOrderId(response.getSsdkTradeNo());
                    // The PayInfo server id is turned into text with String.valueOf; an int id of
                    // 12 becomes "12".
                    paymentInfo.setServerId(String.valueOf(payInfo.getServerId()));
                    paymentInfo.setExInfo(payInfo.getExInfo());
                    paymentInfo.setSubject(payInfo.getSubject());
                    // The notify URL also comes from the backend response, not from PayInfo.
                    paymentInfo.setCpCallbackUrl(response.getNotifyUrl());
                    paymentInfo.setPayMethod(payInfo.getPayMethod());
                    paymentInfo.setChargeDate(payInfo.getChargeDate());
                    paymentInfo.setRoleName(payInfo.getRoleName());
                    paymentInfo.setRoleId(payInfo.getRoleId());
                    paymentInfo.setServerName(payInfo.getServerName());

                    RGameSDK.getInstance().pay(activity,paymentInfo,new IOperateCallback<String>() {
                        @Override
                        public void onResult(int state, String s) {
                            if(callback != null) {
                                // The channel's own message is dropped; any non-zero state is
                                // reduced to 1 with a fixed text.
                                if(state == 0) {
                                    callback.onCallback(0,"pay success");
                                }else {
                                    callback.onCallback(1, "pay fail");
                                }
                            }
                        }
                    });
                }
                // Logged after a non-null response whatever the payment outcome, since the channel
                // pay call returns before its result arrives.
                Logger.i(TAG,"Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> reqParams, String errorCode, String errorMsg) {
                super.onNetError(url, reqParams, errorCode, errorMsg);
                Logger.i(TAG,"Error");
                // Order-creation failures report state 1 with a null message, unlike the fixed
                // texts used once the channel payment has run.
                if(callback != null) {
                    callback.onCallback(1, null);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                Logger.i(TAG,"Fail");
                if(callback != null) {
                    callback.onCallback(1, null);
                }
            }
        });
    }

    /**
     * The values are flattened into a string map for a fire-and-forget backend report; results are
     * only logged, and exInfo is not sent.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleId, String roleName, int level, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG,"submitGameRoleInfo: ");
        Map<String,String> param;
        param = new ArrayMap<>();
        // The map's type is always CHARACTER, and the caller's type argument is sent as action
        // instead.
        param.put("type", "CHARACTER");
        param.put("serverId", String.valueOf(serverId));
        param.put("serverName", serverName);
        param.put("roleId", roleId);
        param.put("roleName", roleName);
        param.put("level", String.valueOf(level));
        param.put("vip", String.valueOf(vipLevel));
        // String.valueOf on a null Long yields the text "null" rather than throwing.
        param.put("power", String.valueOf(power));
        param.put("action", type);

        ApiFacade.getInstance().onCharacterEvent(param, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> inParams, Void response) {
                super.onNetSucc(url, inParams, response);
                Logger.i(TAG,"submitGameRoleInfoSucc");
            }

            @Override
            public void onNetError(String url, Map<String, String> reqParams, String errorCode, String errorMsg) {
                Logger.i(TAG,"Error");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.i(TAG,"Fail");
            }
        });
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> roleData) {
        Logger.i(TAG,"submitExtendData: ");
        // Writes into the caller's map, so a caller reusing it will see type set to ONLINE; a
        // read-only map would throw here.
        roleData.put("type", "ONLINE");
        ApiFacade.getInstance().onCharacterEvent(roleData, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> inParams, Void response) {
                super.onNetSucc(url, inParams, response);
                Logger.i(TAG,"Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> reqParams, String errorCode, String errorMsg) {
                Logger.i(TAG,"Error");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.i(TAG,"Fail");
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Activity results and permission results are passed to the channel SDK unchanged.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RGameSDK.getInstance().onActivityResult(activity,requestCode,resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RGameSDK.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    /**
     * Resume and pause are the only lifecycle events forwarded; the other lifecycle hooks do
     * nothing.
     */
    @Override
    public void onResume(Activity activity) {
        RGameSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        RGameSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
