/*
 * Adapts the Efun platform SDK to the SdkAdapter interface. init starts the platform and its
 * floating view. login runs the platform login and then binds the returned user and token to a
 * super-SDK session through ApiFacade. pay creates a server order before opening the platform
 * payment. The flags isInit and isLogin gate the calls: login needs init, pay needs login, and
 * logout and role submission need both. Results go back through the SdkCallback passed to each
 * call, except logout results, which go to the listener from setLogoutListener, and payment
 * cancellation, which goes to the callback of the latest pay.
 */
package com.alnovio.cooperation.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.efun.cn.framework.entrance.EfunPlatform;
import com.efun.cn.template.utils.callback.EfunExitListener;
import com.efun.cn.template.utils.callback.EfunInitCallback;
import com.efun.cn.template.utils.callback.EfunLogoutCallback;
import com.efun.cn.template.utils.callback.EfunPayExitListener;
import com.efun.cn.template.utils.callback.EfunXgCallBack;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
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

import java.util.Map;

public class EfunAdsSdkAdapter implements SdkAdapter {

  private static final String TAG = "TTSDK:EfunAdsSdkAdapter";
  /**
   * Set to true only by a successful platform init, and cleared by init failure or uninit. login,
   * logout and role submission check it.
   */
  private boolean isInit;
  /**
   * True only after the bind request returns a response. pay checks this flag alone, and init
   * failure, uninit, a successful logout and failed logins clear it.
   */
  private boolean isLogin;
  /**
   * Platform user id from the last accepted platform login, passed to efunPay. getUid returns a
   * different value, the super-SDK uid from the bind response.
   */
  private String uid;
  /**
   * Receives logout results. It is set by setLogoutListener and cleared on uninit.
   */
  SdkCallback<String> logoutSdkCallback;
  /**
   * Callback of the most recent pay call, kept so the pay exit listener registered in init can
   * report cancellation to it.
   */
  SdkCallback<String> paySdkCallback;
  int orientation;

  @Override
  public void prepare(Context context) {

  }

  /**
   * Initializes the platform asynchronously, and sdkCallback gets 0 on success and 1 on failure.
   * The platform's logout callback is routed to logout, so a logout started inside the platform
   * also ends the super-SDK session when the adapter is initialized and logged in. The pay exit
   * listener is registered here, so cancellation is reported only after init has run.
   */
  @Override
  public void init(final Activity activity, GameInfo gameInfo, boolean isDebug, final int screenOrientation, final SdkCallback<String> sdkCallback) {
    Logger.d(TAG, "init");
    EfunPlatform.getInstance().efunAds(activity, false, new EfunInitCallback() {
      @Override
      public void success() {
        Logger.d(TAG, "init success");
        isInit = true;
        orientation = screenOrientation;

        // 悬浮窗
        EfunPlatform.getInstance().efunCreatFloatingView(activity);
        sdkCallback.onCallback(0, "init succ");
      }

      @Override
      public void fail() {
        Logger.d(TAG, "init fail");
        isInit = false;
        isLogin = false;
        sdkCallback.onCallback(1, "init Fail");

      }
    }, new EfunLogoutCallback() {
      @Override
      public void success() {
        logout(activity);
      }

      @Override
      public void fail() {

      }
    });
    //支付退出回调
    EfunPlatform.getInstance().setEfunPayExitListener(new EfunPayExitListener() {
      @Override
      public void onExit() {
        Logger.d(TAG, "pay back");
        // Cancelling payment shows a toast and reports 1 to the callback of the latest pay.
        Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
        if (paySdkCallback != null) {
          paySdkCallback.onCallback(1, "支付取消");
        }
      }
    });
  }

