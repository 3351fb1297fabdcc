/*
 * Stand-in for the YiXing (Huo) game SDK (channel YIXING; not part of this build). Init answers
 * success, sign-in answers the run's user, pay answers unpaid unless a test sets it paid
 * (standin.ChannelSdk), logout answers logoutSuccess, the role report answers submitSuccess. A
 * listener added replaces the one added before it. Results come back on the main looper, as the
 * SDK's UI would give them.
 */
package com.huosdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import standin.ChannelSdk;

public class HuoSdkManager {
    private static final HuoSdkManager INSTANCE = new HuoSdkManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;

    public static HuoSdkManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, OnInitSdkListener listener) {
        context = activity;
        ChannelSdk.record("YIXING initSdk");
        main.post(() -> listener.initSuccess("init success", "200"));
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void showLogin(boolean show) {
        String user = ChannelSdk.userId(context);
        ChannelSdk.record("YIXING showLogin user=" + user);
        LogincallBack login = new LogincallBack(user, ChannelSdk.token(user));
        OnLoginListener listener = loginListener;
        main.post(() -> listener.loginSuccess(login));
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void logout() {
        ChannelSdk.record("YIXING logout");
        OnLogoutListener listener = logoutListener;
        if (listener != null) {
            main.post(() -> listener.logoutSuccess(1, "success", "logged out"));
        }
    }

    public void showPay(CustomPayParam param, OnPaymentListener listener) {
        ChannelSdk.record("YIXING pay " + param);
        if (ChannelSdk.isPaid()) {
            PaymentCallbackInfo info = new PaymentCallbackInfo(param.getProduct_price(), "paid");
            main.post(() -> listener.paymentSuccess(info));
        } else {
            PaymentErrorMsg error = new PaymentErrorMsg(-1, "unpaid");
            main.post(() -> listener.paymentError(error));
        }
    }

    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callBack) {
        ChannelSdk.record("YIXING role " + role);
        main.post(callBack::submitSuccess);
    }

    public void recycle() {
        ChannelSdk.record("YIXING recycle");
    }
}
