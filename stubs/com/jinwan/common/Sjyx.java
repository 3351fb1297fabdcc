/*
 * Stand-in for the Jinwan (Sjyx) SDK (not part of this build). Init answers success; sign-in
 * answers the run's user (standin.ChannelSdk) when the app id and key match the ones init got;
 * pay answers unpaid unless a test sets it paid; exit answers ExitSuccess. Answers come back on
 * the main looper, as the SDK's UI would give them. Every call is recorded. A test can have the
 * user log out from the SDK's own interface, which tells the user listener.
 */
package com.jinwan.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jinwan.pay.SjyxPaymentInfo;
import com.jinwan.user.LoginInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.ChannelSdk;

public class Sjyx {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int appId;
    private static String appKey;
    private static UserApiListenerInfo userListener;

    public static void applicationInit(Context context) {
        ChannelSdk.record("JW applicationInit");
    }

    public static void applicationDestroy(Context context) {
        ChannelSdk.record("JW applicationDestroy");
    }

    public static void startWelcomanie(Activity activity) {
        ChannelSdk.record("JW welcome");
    }

    public static void initInterface(Activity activity, int id, String key, String agent, boolean landscape,
                                     final InitListener listener) {
        ChannelSdk.record("JW init appId=" + id + " landscape=" + landscape);
        appId = id;
        appKey = key;
        MAIN.post(() -> listener.Success("init success"));
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        ChannelSdk.record("JW setUserListener");
        userListener = listener;
    }

    /** For tests only: the user logs out from the SDK's own interface. */
    public static void userLogout() {
        ChannelSdk.record("JW user logout");
        final UserApiListenerInfo listener = userListener;
        MAIN.post(() -> listener.onLogout("logout"));
    }

    public static void login(Activity activity, LoginInfo info, final ApiListenerInfo listener) {
        String uid = ChannelSdk.userId(activity);
        ChannelSdk.record("JW login " + info + " uid=" + uid);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = ChannelSdk.token(uid);
        final LoginMessageInfo answer = info.appid() == appId && info.appkey().equals(appKey)
                ? new LoginMessageInfo("success", "login success", "player_" + uid, uid, time, token,
                md5(uid + time + token + appKey))
                : new LoginMessageInfo("fail", "app id or key wrong", null, null, time, null, null);
        MAIN.post(() -> listener.onSuccess(answer));
    }

    public static void payment(Activity activity, SjyxPaymentInfo info, final ApiListenerInfo listener) {
        ChannelSdk.record("JW pay " + info);
        final String answer = ChannelSdk.isPaid() ? "paid" : "closed unpaid";
        MAIN.post(() -> listener.onSuccess(answer));
    }

    public static void setExtData(Activity activity, String a, String event, String roleId, String roleName,
                                  String level, String serverId, String serverName, String b, String vip,
                                  String party, long c, long d) {
        ChannelSdk.record("JW extData event=" + event + " role=" + roleId + "/" + roleName + " level=" + level
                + " server=" + serverId + "/" + serverName + " vip=" + vip + " party=" + party);
    }

    public static void exit(Activity activity, final ExitListener listener) {
        ChannelSdk.record("JW exit");
        MAIN.post(() -> listener.ExitSuccess("exit"));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("JW onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onCreate(Activity activity) {
        ChannelSdk.record("JW onCreate");
    }

    public static void onRestart(Activity activity) {
        ChannelSdk.record("JW onRestart");
    }

    public static void onResume(Activity activity) {
        ChannelSdk.record("JW onResume");
    }

    public static void onPause(Activity activity) {
        ChannelSdk.record("JW onPause");
    }

    public static void onstop(Activity activity) {
        ChannelSdk.record("JW onStop");
    }

    public static void onDestroy(Activity activity) {
        ChannelSdk.record("JW onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        ChannelSdk.record("JW onNewIntent");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
