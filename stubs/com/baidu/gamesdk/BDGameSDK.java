/*
 * Stand-in for the Baidu game SDK (not part of this build). Sign-in answers the run's user;
 * pay answers unpaid (-31) unless a test sets it paid (standin.ChannelSdk); exit answers
 * onGameExit; a test may switch the account through the floating window. Results come back on
 * the main looper, as the SDK's UI would give them.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import standin.ChannelSdk;

public class BDGameSDK {
    private static Activity context;
    private static String uid;
    private static String token;
    private static long loginTime;
    private static IResponse<Void> changeAccountListener;

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        context = activity;
        ChannelSdk.record("BAIDU init " + setting);
        post(() -> response.onResponse(0, "init success", null));
    }

    /**
     * The listener is dropped, so this stub never reports an expired session, whereas the Baidu
     * SDK keeps the listener and calls it when the signed-in session becomes invalid.
     */
    public static void setSessionInvalidListener(IResponse<Void> listener) {
        ChannelSdk.record("BAIDU setSessionInvalidListener");
    }

    public static void getAnnouncementInfo(Activity activity) {
        ChannelSdk.record("BAIDU announcement");
    }

    public static void queryGameUpdateInfo(Activity activity) {
        ChannelSdk.record("BAIDU queryGameUpdateInfo");
    }

    public static void login(final IResponse<Void> response) {
        uid = ChannelSdk.userId(context);
        token = ChannelSdk.token(uid);
        loginTime = System.currentTimeMillis();
        ChannelSdk.record("BAIDU login uid=" + uid);
        post(() -> response.onResponse(0, "login success", null));
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginAccessToken() {
        return token;
    }

    public static void showFloatView(Activity activity) {
        ChannelSdk.record("BAIDU showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        ChannelSdk.record("BAIDU closeFloatView");
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        ChannelSdk.record("BAIDU setSuspendWindowChangeAccountListener");
        changeAccountListener = listener;
    }

    /** For tests: the player switches to this user through the floating window. */
    public static void switchAccount(String user) {
        uid = user;
        token = ChannelSdk.token(user);
        post(() -> changeAccountListener.onResponse(0, "switch success", null));
    }

    /**
     * The listener is dropped, so this stub never sends an anti-addiction notice; only
     * queryAntiAddiction reports the played time, counted from the last login call.
     */
    public static void setAntiAddictionListener(IResponse<Long> listener) {
        ChannelSdk.record("BAIDU setAntiAddictionListener");
    }

    public static void logout() {
        ChannelSdk.record("BAIDU logout uid=" + uid);
        uid = null;
        token = null;
    }

    public static void pay(Activity activity, final PayOrderInfo order, String extra, final IResponse<PayOrderInfo> response) {
        ChannelSdk.record("BAIDU pay " + order);
        final boolean paid = ChannelSdk.isPaid();
        post(() -> {
            if (paid) {
                response.onResponse(0, "paid", order);
            } else {
                response.onResponse(-31, "unpaid", order);
            }
        });
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        ChannelSdk.record("BAIDU exit");
        post(listener::onGameExit);
    }

    public static void queryAntiAddiction(Activity activity, final IResponse<Long> response) {
        final long seconds = (System.currentTimeMillis() - loginTime) / 1000;
        post(() -> response.onResponse(0, "", seconds));
    }

    public static void queryLoginUserAuthenticateState(Activity activity, final IResponse<Integer> response) {
        final boolean signedIn = uid != null;
        post(() -> response.onResponse(signedIn ? 0 : -1, signedIn ? "" : "not signed in", signedIn ? 0 : null));
    }

    public static void onResume(Activity activity) {
        ChannelSdk.record("BAIDU onResume");
    }

    public static void onPause(Activity activity) {
        ChannelSdk.record("BAIDU onPause");
    }

    public static void reportUserData(String data) {
        ChannelSdk.record("BAIDU report " + data);
    }
}
