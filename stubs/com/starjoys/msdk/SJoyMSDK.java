/*
 * Stand-in for the SJoy (XingQu) mobile SDK (not part of this build), used by channels XQ and
 * XQYYB. Init succeeds when an app key is given; sign-in and account switch answer the run's
 * user with a new token; pay answers unpaid unless a test sets it paid (standin.ChannelSdk);
 * exit succeeds. Every result goes to the listener given to doInit, on the main looper.
 */
package com.starjoys.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.TreeMap;

import standin.ChannelSdk;

public class SJoyMSDK {
    private static final SJoyMSDK INSTANCE = new SJoyMSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SJoyMsdkCallback callback;
    private String appKey = "";

    public static SJoyMSDK getInstance() {
        return INSTANCE;
    }

    public void doInit(Activity activity, String appKey, SJoyMsdkCallback callback) {
        this.callback = callback;
        this.appKey = appKey == null ? "" : appKey;
        ChannelSdk.record("SJoy init appKey=" + appKey);
        final boolean ok = !TextUtils.isEmpty(appKey);
        main.post(() -> {
            if (ok) {
                callback.onInitSuccess();
            } else {
                callback.onInitFail("no app key");
            }
        });
    }

    public SJoyAppConfig getAppConfig(Activity activity) {
        return new SJoyAppConfig(appKey.isEmpty() ? "" : "cch_" + appKey);
    }

    public void userLogin(Activity activity) {
        final Bundle bundle = signIn(activity, "login");
        final SJoyMsdkCallback cb = callback;
        main.post(() -> cb.onLoginSuccess(bundle));
    }

    public void userSwitch(Activity activity) {
        final Bundle bundle = signIn(activity, "switch");
        final SJoyMsdkCallback cb = callback;
        main.post(() -> cb.onUserSwitchSuccess(bundle));
    }

    public void userPay(Activity activity, HashMap<String, String> order) {
        ChannelSdk.record("SJoy pay order=" + order.get("order_no") + " amount=" + order.get("money") + " "
                + new TreeMap<>(order));
        final boolean paid = ChannelSdk.isPaid();
        final SJoyMsdkCallback cb = callback;
        main.post(() -> {
            if (paid) {
                cb.onPaySuccess(new Bundle());
            } else {
                cb.onPayFail("unpaid");
            }
        });
    }

    public void roleEnterGame(HashMap<String, String> role) {
        ChannelSdk.record("SJoy roleEnterGame " + new TreeMap<>(role));
    }

    public void roleUpgrade(HashMap<String, String> role) {
        ChannelSdk.record("SJoy roleUpgrade " + new TreeMap<>(role));
    }

    public void roleCreate(HashMap<String, String> role) {
        ChannelSdk.record("SJoy roleCreate " + new TreeMap<>(role));
    }

    public void doExitGame(Context context) {
        ChannelSdk.record("SJoy exit");
        final SJoyMsdkCallback cb = callback;
        main.post(cb::onExitGameSuccess);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("SJoy onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("SJoy onNewIntent");
    }

    public void onRestart() {
        ChannelSdk.record("SJoy onRestart");
    }

    public void onResume() {
        ChannelSdk.record("SJoy onResume");
    }

    public void onPause() {
        ChannelSdk.record("SJoy onPause");
    }

    public void onStop() {
        ChannelSdk.record("SJoy onStop");
    }

    public void onDestroy() {
        ChannelSdk.record("SJoy onDestroy");
    }

    private static Bundle signIn(Activity activity, String how) {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("SJoy " + how + " user=" + user);
        Bundle bundle = new Bundle();
        bundle.putString("token", ChannelSdk.token(user));
        return bundle;
    }
}
