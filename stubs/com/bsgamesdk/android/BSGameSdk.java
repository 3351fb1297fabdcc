/*
 * Stand-in for the Bilibili game SDK (not part of this build). Init succeeds unless a test makes
 * it fail. Sign-in answers the run's user (as a numeric uid); pay answers unpaid (onFailed)
 * unless a test sets it paid (standin.ChannelSdk), a paid order answering onSuccess on a thread
 * of its own; exit answers onExit; a test may make the account invalid. Other results come back
 * on the main looper, as the SDK's UI would give them.
 */
package com.bsgamesdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import standin.ChannelSdk;

public class BSGameSdk {
    private static final BSGameSdk INSTANCE = new BSGameSdk();
    private static boolean failInit;
    private Activity context;
    private String uid;
    private AccountCallBackListener accountListener;

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void initialize(boolean debug, Activity activity, String merchantId, String appId, String serverId,
                                  String appKey, final InitCallbackListener listener, ExitCallbackListener exitListener) {
        INSTANCE.context = activity;
        ChannelSdk.record("BILI init merchantId=" + merchantId + " appId=" + appId + " serverId=" + serverId);
        post(failInit ? listener::onFailed : listener::onSuccess);
        failInit = false;
    }

    /** For tests: the next initialize fails, as with a bad setting or no network. */
    public static void failNextInit() {
        failInit = true;
    }

    public static BSGameSdk getInstance() {
        return INSTANCE;
    }

    public void setAccountListener(AccountCallBackListener listener) {
        ChannelSdk.record("BILI setAccountListener");
        accountListener = listener;
    }

    /** For tests: the signed-in account becomes invalid (e.g. signed in elsewhere). */
    public void invalidateAccount() {
        uid = null;
        post(accountListener::onAccountInvalid);
    }

    public void login(final CallbackListener listener) {
        String user = ChannelSdk.userId(context);
        uid = user.matches("\\d{1,18}") ? user : Long.toString(user.hashCode() & 0xffffffffL);
        ChannelSdk.record("BILI login uid=" + uid);
        final Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", user);
        bundle.putString("access_token", ChannelSdk.token(uid));
        bundle.putString("expire_times", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        bundle.putString("refresh_token", ChannelSdk.token(uid));
        post(() -> listener.onSuccess(bundle));
    }

    public void logout(final CallbackListener listener) {
        ChannelSdk.record("BILI logout uid=" + uid);
        uid = null;
        final Bundle bundle = new Bundle();
        bundle.putString("tips", "signed out");
        post(() -> listener.onSuccess(bundle));
    }

    public void isRealNameAuth(final CallbackListener listener) {
        final boolean signedIn = uid != null;
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isRealNameAuth", true);
        post(() -> {
            if (signedIn) {
                listener.onSuccess(bundle);
            } else {
                listener.onFailed(new BSGameSdkError(-1, "not signed in"));
            }
        });
    }

    public void pay(long uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, final OrderCallbackListener listener) {
        ChannelSdk.record("BILI pay order=" + outTradeNo + " amount=" + totalFee + " uid=" + uid + " user=" + userName
                + " role=" + roleName + " server=" + serverId + " gameMoney=" + gameMoney + " subject=" + subject
                + " sign=" + orderSign);
        if (ChannelSdk.isPaid()) {
            Thread thread = new Thread(() -> listener.onSuccess(outTradeNo, "BS" + outTradeNo), "bili-pay");
            thread.setDaemon(true);
            thread.start();
        } else {
            post(() -> listener.onFailed(outTradeNo, new BSGameSdkError(-1, "unpaid")));
        }
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        ChannelSdk.record("BILI notifyZone server=" + serverId + " " + serverName + " role=" + roleId + " " + roleName);
    }

    public void createRole(String roleName, String roleId) {
        ChannelSdk.record("BILI createRole role=" + roleId + " " + roleName);
    }

    public void exit(final ExitCallbackListener listener) {
        ChannelSdk.record("BILI exit");
        post(listener::onExit);
    }
}
