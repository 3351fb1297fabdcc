/*
 * Connects the container's SdkAdapter calls to the DCPlatform/DCSDK channel SDK and the ApiFacade
 * backend. init registers one DCInitListener, which receives the SDK's init, login,
 * account-switch, logout and pay results. login, pay and logout only start flows; they depend on
 * that listener and on the callback fields they stored to report outcomes. A channel login becomes
 * a backend session through bindUidSession before the game hears of success, and each order is
 * created on the backend before DCPlatform.pay. Role data and the balance read from exInfo are
 * cached in fields for later pay and uninit calls, and activity lifecycle events are passed on to
 * DCSDK.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.platform.DCExitListener;
import com.dc.sdk.platform.DCInitListener;
import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.verify.DCToken;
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

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DachengAdpter implements SdkAdapter {
	private static final String TAG = "USDK:DachengAdapter";
	/**
	 * Set true only after the backend bind succeeds, not when the channel login succeeds. It is
	 * cleared by bind failures, a successful backend logout and uninit.
	 */
	private boolean isLogin;
	/**
	 * Set from the init result. login and submitGameRoleInfo do nothing while it is false.
	 */
	private boolean isInit;
	/**
	 * Only read here, through isAccessTokenTimeout. Nothing in this class assigns it after its
	 * initial false.
	 */
	boolean mAccessTokenTimeout = false;
	/**
	 * Cached by submitGameRoleInfo and copied into every pay order. An order placed before any
	 * role submit gets level 0 and a null vip.
	 */
	private int mRoleLevel;
	private String mVipLevel;
	/**
	 * Stored by login and read by the listener's login branch, so login must run before the SDK
	 * reports a login result.
	 */
	private SdkCallback<String> loginSdkCallback;
	private SdkCallback<String> logoutSdkCallback;
	private SdkCallback<String> paySdkCallback;
	/**
	 * Channel user id from the DCToken, later sent as the order's userId.
	 */
	private String ssoid;
	/**
	 * Last role data sent to the SDK; uninit sends it again with data type 5.
	 */
	private UserExtraData dGameParams;
	private boolean canSubmit = true;
	/**
	 * An empty string means no balance is known; otherwise it is parsed as an int for the coin and
	 * money counts.
	 */
	private String mBalance = "";
	/**
	 * Raw real-name JSON from the login token, parsed on demand by dealRealName.
	 */
	private String realNameInfo;


	@Override
	public void prepare(Context context) {
		Logger.d(TAG, "prepare...");
	}

	@Override
	public void init(final Activity activity, GameInfo gameInfo, boolean debug, int orientation,
			final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "init..");
		DCPlatform.getInstance().init(activity, new DCInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				Logger.d(TAG, "init result.code:" + code + ";msg:" + msg);
				// Code 1 reports 0 and code 2 reports 1. Any other code changes nothing and never
				// calls sdkCallback.
				switch (code){
					case 1:
						isInit = true;
						sdkCallback.onCallback(0, "init succ");
						Logger.d(TAG, "init succ");
						break;		
					case 2:
						isInit = false;
						sdkCallback.onCallback(1, "init fail");
						Logger.d(TAG, "init fail");
						break;
				}
			}

			@Override
			public void onLoginResult(int code, DCToken token) {
				// Code 4 is success and code 5 is failure; other codes are ignored. On success the
				// game is not told yet: the channel id, user id and encoded sign go to both
				// ApiFacade and the bind request, and the game's callback waits for
				// bindUidSession.
				switch (code){
					case 4:
						Logger.d(TAG, "login callback succ");
						ssoid = token.getUserID();
						String sign = token.getSign();
						ApiFacade.getInstance().setResolution(activity);
						final BindUidSessionInfo info = new BindUidSessionInfo();
						ApiFacade.getInstance().setChnlId("DC");
						ApiFacade.getInstance().setChnlUid(ssoid);
						// The one-argument URLEncoder.encode uses the platform default charset.
						ApiFacade.getInstance().setChnlSession(URLEncoder.encode(sign));
						info.setChnlId("DC");
						info.setChnlToken(URLEncoder.encode(sign));
						info.setChnlUserid(ssoid);
						realNameInfo = token.getRealNameInfo();
						ApiFacade.getInstance().bindUidSession(info, new RequestCallback<BindUidSessionResponse>() {

							@Override
							public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse result) {
								super.onNetSucc(url, params, result);
								Logger.d(TAG, "onNetSucc");
								// With no stored login callback, nothing in this branch runs. When
								// result is null the game callback is skipped, but the success log
								// and the real-name step still run.
								if (loginSdkCallback != null) {
									if (result != null) {
										ApiFacade.getInstance().setSuperSdkSession(result.getSid());
										ApiFacade.getInstance().setUid(result.getUid());
										isLogin = true;
										try {
											// If building this JSON throws, the exception is only
											// printed and the game callback is not invoked.
											JSONObject loginParas = new JSONObject();
											loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
											loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
											loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
											loginParas.put("userId", result.getUid());
											loginParas.put("accessToken", result.getAccessToken());
											Logger.d(TAG, "loginParas built for userId = " + result.getUid());
											loginSdkCallback.onCallback(0, loginParas.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Logger.d(TAG, "login success");
									// Real-name registration starts only after the game has been
									// given the login payload.
									if(DCPlatform.getInstance().isRealName()){
										DCPlatform.getInstance().realNameRegister();
									}
								}
							}

							@Override
							public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
								super.onNetError(url, params, errno, errmsg);
								Logger.d(TAG, "onNetError");
								loginSdkCallback.onCallback(1, "ERROR");
								isLogin = false;
							}

							@Override
							public void onFail(int errorNo, String errmsg) {
								super.onFail(errorNo, errmsg);
								Logger.d(TAG, "onFail");
								// Posts an operations notice for the activity before reporting
								// failure code 1.
								ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", activity, 1);
								loginSdkCallback.onCallback(1, "FAIL");
								isLogin = false;
							}
						});
						break;
					case 5:
						loginSdkCallback.onCallback(1, "login fail");
						Logger.d(TAG, "login callback onFail");
						break;
				}

			}

			@Override
			public void onSwitchAccount(DCToken token) {
				// A switch and a logout are both reported as code 0 on the logout listener, if set.
				if (logoutSdkCallback != null) {
					logoutSdkCallback.onCallback(0, "switch account");
				}
			}

			@Override
			public void onLogout() {
				if (logoutSdkCallback != null) {
					logoutSdkCallback.onCallback(0, "logout account");
				}
			}

			@Override
			public void onPayResult(int code, String msg) {
				Logger.d(TAG, "pay result. code:" + code
						+ ";msg:" + msg);
				// Only 10 reports success. Codes 11, 33 and 34 all report 1 with different
				// messages, and any other code reports nothing.
				switch (code){
					case 10:
						Logger.d(TAG, "CODE_PAY_SUCCESS");
						paySdkCallback.onCallback(0, "pay succ");
						break;
					case 11:
						Logger.d(TAG, "CODE_PAY_FAIL");
						paySdkCallback.onCallback(1, "pay fail");
						break;
					case 33:
						Logger.d(TAG, "CODE_PAY_CANCEL");
						paySdkCallback.onCallback(1, "pay cancel");
						break;
					case 34:
						Logger.d(TAG, "CODE_PAY_UNKNOWN");
						paySdkCallback.onCallback(1, "unknown error");
						break;
				}
			}
		});

	}

	@Override
	public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "uninit..");
		// The real teardown happens only in the dialog's neutral button, which runs inside
		// onGameExit.
		DCPlatform.getInstance().exitSDK(new DCExitListener() {
			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("退出确认");
				builder.setMessage("主公，现在还早，要不要再玩一会？");
				builder.setCancelable(true);
				// This listener is empty, so the dialog just closes, the game keeps running and
				// sdkCallback is never called.
				builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Flags and the logout listener are cleared before the final role submit.
						// The submit uses data type 5 and goes through the 2-second throttle, so
						// it may be sent after "uninit succ" has been reported.
						logoutSdkCallback = null;
						isInit = false;
						isLogin = false;
						if(dGameParams != null){
							dGameParams.setDataType(5);
							submit(dGameParams);
						}
						sdkCallback.onCallback(0, "uninit succ");
						Logger.i(TAG, "uninit success");
					}
				});
				builder.show();
			}
		});

	}

	@Override
	public void login(Activity activity, String params, SdkCallback<String> loginSdkCallback) {
		// The callback is stored even when init has not succeeded. In that case no SDK call is
		// made and the callback is not invoked.
		this.loginSdkCallback = loginSdkCallback;
		if(isInit) {
			Logger.d(TAG, "login..");
			DCPlatform.getInstance().login(activity);
		}
	}

	@Override
	public void setLogoutListener(SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "setLogoutListener..");
		logoutSdkCallback = sdkCallback;
	}

	@Override
	public void logout(final Activity activity) {
		Logger.d(TAG, "Logout");
		// Does nothing unless logged in. The backend logout runs first, and the DC SDK logout only
		// runs after it succeeds. Success is not reported to the game from here.
		if (isLogin) {
			ApiFacade.getInstance().logout(new RequestCallback<Void>() {
				@Override
				public void onNetSucc(String url, Map<String, String> params, Void result) {
					super.onNetSucc(url, params, result);
					isLogin = false;
					Logger.i(TAG, "logout Succ");
					//登出大成SDK
					DCPlatform.getInstance().logout();
				}

				@Override
				public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
					super.onNetError(url, params, errno, errmsg);
					Logger.e(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
					if (logoutSdkCallback != null) {
						logoutSdkCallback.onCallback(1, "ERROR");
					}
				}

				@Override
				public void onFail(int errorNo, String errmsg) {
					super.onFail(errorNo, errmsg);
					Logger.e(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
					if (logoutSdkCallback != null) {
						logoutSdkCallback.onCallback(1, "FAIL");
					}
				}
			});
		}
	}

	@Override
	public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "pay..");
		paySdkCallback = sdkCallback;
		// Backend order failures are reported straight to sdkCallback. The SDK payment outcome
		// arrives later through onPayResult and paySdkCallback.
		ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
			@Override
			public void onNetSucc(String url, Map<String, String> params, PayResponse result) {
				super.onNetSucc(url, params, result);
				Logger.d(TAG, "onNetSucc");
				PayParams dOrder = new PayParams();
				// The backend trade number serves as both cpOrderId and extension, so the SDK
				// notification can be matched to the backend order.
				dOrder.setCpOrderId(result.getSsdkTradeNo());//订单ID
				dOrder.setBuyNum(1);//购买数量
				// The coin count is set only when the last role submit's exInfo gave a balance.
				if (!mBalance.equals("")) {
					dOrder.setCoinNum(Integer.parseInt(mBalance));//购买虚拟币数量
				}
				dOrder.setExtension(result.getSsdkTradeNo());
				// The price is sent in cents: cpFee times 100, rounded to the nearest cent. For
				// example, 6.0 becomes 600 and 0.53 becomes 53.
				dOrder.setPrice(Math.round(payInfo.getCpFee().floatValue() * 100));//价格  单位为分
				dOrder.setProductName("钻石");
				dOrder.setProductDesc(payInfo.getSubject());
				dOrder.setRoleId(payInfo.getRoleId());
				dOrder.setRoleLevel(mRoleLevel);//等级 整型
				dOrder.setRoleName(payInfo.getRoleName());
				dOrder.setServerId(String.valueOf(payInfo.getServerId()));
				dOrder.setServerName(payInfo.getServerName());
				// mRoleLevel and mVipLevel come from the most recent submitGameRoleInfo call.
				dOrder.setVip(mVipLevel);
				dOrder.setUserId(ssoid);
				dOrder.setPayNotifyUrl(result.getNotifyUrl());//支付回调接口
				dOrder.setSignType("MD5");
				dOrder.setProductId("");

				DCPlatform.getInstance().pay(activity, dOrder);
			}

			@Override
			public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
				super.onNetError(url, params, errno, errmsg);
				Logger.i(TAG, "onNetError");
				if (sdkCallback != null) {
					sdkCallback.onCallback(1, "pay error");
				}
			}

			@Override
			public void onFail(int errorNo, String errmsg) {
				super.onFail(errorNo, errmsg);
				Logger.i(TAG, "onFail");
				if (sdkCallback != null) {
					sdkCallback.onCallback(1, "pay fail");
				}
			}
		});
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

	@Override
	public String getSession() {
		return ApiFacade.getInstance().getSuperSdkSession();
	}

	@Override
	public void submitGameRoleInfo(Activity activity, final String type, final int serverId, final String serverName, final String roleID, final String roleName, final int roleLevel, final int vipLevel, final Long power, final String exInfo) {
		Logger.i(TAG, "submitGameRoleInfo|exinfo:" + exInfo +"|roleLevel:" + roleLevel);
		// Levels are cached even when the backend event is skipped, so pay can still use them.
		mRoleLevel = roleLevel;
		mVipLevel = String.valueOf(vipLevel);
		// The backend event, and therefore the SDK submit in its success path, happens only when
		// both init and login are done.
		if (isInit && isLogin) {
			Map<String, String> variables = new ArrayMap<String, String>();
			variables.put("type", "CHARACTER");
			variables.put("serverId", String.valueOf(serverId));
			variables.put("serverName", serverName);
			variables.put("roleId", roleID);
			variables.put("roleName", roleName);
			variables.put("level", String.valueOf(roleLevel));
			variables.put("vip", String.valueOf(vipLevel));
			variables.put("power", String.valueOf(power));
			variables.put("action", type);
			ApiFacade.getInstance().onCharacterEvent(variables, new RequestCallback<Void>() {
				@Override
				public void onNetSucc(String url, Map<String, String> params, Void result) {
					super.onNetSucc(url, params, result);
					dGameParams = new UserExtraData();
					// "enter" maps to 3, "create" maps to 2, and any other type maps to 4. uninit
					// uses 5.
					dGameParams.setDataType(type.equals("enter") ? 3 : type.equals("create") ? 2 : 4);
					dGameParams.setRoleID(roleID);
					dGameParams.setRoleName(roleName);
					dGameParams.setRoleLevel(String.valueOf(roleLevel));
					dGameParams.setServerID(serverId);
					dGameParams.setServerName(serverName);
					dGameParams.setVip(String.valueOf(vipLevel));
					dGameParams.setPower(String.valueOf(power));
					try {
						// optString returns "" for a missing key, so exInfo without "balance"
						// resets mBalance to "" and skips the money count. If exInfo is not valid
						// JSON, mBalance keeps its previous value.
						JSONObject jsonObject = new JSONObject(exInfo);
						String createTime = jsonObject.optString("createTime");
						mBalance = jsonObject.optString("balance");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!mBalance.equals("")) {
						dGameParams.setMoneyNum(Integer.parseInt(mBalance));
					}
					dGameParams.setProfessionID("");
					dGameParams.setProfessionName("");
					dGameParams.setPartyID("");
					dGameParams.setPartyName("");
					dGameParams.setPartyMasterID("");
					dGameParams.setPartyMasterName("");
					dGameParams.setRoleLevelUpTime(0);
					dGameParams.setRoleGender(1);
					submit(dGameParams);
					Logger.i(TAG, "submit");
				}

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
	}

	// Submits right away, or delays by 2s when a submit happened within the last 2s
	private void submit(final UserExtraData params){
		Logger.d(TAG, "roleLevel:" + params.getRoleLevel());
		// Example: a call at 0s is sent at once and blocks further immediate sends until 2s. A
		// call at 1s takes the else branch and is sent at 3s without touching canSubmit. The
		// no-argument Handler binds to the calling thread's Looper, so both paths need a thread
		// that has one.
		if(canSubmit) {
			DCPlatform.getInstance().submitExtraData(params);
			Logger.i(TAG, "submit Succ |type :" + params.getDataType() + "|roleLevel:" + params.getRoleLevel());
			canSubmit = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					canSubmit = true;
				}
			}, 2000);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					DCPlatform.getInstance().submitExtraData(params);
					Logger.i(TAG, "submit Succ : " + params.getDataType());
				}
			}, 2000);
		}
	}


	/**
	 * Activity results and permission results go straight to DCSDK; the activity argument is not
	 * used.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		DCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		DCSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * Lifecycle hooks other than onCreate are forwarded to DCSDK; onCreate does nothing here.
	 */
	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {
		DCSDK.getInstance().onRestart();
	}

	@Override
	public void onStart(Activity activity) {
		DCSDK.getInstance().onStart();
	}

	@Override
	public void onResume(Activity activity) {
		DCSDK.getInstance().onResume();
	}

	@Override
	public void onPause(Activity activity) {
		DCSDK.getInstance().onPause();
	}

	@Override
	public void onStop(Activity activity) {
		DCSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy(Activity activity) {
		DCSDK.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		DCSDK.getInstance().onNewIntent(intent);
	}

	/**
	 * The device id comes from GameInfoHolder, the same value sent as deviceId in the login
	 * payload.
	 */
	@Override
	public String getDevicesId() {
		return GameInfoHolder.getInstance().getUniqueId();
	}

	@Override
	public boolean isAccessTokenTimeout() {
		return mAccessTokenTimeout;
	}

	/**
	 * Extended data, kick-off and float-view requests are no-ops for this channel.
	 */
	@Override
	public void submitExtendData(Activity activity, Map<String, String> params) {

	}

	@Override
	public void kickOff(Activity activity) {

	}

	@Override
	public String getAccountName() {
		return "";
	}

	@Override
	public String getChnlName() {
		// Matches the channel id used for the bind request and ApiFacade.
		return "DC";
	}

	@Override
	public String getCpId() {
		return "";
	}

	@Override
	public void hideFloatView(Activity activity) {

	}

	@Override
	public void showFloatView(Activity activity) {

	}

	@Override
	public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {
		// dealRealName may be run up to three times on the same string. A parse failure reports
		// code 1 with a null RealName, and so does missing info.
		if(!TextUtils.isEmpty(realNameInfo)){
			if(dealRealName(realNameInfo) != null) {
				sdkCallback.onCallback(0, dealRealName(realNameInfo));
			}else{
				sdkCallback.onCallback(1, dealRealName(realNameInfo));
			}
		}else{
			sdkCallback.onCallback(1, null);
		}
	}

	/**
	 * This returns null for a null input, for text that is not a JSON object, or for an age that
	 * is missing or not a number.
	 */
	private RealName dealRealName(String json){
		RealName realName = new RealName();
		if(json == null){
			return null;
		}
		Log.d(TAG, "dealRealName");
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The flag is inverted: "1" becomes "0", and any other value, including a missing key,
			// becomes "1". isAdult follows the same rule.
			realName.setIsRealName(jsonObject.optString("isRealUser").trim().equals("1") ? "0" : "1");
			realName.setBirthday(jsonObject.optString("birthday"));
			realName.setIsAdult(jsonObject.optString("isEighteen").trim().equals("1") ? "0" : "1");
			realName.setIDcard(jsonObject.optString("idNumber"));
			// A missing age gives "" from optString, which throws NumberFormatException and makes
			// the whole result null.
			realName.setAge(Integer.parseInt(jsonObject.optString("age")));
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return realName;
	}



}
