/*
 * Stand-in for the Foyoent SDK's entry point (not part of this build), channel FUYU. Init
 * succeeds; sign-in answers the run's user; pay answers onPayFail (unpaid) unless a test sets it
 * paid (standin.ChannelSdk) or cancels it; exit answers onExitSuccess. Results come back on the main looper,
 * as the SDK's UI would give them, to the callbacks set last.
 */
package com.foyoent;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.foyoent.callback.FoyoentLoginResult;
import com.foyoent.callback.FoyoentPaymentResult;
import com.foyoent.callback.OnFoyoentExitCallback;
import com.foyoent.callback.OnFoyoentInitCallback;
import com.foyoent.callback.OnFoyoentLoginCallback;
import com.foyoent.callback.OnFoyoentLogoutCallback;
import com.foyoent.callback.OnFoyoentPayCallback;
import com.foyoent.callback.OnFoyoentSwitchAccountCallback;

import standin.ChannelSdk;

public class FoyoentSDK {
    private static final FoyoentSDK INSTANCE = new FoyoentSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private OnFoyoentInitCallback initCallback;
    private OnFoyoentLoginCallback loginCallback;
    private OnFoyoentPayCallback payCallback;
    private OnFoyoentExitCallback exitCallback;
    private boolean cancelPay;

    public static FoyoentSDK getInstance() {
        return INSTANCE;
    }

    public void setSDKInitCallback(OnFoyoentInitCallback callback) {
        initCallback = callback;
    }

    public void setSDKLogoutCallback(OnFoyoentLogoutCallback callback) {
    }

    public void setSDKSwitchAccountCallback(OnFoyoentSwitchAccountCallback callback) {
    }

    public void setSDKExitCallback(OnFoyoentExitCallback callback) {
        exitCallback = callback;
    }

    public void setSDKLoginCallback(OnFoyoentLoginCallback callback) {
        loginCallback = callback;
    }

    public void setSDKPayCallback(OnFoyoentPayCallback callback) {
        payCallback = callback;
    }

    public void init(Activity activity) {
        this.activity = activity;
        ChannelSdk.record("FUYU init");
        final OnFoyoentInitCallback callback = initCallback;
        main.post(callback::onInitSuccess);
    }

    public void login() {
        String user = ChannelSdk.userId(activity);
        final FoyoentLoginResult result = new FoyoentLoginResult(user, ChannelSdk.token(user),
                String.valueOf(System.currentTimeMillis()));
        ChannelSdk.record("FUYU login user=" + user);
        final OnFoyoentLoginCallback callback = loginCallback;
        main.post(() -> callback.onLoginSuccess(result));
    }

    public void logout() {
        ChannelSdk.record("FUYU logout");
    }

    public void pay(FoyoentOrderData order) {
        ChannelSdk.record("FUYU pay order=" + order.cpOrderId + " amount=" + order.price + " product=" + order.productId
                + "/" + order.productName + " (" + order.productDesc + ") role=" + order.roleId + "/" + order.roleName
                + " server=" + order.serverId + "/" + order.serverName + " extra=" + order.extra
                + " level=" + order.roleLevel + " vip=" + order.roleVipLevel);
        final boolean paid = ChannelSdk.isPaid();
        final boolean cancel = cancelPay;
        cancelPay = false;
        final OnFoyoentPayCallback callback = payCallback;
        main.post(() -> {
            if (cancel) {
                callback.onPayCancel();
            } else if (paid) {
                callback.onPaySuccess(new FoyoentPaymentResult());
            } else {
                callback.onPayFail(new FoyoentPaymentResult());
            }
        });
    }

    /** For tests: the user cancels the next pay. */
    public void cancelNextPay() {
        cancelPay = true;
    }

    public void submitExtraData(FoyoentRoleData role) {
        ChannelSdk.record("FUYU role " + role);
    }

    public void exit() {
        ChannelSdk.record("FUYU exit");
        final OnFoyoentExitCallback callback = exitCallback;
        main.post(callback::onExitSuccess);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("FUYU onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("FUYU onNewIntent");
    }

    public void onCreate() {
        ChannelSdk.record("FUYU onCreate");
    }

    public void onRestart() {
        ChannelSdk.record("FUYU onRestart");
    }

    public void onStart() {
        ChannelSdk.record("FUYU onStart");
    }

    public void onResume() {
        ChannelSdk.record("FUYU onResume");
    }

    public void onPause() {
        ChannelSdk.record("FUYU onPause");
    }

    public void onStop() {
        ChannelSdk.record("FUYU onStop");
    }

    public void onDestroy() {
        ChannelSdk.record("FUYU onDestroy");
    }
}
