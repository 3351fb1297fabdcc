/*
 * Connects the container's SdkAdapter calls to the game platform SDK for init, login, logout,
 * payment and role reporting. Init may first show a splash dialog and starts platform init only
 * once that dialog is dismissed. A successful init enables login, which binds the platform user id
 * and session key with the backend through ApiFacade before it reports to the caller and shows the
 * float menu. User switches from the float menu or from logout go through the same switchLogin
 * binding and report through the callback saved by the last login call. Every result reaches
 * callers as code 0 for success or 1 for failure.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.bean.v2.PayParam;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.container.bean.PayResponse;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.api.ApiFacade;
import com.alnovio.cooperation.content.bean.BindUidSessionInfo;
import com.alnovio.cooperation.content.bean.BindUidSessionResponse;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.http.RequestCallback;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.widget.dialog.SplashDialog;

import java.util.Map;

public class SogouSdkAdapter implements SdkAdapter {
	private static final String TAG = "TTSDK:SogouSdkAdapter";
	private SogouGamePlatform mSogouGamePlatform;
	/**
	 * Set only by a successful platform init callback and cleared by uninit's exit; login, logout,
	 * uninit and role reporting do nothing while it is false.
	 */
	private boolean isInit;
	/**
	 * True after the backend bind in switchLogin succeeds, and also set back by a failed user
	 * switch during logout; cleared by login failures, logout and uninit. pay checks it, and
	 * submitGameRoleInfo checks it together with isInit.
	 */
	private boolean isLogin;
	/**
	 * Replaced by showFloatMenu after each successful bind, and hidden again whenever a new user
	 * is bound or a logout succeeds on the backend.
	 */
	private FloatMenu floatMenu;
	/**
	 * Callback from the most recent login call; switchLogin reports through it even when the bind
	 * was started by a float-menu or logout user switch.
	 */
	SdkCallback<String> loginSdkCallback;
	/**
	 * Set by setLogoutListener and cleared by uninit; logout results go here, never to the
	 * callback passed to login.
	 */
	SdkCallback<String> logoutSdkCallback;
	/**
	 * Activity of the last login, used by switchLogin to attach the float menu and to pass to
	 * yunWeiNotice.
	 */
	private Activity loginActivity;
	int orientation;
	SplashDialog splashDialog;
	
	public SogouSdkAdapter() {
		mSogouGamePlatform = SogouGamePlatform.getInstance();
	}
	/**
	 * Hands the platform SDK its config from StorageConfig and must run before init.
	 */
	@Override
	public void prepare(Context context) {
		Logger.d(TAG, "prepare...");
		SogouGameConfig sogouGameConfig = new SogouGameConfig();
		sogouGameConfig.devMode = false;
		// Integer.parseInt throws NumberFormatException when the stored gid is missing or not a
		// whole number, so a bad config fails here before the platform is prepared.
		sogouGameConfig.gid = Integer.parseInt(StorageConfig.parse4Config(context, "gid"));
		sogouGameConfig.appKey= StorageConfig.parse4Config(context, "appKey");
		sogouGameConfig.gameName = "究极进化";
		mSogouGamePlatform.prepare(context, sogouGameConfig);
		Logger.d(TAG, "prepare succ ...");
	}

	/**
	 * Initializes the platform SDK and reports the outcome to sdkCallback with code 0 or 1.
	 */
	@Override
	public void init(Activity activity, GameInfo gameInfo,
			boolean debug, int orientation, SdkCallback<String> sdkCallback){
		Logger.d(TAG, "init ...");
		// isSplash lives in DefaultSDKImpl and is false until the first successful init, so the
		// splash shows before the first init and is skipped on later calls; a failed init leaves
		// it false, so the next init shows the splash again.
		if (!DefaultSDKImpl.isSplash) {
			PluginContext pluginContext = new PluginContext(activity, "com.alnovio.cooperation.content");
			SplashDialog splashDialog = new SplashDialog(activity);
			PluginLayoutInflater pluginLayoutInflater = new PluginLayoutInflater(pluginContext);
			// The splash layout is inflated through a PluginLayoutInflater over a PluginContext
			// built for this package name.
			LinearLayout linearLayout = (LinearLayout) pluginLayoutInflater.inflate(R.layout.splash, null);
			splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Platform init starts only when the splash is dismissed, so the caller's
					// callback can fire no earlier than that.
					mSogouGamePlatform.init(activity,initCallbackListener);
				}
				
				private InitCallbackListener initCallbackListener = new InitCallbackListener() {

					@Override
					public void initSuccess() {
						isInit = true;
						// Marking the splash as done here, and not on dismissal, ties it to init
						// success.
						DefaultSDKImpl.isSplash = true;
						sdkCallback.onCallback(0, "init succ");
						Logger.d(TAG, "init success");
					}

					@Override
					public void initFail(int errorCode, String message) {
						sdkCallback.onCallback(1, "init fail");
						Logger.d(TAG, "init fail");
					}
					
				};
			});
			
			// Sizes the splash content to the full default display, in pixels.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
			splashDialog.setContentView(linearLayout, layoutParams);
			splashDialog.show();
			
		} else {
			// Same results as the splash path, except that isSplash is not touched because it is
			// already true here.
			mSogouGamePlatform.init(activity,new InitCallbackListener() {

				@Override
				public void initSuccess() {
					isInit = true;
					sdkCallback.onCallback(0, "init succ");
					Logger.d(TAG, "init success");
				}

				@Override
				public void initFail(int errorCode, String message) {
					sdkCallback.onCallback(1, "init fail");
					Logger.d(TAG, "init fail");
				}
			});
		}
	}

	@Override
	public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "uninit");
		// Posted to the main looper so the platform exit runs on the UI thread whatever thread
		// calls uninit; it runs only if init has succeeded.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isInit) {
					mSogouGamePlatform.exit(new OnExitListener(context) {

						@Override
						public void onCompleted() {
							// Exit completion resets both state flags and drops the logout
							// listener, so a later session must register one again through
							// setLogoutListener.
							logoutSdkCallback = null;
							isInit = false;
							isLogin=false;
							sdkCallback.onCallback(0, "uninit success");
							Logger.i(TAG, "uninit success");
						}
						
					});
				}
			}
		});
	}

	@Override
	public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
		// Login is attempted only after a successful init; otherwise nothing is called.
		if (isInit) {
			Logger.i(TAG, "login");
			// Saved before the platform login so switchLogin, which reports after the asynchronous
			// bind, can reach this caller.
			loginSdkCallback = sdkCallback;
			loginActivity = activity;
			ApiFacade.getInstance().setResolution(activity);
			mSogouGamePlatform.login(activity, new LoginCallbackListener() {

				@Override
				public void loginFail(int errorCode, String message) {
					Logger.i(TAG, "loginFail");
					if (sdkCallback != null) {
						sdkCallback.onCallback(1, "loginFail");
					}
					isLogin = false;
				}

				@Override
				public void loginSuccess(int code, UserInfo userInfo) {
					Logger.d(TAG, "login ing...");
					SogouSdkAdapter.this.switchLogin(userInfo);
				}
			});	
		}
	}
	
	/**
	 * Common path for the first login and every user switch: stores the platform user id and
	 * session key on ApiFacade, then asks the backend to bind them, and the caller learns the
	 * outcome only from the bind callbacks. For example, a user id of 12345 is sent as the string
	 * "12345" both as the channel uid and in the bind request.
	 */
	private void switchLogin(UserInfo userInfo) {
		// The old menu is hidden because a successful bind creates a new one in showFloatMenu.
		if (floatMenu != null) {
			Logger.d(TAG, "0.0.0");
			floatMenu.hide();
		}
		
		String token = userInfo.getSessionKey();
		String uid = String.valueOf(userInfo.getUserId());
		
		ApiFacade.getInstance().setChnlId("SOUGOU");
		ApiFacade.getInstance().setChnlUid(uid);
		ApiFacade.getInstance().setChnlSession(token);
		
		BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
		bindUidSessionInfo.setChnlId("SOUGOU");
		bindUidSessionInfo.setChnlToken(token);
		bindUidSessionInfo.setChnlUserid(uid);
		
		Logger.d(TAG, "token received");
		
		ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
			@Override
			public void onNetSucc(String url,
					Map<String, String> requestArgs, BindUidSessionResponse data) {
				super.onNetSucc(url, requestArgs, data);
				Logger.i(TAG, "login success");
				isLogin = true;
				if (null != loginSdkCallback) {
					if (data != null) {
						// The backend's sid and uid become the session and uid later returned by
						// getSession and getUid.
						ApiFacade.getInstance().setSuperSdkSession(data.getSid());
						ApiFacade.getInstance().setUid(data.getUid());
						loginSdkCallback.onCallback(0, "login success");
					}
					// A new float menu is created on loginActivity for each successful bind.
					showFloatMenu(loginActivity);
					Logger.i(TAG, "Success");
				}
			}
			@Override
			public void onNetError(String url,
					Map<String, String> requestArgs, String errno, String errmsg) {
				super.onNetError(url, requestArgs, errno, errmsg);
				Logger.i(TAG, "login error");
				if (null != loginSdkCallback) {
					loginSdkCallback.onCallback(1, "login fail");
				}
				isLogin = false;
			}
			@Override
			public void onFail(int errorNo, String errmsg) {
				super.onFail(errorNo, errmsg);
				Logger.i(TAG, "login fail");
				// Unlike onNetError, onFail also calls yunWeiNotice with the login activity before
				// reporting failure.
				ApiFacade.getInstance().yunWeiNotice("http://203.0.113.10/v2/operation/notice", loginActivity, 1);
				if (null != loginSdkCallback) {
					loginSdkCallback.onCallback(1, "login fail");
				}
				isLogin = false;
			}
		});
	}
	
	@Override
	public void setLogoutListener(SdkCallback<String> sdkCallback) {
		Logger.i(TAG, "setLogoutListener");
		logoutSdkCallback = sdkCallback;
	}

	/**
	 * Logs out on the backend first and opens the platform user-switch flow only after that
	 * succeeds. The logout listener hears code 0 as soon as the backend call succeeds, then code 1
	 * if the switch fails, which also sets isLogin back to true. A successful switch rebinds
	 * through switchLogin and reports to the login callback.
	 */
	@Override
	public void logout(final Activity activity) {
		Logger.i(TAG, "logout");
		if (isInit) {
			ApiFacade.getInstance().logout(new RequestCallback<Void>() {
				@Override
				public void onNetSucc(String url,
						Map<String, String> requestArgs, Void data) {
					super.onNetSucc(url, requestArgs, data);
					Logger.i(TAG, "logout ing...");
					if (floatMenu != null) {
						floatMenu.hide();
					}
					isLogin = false;
					if (logoutSdkCallback != null) {
						logoutSdkCallback.onCallback(0, "logout success");
					}
					Logger.i(TAG, "logout success");
					mSogouGamePlatform.switchUser(activity, new SwitchUserListener() {

						@Override
						public void switchFail(int code, String msg) {
							isLogin = true;
							if (logoutSdkCallback != null) {
								logoutSdkCallback.onCallback(1, "logout fail");
							}
							Logger.i(TAG, "logout fail");
						}

						@Override
						public void switchSuccess(int code, UserInfo userInfo) {
							Logger.d(TAG, "logout  login...");
							SogouSdkAdapter.this.switchLogin(userInfo);
						}	
					});
				}
				@Override
				public void onNetError(String url,
						Map<String, String> requestArgs, String errno, String errmsg) {
					super.onNetError(url, requestArgs, errno, errmsg);
					Logger.e(TAG, "url: " + url + " params: " + requestArgs + " errno: " + errno + " errmsg: " + errmsg);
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

	/**
	 * Intentionally empty: the float menu is shown by showFloatMenu after login binds.
	 */
	@Override
	public void showFloatView(Activity activity) {
		
	}
	
	public void showFloatMenu(Activity activity) {
		Logger.d(TAG, "showFloatView...");
		floatMenu = mSogouGamePlatform.createFloatMenu(activity, true);
		if (floatMenu != null) {
			floatMenu.setParamsXY(10, 100);
			floatMenu.show();
			// A float-menu user switch hides this menu and rebinds through switchLogin; a switch
			// failure is only logged and leaves the current login as it is.
			floatMenu.setSwitchUserListener(new SwitchUserListener() {

				@Override
				public void switchSuccess(int code, UserInfo userInfo) {
					Logger.d(TAG, "FloatMenus witchSuccess code:" + code + " userInfo:" + userInfo);
					if (floatMenu != null) {
						Logger.d(TAG, "0.0");
						floatMenu.hide();
					}
					SogouSdkAdapter.this.switchLogin(userInfo);
				}

				@Override
				public void switchFail(int code, String msg) {
					Logger.e(TAG, "FloatMenus switchFail code:" + code + " msg:" + msg);
				}
				
			});
		}
	}

	/**
	 * Only logs; the float menu is hidden by switchLogin and logout.
	 */
	@Override
	public void hideFloatView(Activity activity) {
		Logger.d(TAG, "hideFloatView");
	}

	/**
	 * Needs isLogin, otherwise it fails at once with code 1. A backend order is created first, and
	 * the platform payment starts only from its success callback, carrying the order's trade
	 * number as appData.
	 */
	@Override
	public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
		Logger.d(TAG, "pay");
		if (isLogin) {
			ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {

				@Override
				public void onNetSucc(String url,
						Map<String, String> requestArgs, PayResponse data) {
					super.onNetSucc(url, requestArgs, data);
					Logger.d(TAG, "pay ing ...");
					// An order answer with no data is a failed order: the caller is told at once.
					if (data == null) {
						if (sdkCallback != null) {
							sdkCallback.onCallback(1, "pay fail");
						}
						return;
					}
					// intValue() drops any fractional part of the fee, so a fee of 6.9 becomes an
					// amount of 6.
					PayParam payParam = new PayParam.Builder()
							.setCurrency("钻石")
							.setRate(10f)
							.setProductName(payInfo.getSubject())
							.setAmount(payInfo.getCpFee().intValue())
							.setAppData(data.getSsdkTradeNo())
							.setAppmodes(false)
							.build();					
					Logger.d(TAG, "订单号：" + data.getSsdkTradeNo());
					mSogouGamePlatform.pay(activity, payParam, new PayCallbackListener() {
						
						@Override
						public void paySuccess(String orderId, String appData) {
							// Success is reported from the platform callback alone; this method
							// asks the backend for no confirmation.
							Logger.i(TAG, "pay success");
							Logger.d(TAG, "orderId:" + orderId);
							if (sdkCallback != null) {
								sdkCallback.onCallback(0, "支付成功");
							}
						}
						
						@Override
						public void payFail(int errorCode, String errorMessage,
								String appData) {
							Logger.i(TAG, "pay Fail");
							if (sdkCallback != null) {
								sdkCallback.onCallback(1, "支付失败");
							}
						}
					});
				}
				
				@Override
				public void onNetError(String url,
						Map<String, String> requestArgs, String errno, String errmsg) {
					super.onNetError(url, requestArgs, errno, errmsg);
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

	@Override
	public void submitExtendData(Activity activity, Map<String, String> extraMap) {
		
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
		// Backend uid stored by switchLogin, not the platform user id.
		return ApiFacade.getInstance().getUid();
	}

	@Override
	public String getSession() {
		// Session id taken from the bind response's sid in switchLogin.
		return ApiFacade.getInstance().getSuperSdkSession();
	}

	@Override
	public String getChnlName() {
		return "Sogou";
	}

	/**
	 * Sends role events only when init and login have both succeeded; otherwise the call is
	 * ignored. The type field is always CHARACTER and the caller's type goes into action, and
	 * request results are only logged. String.valueOf on a null power yields the text "null".
	 */
	@Override
	public void submitGameRoleInfo(Activity activity, String type,
			int serverId, String serverName, String roleId, String roleName,
			int roleLevel, int vipLevel, Long power, String exInfo) {
		Logger.i(TAG, "submitGameRoleInfo");
		if (isInit && isLogin) {
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("type", "CHARACTER");
			params.put("serverId", String.valueOf(serverId));
			params.put("serverName", serverName);
			params.put("roleId", roleId);
			params.put("roleName", roleName);
			params.put("level", String.valueOf(roleLevel));
			params.put("vip", String.valueOf(vipLevel));
			params.put("power", String.valueOf(power));
			params.put("action", type);
			ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>(){
				@Override
				public void onNetSucc(String url,
						Map<String, String> requestArgs, Void data) {
					super.onNetSucc(url, requestArgs, data);
					Logger.i(TAG, "Succ");
				}
				@Override
				public void onNetError(String url,
						Map<String, String> requestArgs, String errno, String errmsg) {
					super.onNetError(url, requestArgs, errno, errmsg);
					Logger.i(TAG, "Error");
				}
				@Override
				public void onFail(int errorNo, String errmsg) {
					super.onFail(errorNo, errmsg);
					Logger.i(TAG, "Fail");
				}
			});
			// A newly created role also reports an "enter" event
			if ("create".equals(type)) {
				// The second map repeats every field of the first except action, so type "create"
				// sends two requests (create, then enter) while any other type sends one.
				Map<String, String> enterParams = new ArrayMap<String, String>();
				enterParams.put("type", "CHARACTER");
				enterParams.put("serverId", String.valueOf(serverId));
				enterParams.put("serverName", serverName);
				enterParams.put("roleId", roleId);
				enterParams.put("roleName", roleName);
				enterParams.put("level", String.valueOf(roleLevel));
				enterParams.put("vip", String.valueOf(vipLevel));
				enterParams.put("power", String.valueOf(power));
				enterParams.put("action", "enter");
				ApiFacade.getInstance().onCharacterEvent(enterParams, new RequestCallback<Void>() {
					@Override
					public void onNetSucc(String url,
							Map<String, String> requestArgs, Void data) {
						super.onNetSucc(url, requestArgs, data);
						Logger.i(TAG, "Succ");
					}
					@Override
					public void onNetError(String url,
							Map<String, String> requestArgs, String errno, String errmsg) {
						super.onNetError(url, requestArgs, errno, errmsg);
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
	}

	/**
	 * This and the following lifecycle and result overrides are empty, so none of these events
	 * reach the platform SDK.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		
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

	@Override
	public String getDevicesId() {
		// Device id comes from GameInfoHolder, not from the platform SDK.
		return GameInfoHolder.getInstance().getUniqueId();
	}
}