  /**
   * The work runs on the main thread, and context must be an Activity because it is cast for
   * efunExit. If the adapter is not initialized, nothing runs and sdkCallback is not answered.
   * Both platform exit paths reset the same state and report 0.
   */
  @Override
  public void uninit(final Context context, final SdkCallback<String> sdkCallback) {
    Logger.d(TAG, "unint");

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (isInit) {
          EfunPlatform.getInstance().efunExit((Activity) context, new EfunExitListener() {
            @Override
            public void exit() {
              Logger.d(TAG, "exit");
              // Dropping the logout listener means that responses to a logout still in flight are
              // no longer reported.
              logoutSdkCallback = null;
              isInit = false;
              isLogin = false;
              sdkCallback.onCallback(0, "uninit success");
              Logger.i(TAG, "uninit success");

            }

            @Override
            public void onThirdExit() {
              Logger.d(TAG, "thirdExit");
              logoutSdkCallback = null;
              isInit = false;
              isLogin = false;
              sdkCallback.onCallback(0, "uninit success");
              Logger.i(TAG, "uninit success");

            }
          });
        }
      }
    });

  }

  /**
   * Answers 1 with "need init" before init. Otherwise the screen resolution is handed to ApiFacade
   * first, and then the platform login result decides the path. Code 1000 or 1006 continues to the
   * bind, and 1002 reports failure. Any other code returns without answering sdkCallback or
   * changing isLogin.
   */
  @Override
  public void login(final Activity activity, String params, final SdkCallback<String> sdkCallback) {
    if (isInit) {
      Logger.i(TAG, "login");

      ApiFacade.getInstance().setResolution(activity);
      EfunPlatform.getInstance().efunLogin(activity, new OnEfunLoginListener() {
        @Override
        public void onFinishLoginProcess(LoginParameters loginParameters) {
          // uid is replaced only by a successful platform login below.
          String userId = String.valueOf(loginParameters.getUserId());
          String token = loginParameters.getSign();
          String message = loginParameters.getMessage();
          String code = loginParameters.getCode();
          Logger.d(TAG, "uid=" + userId + "***code=" + code + "***message=" + message);

          //判断登录状态
          if ("1006".equals(code) || "1000".equals(code)) {
            Logger.d(TAG, "login ing...");
            uid = userId;

            //信鸽推送初始化
            EfunPlatform.getInstance().efunXgInit(activity, String.valueOf(loginParameters.getUserId()), new EfunXgCallBack() {
              @Override
              public void callBack(String account, String xgToken) {
                Logger.d(TAG, "信鸽注册成功" + "account:" + account + "\n  " + "token:" + xgToken);
              }
            });

            // The channel id, platform uid and token are stored on ApiFacade as well as being sent
            // in the bind request below.
            ApiFacade.getInstance().setChnlId("EFAD");
            ApiFacade.getInstance().setChnlUid(uid);
            ApiFacade.getInstance().setChnlSession(token);

            BindUidSessionInfo bindUidSessionInfo = new BindUidSessionInfo();
            bindUidSessionInfo.setChnlId("EFAD");
            bindUidSessionInfo.setChnlToken(token);
            bindUidSessionInfo.setChnlUserid(uid);
            // The platform login timestamp travels as extra info in the bind request.
            bindUidSessionInfo.setExInfo(String.valueOf(loginParameters.getTimestamp()));
            Logger.d(TAG, "时间戳：" + loginParameters.getTimestamp());

            ApiFacade.getInstance().bindUidSession(bindUidSessionInfo, new RequestCallback<BindUidSessionResponse>() {
              @Override
              public void onNetSucc(String url, Map<String, String> param, BindUidSessionResponse response) {
                super.onNetSucc(url, param, response);
                Logger.i(TAG, "login success");
                // Only a network success with a response logs in, because the super-SDK session
                // and uid are taken from it. Without one the bind is answered as failed.
                isLogin = response != null;
                if (sdkCallback != null) {
                  if (response != null) {
                    ApiFacade.getInstance().setSuperSdkSession(response.getSid());
                    ApiFacade.getInstance().setUid(response.getUid());
                    sdkCallback.onCallback(0, "login success");
                  } else {
                    sdkCallback.onCallback(1, "login fail");
                  }
                  Logger.i(TAG, "Success");
                }
              }

              // A network error reports 1 and leaves the adapter logged out, but unlike onFail it
              // sends no notice request.
              @Override
              public void onNetError(String url, Map<String, String> param, String errno,
                                     String errmsg) {
                super.onNetError(url, param, errno, errmsg);
                Logger.i(TAG, "login error");
                if (sdkCallback != null) {
                  sdkCallback.onCallback(1, "login fail");
                }
                isLogin = false;
              }

              @Override
              public void onFail(int failCode, String errmsg) {
                super.onFail(failCode, errmsg);
                Logger.i(TAG, "login fail");
                //只要玩家登录失败就启用运维服务
                ApiFacade.getInstance().yunWeiNotice("http://203.0.113.1/v2/operation/notice", activity, 1);
                if (sdkCallback != null) {
                  sdkCallback.onCallback(1, "login fail");
                }
                isLogin = false;
              }
            });
          } else if ("1002".equals(code)) {
            Logger.i(TAG, "THIRDPLAT_LOGIN_FAILURE");
            if (sdkCallback != null) {
              sdkCallback.onCallback(1, "THIRDPLAT_LOGIN_FAILURE");
            }
            isLogin = false;
          }
        }
      });
    } else {
      Logger.d(TAG, "need init");
      if (sdkCallback != null) {
        sdkCallback.onCallback(1, "need init");
      }
    }
  }

  @Override
  public void setLogoutListener(SdkCallback<String> sdkCallback) {
    Logger.i(TAG, "setLogoutListener");
    logoutSdkCallback = sdkCallback;
  }


  /**
   * Acts only when the adapter is initialized and logged in. Otherwise nothing is sent and the
   * logout listener is not called. Only a network success clears isLogin, so after an error or
   * failure reply the adapter still counts as logged in while the listener gets 1.
   */
  @Override
  public void logout(Activity activity) {
    Logger.i(TAG, "logout");
    if (isInit && isLogin) {
      ApiFacade.getInstance().logout(new RequestCallback<Void>() {
        @Override
        public void onNetSucc(String url, Map<String, String> param, Void response) {
          super.onNetSucc(url, param, response);
          Logger.i(TAG, "Succ");
          isLogin = false;
          if (logoutSdkCallback != null) {
            logoutSdkCallback.onCallback(0, "logout success");
          }
          Logger.i(TAG, "logout success");
        }

        @Override
        public void onNetError(String url, Map<String, String> param, String errno, String errmsg) {
          super.onNetError(url, param, errno, errmsg);
          Logger.e(TAG, "url: " + url + " params: " + param + " errno: " + errno + " errmsg: " + errmsg);
          if (logoutSdkCallback != null) {
            logoutSdkCallback.onCallback(1, "ERROR");
          }
        }

        @Override
        public void onFail(int failCode, String errmsg) {
          super.onFail(failCode, errmsg);
          Logger.e(TAG, "errorNo: " + failCode + " errmsg: " + errmsg);
          if (logoutSdkCallback != null) {
            logoutSdkCallback.onCallback(1, "FAIL");
          }
        }
      });
    }
  }


  @Override
  public void showFloatView(Activity activity) {
    Logger.d(TAG, "showFloatView");
    EfunPlatform.getInstance().efunShowFloatingView(activity);
  }

  @Override
  public void hideFloatView(Activity activity) {
    Logger.d(TAG, "hideFloatView");
    EfunPlatform.getInstance().efunDismissFloatingView(activity);
  }

  /**
   * Requires only isLogin, which is set only after a login that needed init. The callback is
   * stored before the order request, so the pay exit listener answers this call and an earlier
   * pay's callback is no longer reachable. Before login, 1 with "need login" is returned at once.
   */
  @Override
  public void pay(final Activity activity, final PayInfo payInfo, final SdkCallback<String> sdkCallback) {
    Logger.i(TAG, "pay");
    if (isLogin) {
      paySdkCallback = sdkCallback;
      ApiFacade.getInstance().createOrder(payInfo, "", new RequestCallback<PayResponse>() {
        @Override
        public void onNetSucc(String url, Map<String, String> param, final PayResponse response) {
          super.onNetSucc(url, param, response);
          Logger.i(TAG, "is paying");
          // The amount is passed twice: as a float and as its integer part with "CNY" appended.
          // For example, a fee of 6.5 gives 6.5f and "6CNY". Only the pay exit listener answers
          // sdkCallback on this path.
          EfunPlatform.getInstance().efunPay(activity, uid, payInfo.getRoleId(), payInfo.getRoleName(),
            "10", payInfo.getServerName(), response.getSsdkTradeNo(), payInfo.getCpFee().floatValue(), payInfo.getCpFee().intValue() + "CNY",
            payInfo.getSubject(), "钻石数量");
          Logger.d(TAG, "订单号：" + response.getSsdkTradeNo());
        }

        // Order errors and failure replies answer 1 directly, and the platform payment never
        // opens.
        @Override
        public void onNetError(String url, Map<String, String> param, String errno, String errmsg) {
          super.onNetError(url, param, errno, errmsg);
          Logger.i(TAG, "pay error");
          if (sdkCallback != null) {
            sdkCallback.onCallback(1, "pay error");
          }
        }

        @Override
        public void onFail(int failCode, String errmsg) {
          super.onFail(failCode, errmsg);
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
  public String getChnlName() {
    return "EfunAds";
  }

  @Override
  public String getDevicesId() {
    return GameInfoHolder.getInstance().getUniqueId();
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
    // Returns the uid that login copied from the bind response into ApiFacade, not the platform
    // uid in the uid field.
    return ApiFacade.getInstance().getUid();
  }

  @Override
  public String getSession() {
    // Session id that login copied from the bind response into ApiFacade.
    return ApiFacade.getInstance().getSuperSdkSession();
  }

  /**
   * Runs only when the adapter is initialized and logged in. Role data is first reported to the
   * super-SDK server and forwarded to the platform only after that request succeeds. Errors and
   * failure replies are only logged, and no result reaches the caller.
   */
  @Override
  public void submitGameRoleInfo(final Activity activity, String actionType, final int serverID, final String serverName, final String roleID,
                                 final String roleName, final int level, int vipLevel, Long power, String exInfo) {
    Logger.i(TAG, "submitGameRoleInfo");
    if (isInit && isLogin) {
      final Map<String, String> params = new ArrayMap<>();
      params.put("type", "CHARACTER");
      params.put("serverId", String.valueOf(serverID));
      params.put("serverName", serverName);
      params.put("roleId", roleID);
      params.put("roleName", roleName);
      params.put("level", String.valueOf(level));
      params.put("vip", String.valueOf(vipLevel));
      // String.valueOf on a null Long yields the text "null", so a missing power value is sent as
      // that string.
      params.put("power", String.valueOf(power));
      params.put("action", actionType);
      ApiFacade.getInstance().onCharacterEvent(params, new RequestCallback<Void>() {
        @Override
        public void onNetSucc(String url, Map<String, String> param, Void response) {
          super.onNetSucc(url, param, response);
          Logger.i(TAG, "Succ");
          // The platform receives role name, level, server id, server name and role id, with level
          // and server id as strings. Vip level, power and action go only to the server request.
          EfunPlatform.getInstance().efunSubmitData(activity, roleName, String.valueOf(level), String.valueOf(serverID),
            serverName, roleID);
          Logger.i(TAG, "submit success");
        }

        @Override
        public void onNetError(String url, Map<String, String> param, String errno, String errmsg) {
          super.onNetError(url, param, errno, errmsg);
          Logger.i(TAG, "Error");
        }

        @Override
        public void onFail(int failCode, String errmsg) {
          super.onFail(failCode, errmsg);
          Logger.i(TAG, "Fail");
        }
      });
    }
  }

  @Override
  public void submitExtendData(Activity activity, Map<String, String> param) {

  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    Logger.d(TAG, "onActivityResult");
    // Activity results are forwarded to the platform unchanged.
    EfunPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

  }

  @Override
  public void onCreate(Activity activity) {
    Logger.d(TAG, "onCreate");
    EfunPlatform.getInstance().onCreate(activity);
  }

  @Override
  public void onRestart(Activity activity) {
    Logger.d(TAG, "onRestart");
    EfunPlatform.getInstance().onRestart(activity);
  }

  @Override
  public void onResume(Activity activity) {
    Logger.d(TAG, "onResume");
    EfunPlatform.getInstance().onResume(activity);
    // Showing the floating view on resume pairs with dismissing it in onPause, so the view follows
    // the activity's foreground state.
    EfunPlatform.getInstance().efunShowFloatingView(activity);
  }

  @Override
  public void onPause(Activity activity) {
    Logger.d(TAG, "onPause");
    EfunPlatform.getInstance().onPause(activity);
    EfunPlatform.getInstance().efunDismissFloatingView(activity);
  }

  @Override
  public void onStop(Activity activity) {
    Logger.d(TAG, "onStop");
    EfunPlatform.getInstance().onStop(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    Logger.d(TAG, "onDestroy");
    // The floating view is destroyed before the platform's own onDestroy is forwarded.
    EfunPlatform.getInstance().efunDestroyFloatingView(activity);
    EfunPlatform.getInstance().onDestroy(activity);
  }

  @Override
  public void onNewIntent(Intent intent) {
  }
}
