/*
 * Connects a host game container's SdkAdapter contract to a channel account SDK, held in
 * samsungAccount, and to the ApiFacade backend. init loads app and merchant identifiers from
 * StorageConfig into fields. login runs the channel login, binds the returned channel uid to a
 * backend session, then shows an announcement and records the event. pay creates a backend order
 * first and hands its trade number to the channel pay call. isInit gates login and is cleared by
 * uninit; isLogin is set only after a successful bind and gates logout, while most lifecycle hooks
 * do nothing.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.jumper.samsungaccount.IAccountListener;
import com.jumper.samsungaccount.SamsungAccount;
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
import com.alnovio.cooperation.content.impl.GameInfoHolder;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * State here is shared by every callback below, so results of one call (mUserID, isLogin) feed
 * later calls such as pay, logout and the record requests.
 */
public class SamsungAdapter implements SdkAdapter {
    private static final String TAG = "SamsungAdapter";
    /**
     * Channel user id from the last successful channel login; null until then, and uninit does not
     * clear it, so pay and the record calls keep using the previous value.
     */
    private String mUserID;

    /**
     * Set by init and cleared only by the positive button of the uninit dialog; login does nothing
     * without it.
     */
    private boolean isInit;
    /**
     * True only after the backend bind returns a non-null result; logout is a no-op while it is
     * false.
     */
    private boolean isLogin;

    /**
     * Filled by init from StorageConfig; until init runs, login and pay send these empty strings.
     */
    private String mApplyNo = "";
    private String mApplyName = "";
    private String publicKey = "";
    private String storeNum = "";
    private String productNum = "";

    /**
     * One instance, created with the adapter, serves login, pay, announcements and records for its
     * whole life.
     */
    private SamsungAccount samsungAccount = new SamsungAccount();

    /**
     * Supplied by setLogoutListener and nulled by uninit, after which logout outcomes reach no
     * one.
     */
    private SdkCallback<String> logoutSdkCallback;
    /**
     * Returned by isAccessTokenTimeout; no code in this class assigns it.
     */
    boolean mAccessTokenTimeout = false;

    @Override
    public void prepare(Context context) {
        Log.d(TAG, "prepare: ");
    }

