/*
 * Stand-in for the Huo SDK (not part of this build). Sign-in answers the run's user; pay answers
 * unpaid unless a test sets it paid (standin.ChannelSdk); logout answers a normal logout (type 1).
 * Each add*Listener keeps the latest listener. Results come back on the main looper, as the SDK's
 * UI would give them.
 */
package com.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;

import standin.ChannelSdk;

public class HuosdkManager {
    private static final HuosdkManager INSTANCE = new HuosdkManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;

    public static HuosdkManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, final OnInitSdkListener listener) {
        this.activity = activity;
        ChannelSdk.record("KM init");
        main.post(() -> listener.initSuccess("1", "init success"));
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void showLogin(boolean isShow) {
        final LogincallBack user = new LogincallBack();
        user.mem_id = ChannelSdk.userId(activity);
        user.user_token = ChannelSdk.token(user.mem_id);
        ChannelSdk.record("KM login mem_id=" + user.mem_id);
        final OnLoginListener listener = loginListener;
        main.post(() -> listener.loginSuccess(user));
    }

    public void showFloatView() {
        ChannelSdk.record("KM showFloatView");
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void logout() {
        ChannelSdk.record("KM logout");
        final OnLogoutListener listener = logoutListener;
        if (listener != null) {
            main.post(() -> listener.logoutSuccess(1, "1", "logout success"));
        }
    }

    public void showPay(CustomPayParam param, final OnPaymentListener listener) {
        ChannelSdk.record("KM pay " + param);
        if (ChannelSdk.isPaid()) {
            final PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.msg = "paid";
            main.post(() -> listener.paymentSuccess(info));
        } else {
            final PaymentErrorMsg error = new PaymentErrorMsg();
            error.code = -1;
            error.msg = "unpaid";
            main.post(() -> listener.paymentError(error));
        }
    }

    public void setRoleInfo(RoleInfo roleInfo, final SubmitRoleInfoCallBack callBack) {
        ChannelSdk.record("KM role " + roleInfo);
        main.post(callBack::submitSuccess);
    }

    public void recycle() {
        ChannelSdk.record("KM recycle");
    }
}
