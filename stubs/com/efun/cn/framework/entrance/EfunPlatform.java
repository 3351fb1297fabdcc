/*
 * Stand-in for the Efun SDK's entry point (not part of this build), shared by channels EFUN and
 * EFAD. Init succeeds; sign-in answers the run's user with code "1000" (or a test's code and no
 * user); pay closes unpaid (the pay exit listener) unless a test sets it paid
 * (standin.ChannelSdk), and a paid order answers nothing, as this SDK has no pay result
 * callback; exit answers exit(). Results come back on the main looper, as the SDK's UI would
 * give them.
 */
package com.efun.cn.framework.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.efun.cn.template.utils.callback.EfunExitListener;
import com.efun.cn.template.utils.callback.EfunInitCallback;
import com.efun.cn.template.utils.callback.EfunLogoutCallback;
import com.efun.cn.template.utils.callback.EfunPayExitListener;
import com.efun.cn.template.utils.callback.EfunXgCallBack;
import com.efun.cn.template.utils.entity.EfunPlatformEntity;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;

import standin.ChannelSdk;

public class EfunPlatform {
    private static final EfunPlatform INSTANCE = new EfunPlatform();
    private final Handler main = new Handler(Looper.getMainLooper());
    private EfunPayExitListener payExitListener;
    private String failLoginCode;

    public static EfunPlatform getInstance() {
        return INSTANCE;
    }

    public void efunAds(Activity activity, boolean debug, final EfunInitCallback initCallback, EfunLogoutCallback logoutCallback) {
        ChannelSdk.record("EFUN init debug=" + debug);
        main.post(initCallback::success);
    }

    public void setEfunPayExitListener(EfunPayExitListener listener) {
        payExitListener = listener;
    }

    /** For tests: the next sign-in ends with this code and no user, as when the user closes it. */
    public void failNextLogin(String code) {
        failLoginCode = code;
    }

    public void efunLogin(Activity activity, final OnEfunLoginListener listener) {
        String user = ChannelSdk.userId(activity);
        final LoginParameters result = failLoginCode != null
                ? new LoginParameters(null, null, failLoginCode, "login failed", System.currentTimeMillis())
                : new LoginParameters(user, ChannelSdk.token(user), "1000", "login success",
                System.currentTimeMillis());
        failLoginCode = null;
        ChannelSdk.record("EFUN login user=" + user);
        main.post(() -> listener.onFinishLoginProcess(result));
    }

    public void efunXgInit(Activity activity, final String userId, final EfunXgCallBack callBack) {
        ChannelSdk.record("EFUN push init user=" + userId);
        main.post(() -> callBack.callBack(userId, ChannelSdk.token(userId)));
    }

    public void efunPay(Activity activity, String userId, String roleId, String roleName, String p5, String serverName,
                        String cpOrderId, float amount, String amountLabel, String productName, String countLabel) {
        ChannelSdk.record("EFUN pay order=" + cpOrderId + " amount=" + amount + " label=" + amountLabel + " user=" + userId
                + " role=" + roleId + "/" + roleName + " server=" + serverName + " product=" + productName
                + " p5=" + p5 + " count=" + countLabel);
        final EfunPayExitListener listener = payExitListener;
        if (!ChannelSdk.isPaid() && listener != null) {
            main.post(listener::onExit);
        }
    }

    public void efunSubmitData(Activity activity, String roleName, String level, String serverId, String serverName,
                               String roleId) {
        ChannelSdk.record("EFUN role server=" + serverId + "/" + serverName + " roleId=" + roleId + " role=" + roleName
                + " level=" + level);
    }

    public void efunPlatformByStatu(Context context, EfunPlatformEntity entity) {
        ChannelSdk.record("EFUN platform " + entity);
    }

    public void efunExit(Activity activity, final EfunExitListener listener) {
        ChannelSdk.record("EFUN exit");
        main.post(listener::exit);
    }

    public void efunCreatFloatingView(Activity activity) {
        ChannelSdk.record("EFUN float create");
    }

    public void efunShowFloatingView(Activity activity) {
        ChannelSdk.record("EFUN float show");
    }

    public void efunDismissFloatingView(Activity activity) {
        ChannelSdk.record("EFUN float dismiss");
    }

    public void efunDestroyFloatingView(Activity activity) {
        ChannelSdk.record("EFUN float destroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("EFUN onActivityResult " + requestCode + " " + resultCode);
    }

    public void onCreate(Activity activity) {
        ChannelSdk.record("EFUN onCreate");
    }

    public void onRestart(Activity activity) {
        ChannelSdk.record("EFUN onRestart");
    }

    public void onResume(Activity activity) {
        ChannelSdk.record("EFUN onResume");
    }

    public void onPause(Activity activity) {
        ChannelSdk.record("EFUN onPause");
    }

    public void onStop(Activity activity) {
        ChannelSdk.record("EFUN onStop");
    }

    public void onDestroy(Activity activity) {
        ChannelSdk.record("EFUN onDestroy");
    }
}