    /**
     * Reads the five config keys synchronously and reports code 0 at once; no value is checked, so
     * init succeeds even if a key yields an empty or null value.
     */
    @Override
    public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> sdkCallback) {
        Log.d(TAG, "init: ");
        mApplyNo = StorageConfig.parse4Config(activity, "applyNo");
        mApplyName = StorageConfig.parse4Config(activity, "applyName");
        publicKey = StorageConfig.parse4Config(activity, "publicKey");
        storeNum = StorageConfig.parse4Config(activity, "storeNum");
        productNum = StorageConfig.parse4Config(activity, "productNum");
        isInit = true;
        sdkCallback.onCallback(0, "init succ");
        Logger.d(TAG, "init success");
    }

    /**
     * Shows a confirmation dialog, so context must be able to host one; only the positive button
     * acts, and only when isInit is set, while the negative button or dismissing the dialog
     * produce no callback at all.
     */
    @Override
    public void uninit(Context context, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "uninit");
        new AlertDialog.Builder(context)
                .setTitle("确认退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isInit) {
                            logoutSdkCallback = null;
                            isInit = false;
                            isLogin = false;
                            sdkCallback.onCallback(0, "uninit success");
                            Logger.i(TAG, "uninit success");
                        }
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Without a prior init only a log line is written and sdkCallback is never called, so callers
     * get no answer in that case.
     */
    @Override
    public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "login");
        if (isInit) {
	        // Resolution is pushed to ApiFacade before the channel login, and again after success,
	        // so backend requests carry it either way.
	        ApiFacade.getInstance().setResolution(activity);
			samsungAccount.login(activity, mApplyNo, new IAccountListener() {
				@Override
				public void onResult(Map<ResultItem, Object> result) {
					StringBuilder sb = new StringBuilder();

					// Success requires the error code to match ErrorCode.OK's string exactly; a
					// missing (null) code takes the failure branch.
					String errorCode = (String) result.get(ResultItem.ErrorCode);
					if (errorCode != null && errorCode.compareTo(ErrorCode.OK.toString()) == 0)
					{
						// Login success.
						String userID = (String) result.get(ResultItem.Uid);
						String userName = (String) result.get(ResultItem.UserName);
						mUserID = userID;
						sb.append(String.format("Login done, UserID:%s, UserName:%s", userID, userName));
						Logger.d(TAG, sb.toString());
						sb.setLength(0);

						//将resolution参数配置在api里
						ApiFacade.getInstance().setResolution(activity);
						//绑定渠道id/uid/session
						BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
						// The channel uid and the URL-encoded user name are stored in ApiFacade
						// and also sent in the bind request, where the encoded user name fills the
						// token field.
						ApiFacade.getInstance().setChnlId("SAMSUNG");
						ApiFacade.getInstance().setChnlUid(userID);
						ApiFacade.getInstance().setChnlSession(URLEncoder.encode(userName));
						bindUidSessionInfo.setChnlId("SAMSUNG");
						bindUidSessionInfo.setChnlUserid(userID);
						bindUidSessionInfo.setChnlToken(URLEncoder.encode(userName));
						// The literal "new" is the same extra value pay later passes to
						// createOrder.
						bindUidSessionInfo.setExInfo("new");
						// The backend bind turns the channel identity into the backend session id
						// and uid that getSession and getUid later return.
						ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
							@Override
							public void onNetSucc(String url, Map<String, String> headers, BindUidSessionResponse result) {
								super.onNetSucc(url, headers, result);
								Log.d(TAG, "onNetSucc: result:" + result);
								// A null result skips setting the session and isLogin and sends no
								// callback, yet the announcement and login record below still run.
								if (sdkCallback != null && result != null) {
									ApiFacade.getInstance().setSuperSdkSession(result.getSid());
									ApiFacade.getInstance().setUid(result.getUid());
									isLogin = true;
									// Builds the login payload for the container, for example
									// {"deviceId":…,"gameId":…,"identifyId":<channel
									// uid>,"userId":<backend uid>,"accessToken":…}; if a put
									// throws, the exception is only printed, isLogin stays true
									// and sdkCallback gets nothing.
									JSONObject loginParas = new JSONObject();
									try {
										loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
										loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
										loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
										loginParas.put("userId", result.getUid());
										loginParas.put("accessToken", result.getAccessToken());
										Logger.d(TAG, "loginParas ready, userId = " + result.getUid());
										sdkCallback.onCallback(0, loginParas.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
                                    Logger.i(TAG, "Succ");
								}
								//公告需求
								samsungAccount.showAnnouncement(activity, mApplyNo, 1, new IAccountListener() {
									@Override
									public void onResult(Map<ResultItem, Object> result) {
										Object userData = result.get(ResultItem.UserData);
										Logger.d(TAG, "展示公告");
									}
								}, 1);
								//日志需求
								samsungAccount.record(mUserID, mApplyNo, mApplyName, SamsungAccount.RecordOperation.Login, new IAccountListener() {
									@Override
									public void onResult(Map<ResultItem, Object> result) {
										String uID = (String) result.get(ResultItem.Uid);
										String errorCode = (String) result.get(ResultItem.ErrorCode);
										if (errorCode != null && errorCode.compareTo(ErrorCode.OK.toString()) == 0)
										{
											Logger.d(TAG, "record:" + String.format("Uid:%s, login record ok", uID));
										}
										else
										{
											Logger.d(TAG, "record:" + String.format("Uid:%s, login record failed:%s",
													uID, String.valueOf(result.get(ResultItem.ErrorMessage))));
										}
									}
								}, null);
							}

							@Override
							public void onNetError(String url, Map<String, String> headers, String errno, String errmsg) {
								// A network error reports code 1 with "ERROR", while onFail below
								// reports "FAIL", so callers can tell the two apart only by
								// message.
								super.onNetError(url, headers, errno, errmsg);
								sdkCallback.onCallback(1, "ERROR");
								isLogin = false;
								Logger.d(TAG, "onNetError: ");
							}

							@Override
							public void onFail(int errno, String errmsg) {
								super.onFail(errno, errmsg);
								// Before reporting failure, yunWeiNotice is called with the
								// activity and the value 1.
								ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",activity,1);
								sdkCallback.onCallback(1, "FAIL");
								isLogin = false;
								Logger.d(TAG, "onFail: ");
							}
						});
					} else {
						// Login failed.
						String errorMessage = String.valueOf(result.get(ResultItem.ErrorMessage));
						sb.append(String.format("Login failed(%s):%s", errorCode, errorMessage));
						// Channel login failure reports code 1 with "FAIL"; the channel error code
						// and message reach only the log.
						sdkCallback.onCallback(1, "FAIL");
						Logger.d(TAG, sb.toString());
						sb.setLength(0);
					}
				}
			}, null);
        } else {
            Logger.d(TAG, "need init first");
        }
    }

    /**
     * Each call replaces the previous listener; only the latest one is told about logout results.
     */
    @Override
    public void setLogoutListener(SdkCallback<String> logoutCallback) {
        this.logoutSdkCallback = logoutCallback;
    }

    /**
     * When isLogin is false nothing happens and no listener is told; on backend success isLogin is
     * cleared before the listener is notified.
     */
    @Override
    public void logout(final Activity activity) {
        if (isLogin) {
            ApiFacade.getInstance().logout(new RequestCallback<Void>() {
                @Override
                public void onNetSucc(String url, Map<String, String> headers, Void result) {
                    super.onNetSucc(url, headers, result);
                    isLogin = false;
                    Logger.i(TAG, "logout Succ");
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(0,"SUCCESS");
                    }
	                //公告需求
                    samsungAccount.showAnnouncement(activity, mApplyNo, 2, new IAccountListener() {
		                @Override
		                public void onResult(Map<ResultItem, Object> result) {
			                Object userData = result.get(ResultItem.UserData);
                            Logger.d(TAG, "展示公告");
		                }
	                }, 2);
	                //日志需求
                    samsungAccount.record(mUserID, mApplyNo, mApplyName, SamsungAccount.RecordOperation.Logout, new IAccountListener() {
		                @Override
		                public void onResult(Map<ResultItem, Object> result) {
			                String uID = (String) result.get(ResultItem.Uid);
			                String errorCode = (String) result.get(ResultItem.ErrorCode);
			                if (errorCode != null && errorCode.compareTo(ErrorCode.OK.toString()) == 0)
			                {
                                Logger.d(TAG, "record:" + String.format("Uid:%s, login record ok", uID));
			                }
			                else
			                {
                                Logger.d(TAG, "record:" + String.format("Uid:%s, login record failed:%s",
						                uID, String.valueOf(result.get(ResultItem.ErrorMessage))));
			                }
		                }
	                }, null);
                }

                @Override
                public void onNetError(String url, Map<String, String> headers, String errno, String errmsg) {
                    // On network error or failure isLogin stays true, so a later logout call will
                    // try again.
                    super.onNetError(url, headers, errno, errmsg);
                    Logger.e(TAG, "url: "+url+" params: "+headers+" errno: "+errno+" errmsg: "+errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1,"ERROR");
                    }
                }

                @Override
                public void onFail(int errno, String errmsg) {
                    super.onFail(errno, errmsg);
                    Logger.e(TAG, "errorNo: "+errno+" errmsg: "+errmsg);
                    if (logoutSdkCallback != null) {
                        logoutSdkCallback.onCallback(1,"FAIL");
                    }
                }
            });
        }
    }

    /**
     * Two-stage payment: a backend order is created first, then the channel pay call runs with its
     * trade number; neither isInit nor isLogin is checked here.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
        Logger.d(TAG, "pay");
        ApiFacade.getInstance().createOrder(payInfo, "new", new RequestCallback<PayResponse>() {
            @Override
            public void onNetSucc(String url, Map<String, String> headers, PayResponse result) {
                super.onNetSucc(url, headers, result);
                Logger.d(TAG, "pay ing ...");
                // The backend trade number becomes tranNo, tying the channel payment to the
                // backend order.
                String ssdkTradeNo = result.getSsdkTradeNo();
	            //获取goodno
	            String goodNo  = productNum;

                String merchNo = storeNum;
                String pubKey = publicKey;
	            String applyNo = mApplyNo;
	            String tranNo = ssdkTradeNo;
	            String packageName = activity.getPackageName();
                String amount = payInfo.getCpFee().toString();
                // Values are inserted verbatim into a JSON template, all quoted except amount. For
                // example, mUserID "u1", trade number "T9" and a fee rendering as 600 give
                // …"tranNo":"T9","amount":600}; if no login has happened, uId becomes the text
                // null.
                String parameter = String.format("{\"uId\":\"%s\",\"goodNo\":\"%s\",\"applyNo\":\"%s\",\"merchNo\":\"%s\",\"packageName\":\"%s\",\"publicKey\":\"%s\",\"tranNo\":\"%s\",\"amount\":%s}", mUserID, goodNo, applyNo, merchNo, packageName, pubKey, tranNo, amount);

                samsungAccount.pay(activity, parameter, new IAccountListener() {
		            @Override
		            public void onResult(Map<ResultItem,Object> result) {
			            StringBuilder sb = new StringBuilder();
			            String errorCode = (String) result.get(ResultItem.ErrorCode);
			            // Only an exact OK code counts as paid (code 0); anything else reports
			            // code 1 "pay fail", with the channel error detail left unused.
			            if (errorCode != null && errorCode.compareTo(ErrorCode.OK.toString()) == 0)
			            {
				            // Purchase success.
				            sdkCallback.onCallback(0, "pay succ");
			            }
			            else
			            {
				            // Purchase failed.
				            String errorMessage = String.valueOf(result.get(ResultItem.ErrorMessage));
				            sb.append(String.format("Pay failed(%s):%s", errorCode, errorMessage));
				            sdkCallback.onCallback(1, "pay fail");
				            sb.setLength(0);
				            return;
			            }
		            }
	            }, null);
            }

            @Override
            public void onNetError(String url, Map<String, String> headers, String errno, String errmsg) {
                super.onNetError(url, headers, errno, errmsg);
                Logger.i(TAG, "pay error");
                // Order creation errors report code 1, and the channel pay step never starts.
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay error");
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                super.onFail(errno, errmsg);
                Logger.i(TAG, "pay fail");
                if (sdkCallback != null) {
                    sdkCallback.onCallback(1, "pay fail");
                }
            }
        });
    }

    @Override
    public void kickOff(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    /**
     * Reflects only the backend bind state, not the channel login alone.
     */
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Sends role data to the backend without waiting for a result; success or failure is only
     * logged and nothing reaches the caller.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String gameRoleId, String gameRoleName, int gameRoleLevel, int vipLevel, Long power, String exInfo) {
        Logger.d(TAG, "submitGameRoleInfo");
        Map<String, String> characterData = new ArrayMap<>();
        // The type key is always "CHARACTER"; the caller's type argument is sent under action
        // instead.
        characterData.put("type", "CHARACTER");
	    characterData.put("serverId", String.valueOf(serverId));
	    characterData.put("serverName", serverName);
	    characterData.put("roleId", gameRoleId);
	    characterData.put("roleName", gameRoleName);
	    characterData.put("level", String.valueOf(gameRoleLevel));
	    characterData.put("vip", String.valueOf(vipLevel));
	    // String.valueOf on a null power yields the text "null" rather than throwing.
	    characterData.put("power", String.valueOf(power));
        characterData.put("action", type);
        ApiFacade.getInstance().onCharacterEvent(characterData, new RequestCallback<Void>() {
            @Override
            public void onNetSucc(String url, Map<String, String> headers, Void result) {
                super.onNetSucc(url, headers, result);
                Logger.i(TAG, "Succ");
            }

            @Override
            public void onNetError(String url, Map<String, String> headers, String errno, String errmsg) {
                super.onNetError(url, headers, errno, errmsg);
                Logger.i(TAG, "Error");
            }

            @Override
            public void onFail(int errno, String errmsg) {
                super.onFail(errno, errmsg);
                Logger.i(TAG, "Fail");
            }
        });
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> data) {

    }

    @Override
    public String getGameId() {
        return ApiFacade.getInstance().getGameId();
    }

    @Override
    public String getCpId() {
        return "";
    }

    /**
     * Returns the backend uid stored after the bind, not the channel uid held in mUserID.
     */
    @Override
    public String getUid() {
        return ApiFacade.getInstance().getUid();
    }
    
    /**
     * Session id comes from the bind response, so it is unset until a login has bound
     * successfully.
     */
    @Override
    public String getSession() {
        return ApiFacade.getInstance().getSuperSdkSession();
    }

    /**
     * Device id is the same unique id sent as deviceId in the login payload.
     */
    @Override
    public String getDevicesId() {
        return GameInfoHolder.getInstance().getUniqueId();
    }

    @Override
    public boolean isAccessTokenTimeout() {
        return mAccessTokenTimeout;
    }

    @Override
    public String getAccountName() {
        return "";
    }

    /**
     * Matches the channel id string set in ApiFacade and in the bind request during login.
     */
    @Override
    public String getChnlName() {
        return "SAMSUNG";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
