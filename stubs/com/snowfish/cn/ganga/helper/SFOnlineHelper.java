/*
 * Stand-in for the Yijie (snowfish) online SDK helper (channel YIJIE; not part of this build).
 * Init answers "success", sign-in answers the run's user to the login listener, logout answers
 * onLogout there, pay answers unpaid unless a test sets it paid (standin.ChannelSdk), and exit
 * answers onSDKExit(true): the SDK handles the exit itself. Results come back on the main looper,
 * as the SDK's UI would give them.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import standin.ChannelSdk;

public class SFOnlineHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SFOnlineLoginListener loginListener;

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        ChannelSdk.record("YIJIE onCreate");
        MAIN.post(() -> listener.onResponse("success", "init success"));
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, String customParams) {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("YIJIE login " + customParams + " user=" + user);
        SFOnlineUser signedIn = new SFOnlineUser(user, ChannelSdk.token(user), activity.getPackageName());
        SFOnlineLoginListener listener = loginListener;
        MAIN.post(() -> listener.onLoginSuccess(signedIn, customParams));
    }

    public static void logout(Activity activity, String customParams) {
        ChannelSdk.record("YIJIE logout " + customParams);
        SFOnlineLoginListener listener = loginListener;
        MAIN.post(() -> listener.onLogout(customParams));
    }

    public static void pay(Activity activity, int unitPrice, String itemName, int count, String orderNo,
                           String notifyUrl, SFOnlinePayResultListener listener) {
        ChannelSdk.record("YIJIE pay order=" + orderNo + " amount=" + unitPrice * count + " unitPrice=" + unitPrice
                + " count=" + count + " item=" + itemName + " notifyUrl=" + notifyUrl);
        final boolean paid = ChannelSdk.isPaid();
        MAIN.post(() -> {
            if (paid) {
                listener.onSuccess("paid");
            } else {
                listener.onFailed("unpaid");
            }
        });
    }

    public static void setRoleData(Activity activity, String roleId, String roleName, String level, String zoneId,
                                   String zoneName) {
        ChannelSdk.record("YIJIE setRoleData role=" + roleId + "/" + roleName + " level=" + level + " zone="
                + zoneId + "/" + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        ChannelSdk.record("YIJIE setData " + key + " " + value);
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        ChannelSdk.record("YIJIE exit");
        MAIN.post(() -> listener.onSDKExit(true));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("YIJIE onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        ChannelSdk.record("YIJIE onRequestPermissionsResult " + requestCode);
    }

    public static void onRestart(Activity activity) {
        ChannelSdk.record("YIJIE onRestart");
    }

    public static void onResume(Activity activity) {
        ChannelSdk.record("YIJIE onResume");
    }

    public static void onPause(Activity activity) {
        ChannelSdk.record("YIJIE onPause");
    }

    public static void onStop(Activity activity) {
        ChannelSdk.record("YIJIE onStop");
    }

    public static void onDestroy(Activity activity) {
        ChannelSdk.record("YIJIE onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ChannelSdk.record("YIJIE onNewIntent");
    }
}
