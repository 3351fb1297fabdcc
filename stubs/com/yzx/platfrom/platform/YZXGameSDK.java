/*
 * Stand-in for the Yezixi game SDK (channel YEZIXI; not part of this build). Init answers code
 * 1, sign-in answers code 4 with the run's user, pay answers unpaid unless a test sets it paid
 * (standin.ChannelSdk), logOut answers onLogout and exit answers onExit. Every result comes back
 * through the callback given to init, on the main looper, as the SDK's UI would give it.
 */
package com.yzx.platfrom.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yzx.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.yzx.platfrom.core.plugin.pay.YZXPayParams;
import com.yzx.platfrom.verify.NTToken;

import standin.ChannelSdk;

public class YZXGameSDK {
    private static final YZXGameSDK INSTANCE = new YZXGameSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private YZXInitCallback callback;

    public static YZXGameSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, YZXInitCallback initCallback) {
        context = activity;
        callback = initCallback;
        ChannelSdk.record("YEZIXI init");
        main.post(() -> callback.onInitResult(1, "init success"));
    }

    public void login(Activity activity) {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("YEZIXI login user=" + user);
        NTToken token = new NTToken("open-" + user, user, ChannelSdk.token(user), System.currentTimeMillis() / 1000);
        main.post(() -> callback.onLoginResult(4, token));
    }

    public void logOut() {
        ChannelSdk.record("YEZIXI logOut");
        main.post(() -> callback.onLogout());
    }

    /** For tests: the user logs out in the SDK's own screen. */
    public void userLogsOut() {
        main.post(() -> callback.onLogout());
    }

    public void exit() {
        ChannelSdk.record("YEZIXI exit");
        main.post(() -> callback.onExit());
    }

    public void pay(Activity activity, YZXPayParams params) {
        ChannelSdk.record("YEZIXI pay " + params);
        final boolean paid = ChannelSdk.isPaid();
        main.post(() -> callback.onPayResult(paid ? 10 : 11, paid ? "paid" : "unpaid"));
    }

    public void submitExtraData(YZXAnalyticsParams params) {
        ChannelSdk.record("YEZIXI role " + params);
        main.post(() -> callback.onSubmitExtraDataResult(1));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("YEZIXI onActivityResult " + requestCode + " " + resultCode);
    }

    public void onCreate() {
        ChannelSdk.record("YEZIXI onCreate");
    }

    public void onRestart() {
        ChannelSdk.record("YEZIXI onRestart");
    }

    public void onStart() {
        ChannelSdk.record("YEZIXI onStart");
    }

    public void onResume() {
        ChannelSdk.record("YEZIXI onResume");
    }

    public void onPause() {
        ChannelSdk.record("YEZIXI onPause");
    }

    public void onStop() {
        ChannelSdk.record("YEZIXI onStop");
    }

    public void onDestroy() {
        ChannelSdk.record("YEZIXI onDestroy");
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("YEZIXI onNewIntent");
    }
}
