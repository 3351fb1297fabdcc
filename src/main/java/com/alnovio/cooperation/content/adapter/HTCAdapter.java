/*
 * Connects the Jolo login and payment SDK to the container's SdkAdapter interface, so a game can
 * start up, log in, pay, log out and report role events through one channel. init reads keys from
 * StorageConfig and starts JoloSDK. login opens the SDK's login screen and keeps the callback; the
 * result comes back later through onActivityResult, which binds the channel user to a server
 * session through ApiFacade before it reports success. pay creates a server order, signs a JSON
 * order with the private key and passes it to JoloSDK.startPay, and the pay result also returns
 * through onActivityResult. The isInit and isLogin flags and the stored callbacks are shared
 * between these entry points, so init must run before login, and login must finish before pay,
 * logout or role reporting do anything.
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
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jolo.sdk.JoloSDK;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.bean.RealName;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.bean.RsaSign;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCAdapter implements SdkAdapter {

	private static final String TAG = "USDK:HTCAdapter";
	/**
	 * Nothing in this class changes mAccessTokenTimeout after it is set to false.
	 */
	public boolean isAccessTokenTimeout() {
		return mAccessTokenTimeout;
	}
	/**
	 * Set only by init. pay launches the payment screen with this field, not with its own activity
	 * parameter, so init must have run first.
	 */
	Activity activity;
	int orientation;
	boolean mAccessTokenTimeout = false;
	private boolean isInit; // 是否初始化成功

	private boolean isLogin; // 是否登录成功

	/**
	 * These callbacks are kept because their results arrive later, in onHandleResult or in network
	 * callbacks. Each new login or pay call replaces the callback stored before it.
	 */
	SdkCallback<String> payCallBack, logoutSdkCallback, loginCallback;

	/**
	 * privateKey, gameCode and appKey are filled by init; userId, session, accountSign and account
	 * are filled by the login result. pay reads gameCode, session, userId and privateKey, and the
	 * pay-result check reads appKey.
	 */
	String privateKey, gameCode, appKey, userId, session, accountSign, account;

	@Override
	public void init(Activity activity, GameInfo gameInfo,boolean debug,int orientation,SdkCallback<String> sdkCallback) {

		Logger.d(TAG, "init");
		this.activity = activity;
		privateKey = StorageConfig.parse4Config(activity, "privateKey");
		gameCode = StorageConfig.parse4Config(activity, "gameCode");
		appKey = StorageConfig.parse4Config(activity, "appKey");
		Logger.d(TAG, "appKey:" + appKey);
		// JoloSDK is started with the gameCode that was just read, so the config must contain that
		// key before init runs.
		JoloSDK.initJoloSDK(activity, gameCode);
		Logger.d(TAG, "init success");
		// The flag is set only after JoloSDK init returns. While it is false, login, logout and
		// submitGameRoleInfo return without doing anything.
		isInit = true;
		sdkCallback.onCallback(0,"init succ");
	}

	@Override
	public void uninit(final Context context,final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "uninit");
		// The context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity)context;
		// Posting to the main looper lets uninit be called from any thread, because the dialog
		// must be built and shown on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle("确认退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                // sdkCallback fires only if the user confirms and the adapter was
                                // initialized. The negative button passes a null listener, so
                                // cancelling gives the caller no reply at all. Clearing
                                // logoutSdkCallback keeps later logout results from reaching the
                                // old listener.
                                if (isInit) {
                                    logoutSdkCallback = null;
                                    isInit = false;
									Logger.i(TAG, "uninit success");
                                    if (isLogin) {
                                    isLogin = false;
                                    }
                                    sdkCallback.onCallback(0,"uninit success");
                                }
							}
						}).setNegativeButton("返回", null).create().show();
			}
		});

	}

	@Override
	public void setLogoutListener(SdkCallback<String> logoutCallback) {

		Logger.i(TAG, "setLogoutListener");
		logoutSdkCallback = logoutCallback;
	}

	@Override
	public void login(Activity activity, String extras, SdkCallback<String> sdkCallback) {
		// If init has not run, login returns silently and the callback is neither stored nor
		// called.
		if (isInit) {
			Logger.i(TAG, "login");
			ApiFacade.getInstance().setResolution(activity);
			JoloSDK.login(activity);
			// The result is delivered later by onActivityResult with request code 102, which reads
			// loginCallback from here.
			loginCallback = sdkCallback;
		}
	}

	@Override
	public void logout(final Activity activity) {
		Logger.i(TAG, "logout");
		// The server logout runs first. JoloSDK.logout is called and isLogin cleared only when it
		// succeeds. On an error or failure, isLogin stays true and the listener receives code 1.
		if (isInit && isLogin) {
			ApiFacade.getInstance().logout(new RequestCallback<Void>() {
				@Override
				public void onNetSucc(String url, Map<String, String> params, Void response) {
					super.onNetSucc(url, params, response);
					Logger.i(TAG, "logout ing...");
					JoloSDK.logout(activity);
					isLogin = false;
					if (logoutSdkCallback != null) {
						logoutSdkCallback.onCallback(0, "logout success");
					}
					Logger.i(TAG ,"logout success");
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
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		// The host activity must forward its onActivityResult here, or login and pay never
		// complete.
		onHandleResult(requestCode, resultCode, data);
	}

	// 102: login, 103: pay, 109: logout
	protected void onHandleResult(int requestCode, final int resultCode, final Intent data) {
		Logger.e(TAG, "resultCode: "+ resultCode + " data: " + data);
		// Only successful results that carry data reach the per-code handling. A cancelled pay
		// result (103) still reports failure in the else branch, while a cancelled login or logout
		// produces no callback.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case 102: {
					String userName = data.getStringExtra("user_name");
					// userId and session are kept because pay sends them later as user_code and
					// session_id.
					userId = data.getStringExtra("user_id");
					session = data.getStringExtra("user_session");
                    accountSign = data.getStringExtra("game_signature");
                    account = data.getStringExtra("signature_string");
                    BindUidSessionInfo info = new BindUidSessionInfo();
                    // The channel id, uid and session are stored in ApiFacade's shared state
                    // before the bind request, so later requests carry them.
                    ApiFacade.getInstance().setChnlId("HTC");
                    ApiFacade.getInstance().setChnlUid(userId);
                    ApiFacade.getInstance().setChnlSession(session);
                    info.setChnlId("HTC");
                    info.setChnlToken(session);
                    info.setChnlUserid(String.valueOf(userId));
					// The server trades the channel user id and token for its own uid, session and
					// access token, which getUid, getSession and the login payload then use.
					ApiFacade.getInstance().bindUidSession(info,new RequestCallback<BindUidSessionResponse>() {
						@Override
						public void onNetSucc(String url, Map<String, String> params, BindUidSessionResponse response) {
							super.onNetSucc(url, params, response);
							// isLogin becomes true on any network success, even when loginCallback
							// or response is null.
							isLogin = true;
							if (loginCallback != null) {
								Logger.i(TAG, "Succ");
								if (response != null) {
									ApiFacade.getInstance().setSuperSdkSession(response.getSid());
									ApiFacade.getInstance().setUid(response.getUid());
									isLogin = true;
									try {
										// The game receives this JSON as a string with code 0. If
										// building it throws, the exception is only printed and
										// loginCallback is not called.
										JSONObject loginParas = new JSONObject();
										loginParas.put("deviceId", GameInfoHolder.getInstance().getUniqueId());
										loginParas.put("gameId", GameInfoHolder.getInstance().getGameId());
										loginParas.put("identifyId", ApiFacade.getInstance().getChnlUid());
										loginParas.put("userId", response.getUid());
										loginParas.put("accessToken",response.getAccessToken());
										Logger.d(TAG, "loginParas = " + loginParas.toString());
										loginCallback.onCallback(0, loginParas.toString());
									}catch (Exception e){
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
							if (loginCallback != null) {
								loginCallback.onCallback(1,errmsg);
								// After reporting code 1 with the server message, the JoloSDK
								// session is also ended, so the channel login does not stay active
								// after the server bind failed.
								JoloSDK.logout(activity);
							}
						}

						@Override
						public void onFail(int errorNo, String errmsg) {
							super.onFail(errorNo, errmsg);
							isLogin = false;
							Logger.i(TAG, "Fail");
                            // On a failure, not a network error, an operations notice is requested
                            // before the callback is told.
                            ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice",activity,1);
							if (loginCallback != null) {
								loginCallback.onCallback(1, errmsg);
								JoloSDK.logout(activity);
							}
						}
					});
					break;
				}
				case 103: {
                    // A payment counts as successful only if pay_resp_sign verifies against
                    // pay_resp_order with appKey. RESULT_OK alone is not enough.
                    if (RsaSign.doCheck(data.getStringExtra("pay_resp_order"), data.getStringExtra("pay_resp_sign"),
                            appKey)) {
						Logger.e(TAG, "pay success");
                        if (payCallBack != null) {
                            payCallBack.onCallback(0, "支付成功");
                        }
                    } else {
						Logger.e(TAG, "pay fail");
                        if (payCallBack != null) {
                            payCallBack.onCallback(1, "支付失败");
                        }
                    }
					break;
				}
				case 109: {
					// The resultCode test repeats the outer condition, so only the callback null
					// check matters here.
					if (resultCode == Activity.RESULT_OK && logoutSdkCallback != null) {
						logoutSdkCallback.onCallback(0, "logout success");
					}
					break;
				}
			}
		} else {
			// A cancelled or data-less result is reported only for payment. Login and logout
			// results are ignored here.
			switch (requestCode) {
				case 103:{
					if (payCallBack != null) {
						payCallBack.onCallback(1, "pay fail");
					}
					break;
				}
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onCreate(Activity activity) {
            Logger.d(TAG,"onCreate.....");
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void prepare(final Context context) {
	}

	@Override
	public void kickOff(Activity activity) {

	}

	@Override
	public void showFloatView(Activity activity) {
		Logger.d(TAG, "showFloatView");
	}

	@Override
	public void hideFloatView(Activity activity) {
		Logger.d(TAG,"hideFloatView");
	}

	@Override
	public void pay(Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
		Logger.i(TAG, "pay");
        // payCallBack is stored before the order request, so onHandleResult can report the result
        // of the payment screen.
        if (isLogin) {
          payCallBack = sdkCallback;
           ApiFacade.getInstance().createOrder(payInfo,"",new RequestCallback<PayResponse>() {
				@Override
				public void onNetSucc(String url, Map<String, String> params, PayResponse response) {
					super.onNetSucc(url, params, response);
					Logger.d(TAG, "pay ing ...");
					JSONObject payJson = new JSONObject();
					String notifyUrl = response.getNotifyUrl();
						// Escaped slashes are undone before the URL goes back into JSON; for
						// example, "a\/b" becomes "a/b".
						notifyUrl = notifyUrl.replace("\\/", "/");
				try {
                    // The fee is converted to whole hundredths through BigDecimal from its string
                    // form. For example, 6.5 becomes 650.0 and intValue gives 650, and 0.999
                    // becomes 99.9, which truncates to 99.
                    payJson.put("amount", String.valueOf(new java.math.BigDecimal(payInfo.getCpFee().toString()).multiply(new java.math.BigDecimal("100")).intValue()));
                    payJson.put("game_code", gameCode);
                    payJson.put("game_name", "前进吧悟空");
                    payJson.put("game_order_id",response.getCpTradeNo());
                    payJson.put("notify_url", notifyUrl);
                    payJson.put("product_des", "前进吧悟空支付");
                    payJson.put("product_id", "12345455");
                    payJson.put("product_name", payInfo.getSubject());
                    payJson.put("session_id", session);
                    payJson.put("user_code", userId);
					// This float product is only logged and never sent.
					Log.d("","amount = " + payInfo.getCpFee().floatValue() * 100.0F);

				} catch (JSONException e) {
					e.printStackTrace();
				}
                // The signature covers payJson.toString(). The same unchanged object is turned
                // into text again for startPay, so the signed text and the sent text match.
                String sign = RsaSign.sign(payJson.toString(), privateKey);
				Logger.e(TAG, "payJson = " + payJson.toString() + " sign = " + sign);
            JoloSDK.startPay(HTCAdapter.this.activity, payJson.toString(),sign);
				}
				@Override
				public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
					// When order creation fails, the result goes straight to sdkCallback and no
					// payment screen opens.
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
			// Without a completed login, pay answers code 1 at once and sends no request.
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
		// getGameId, getUid and getSession read the ApiFacade state filled during the bind step,
		// so before login they return whatever ApiFacade held before.
		return ApiFacade.getInstance().getGameId();
	}


	@Override
	public String getAccountName() {
		return "";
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
	public void getRealNameInfo(SdkCallback<RealName> sdkCallback) {

	}

	@Override
	public void submitGameRoleInfo(Activity activity, String type, int serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel, Long power, String exInfo) {
        Logger.i(TAG, "submitGameRoleInfo");
        // Role events are sent only after both init and login. Otherwise the call does nothing.
        if (isInit && isLogin) {
            Map<String, String> params = new ArrayMap<>();
            // "type" is always CHARACTER; the caller's type goes into "action".
            params.put("type", "CHARACTER");
            params.put("serverId", String.valueOf(serverId));
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("level", String.valueOf(roleLevel));
            params.put("vip", String.valueOf(vipLevel));
            // String.valueOf with a null Long returns the text "null", so a missing power is sent
            // as that text.
            params. put("power", String.valueOf(power));
            params.put("action", type);
            ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {

				@Override
				public void onNetSucc(String url, Map<String, String> params, Void aVoid) {
					super.onNetSucc(url, params, aVoid);
					Logger.i(TAG, "Succ");
				}

				// Errors are only logged; the caller gets no callback for role events.
				@Override
				public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
					Logger.i(TAG, "Error");

				}

				@Override
				public void onFail(int errorNo, String errmsg) {
					Logger.i(TAG, "Fail");
				}
			});
            // When a role is created, a second event with action "enter" and the same values is
            // sent as well. The two requests are independent and may finish in either order.
            if ("create".equals(type)) {
                Map<String, String> params2 = new ArrayMap<>();
                params2.put("type", "CHARACTER");
                params2.put("serverId", String.valueOf(serverId));
                params2.put("serverName", serverName);
                params2.put("roleId", roleId);
                params2.put("roleName", roleName);
                params2.put("level", String.valueOf(roleLevel));
                params2.put("vip", String.valueOf(vipLevel));
                params2.put("power", String.valueOf(power));
                params2.put("action", "enter");
                ApiFacade.getInstance().onCharacterEvent(params2, new RequestCallback<Void>() {
					@Override
					public void onNetSucc(String url, Map<String, String> params, Void aVoid) {
						super.onNetSucc(url, params, aVoid);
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
            }
        }
	}

	@Override
	public String getDevicesId() {
		return GameInfoHolder.getInstance().getUniqueId();
	}

	@Override
	public String getChnlName() {
		// This matches the channel id set in ApiFacade during login.
		return "HTC";
	}

	@Override
	public String getCpId() {
		return "";
	}

	@Override
	public void submitExtendData(Activity activity, Map<String, String> params) {

	}

	/**
	 * The splash shows at most once per process, because the static DefaultSDKImpl.isSplash flag
	 * is checked here and set when the dialog is dismissed.
	 */
	private void showSplash(Activity activity){
		if (!DefaultSDKImpl.isSplash) {
			PluginContext pluginContext = new PluginContext(activity, "com.alnovio.cooperation.content");
			final SplashDialog dialog = new SplashDialog(activity);
			LinearLayout contentView = (LinearLayout) (new PluginLayoutInflater(pluginContext).inflate(R.layout.splashyyh, null));
			// The dialog's content is sized to the full display width and height.
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),activity.getWindowManager().getDefaultDisplay().getHeight()));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					// The flag is set on dismiss, not on show, so a second call made while the
					// dialog is still visible would open another.
					DefaultSDKImpl.isSplash = true;
				}
			});
			dialog.show();
		}
	}
	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

}
