/*
 * Stand-in for the MuMu (NetEase yofun) SDK (not part of this build). Events go to the one
 * registered HubAction, on the main looper, as the SDK's UI would give them: register answers
 * onInit; sign-in answers the run's user; pay answers unpaid unless a test sets it paid
 * (standin.ChannelSdk); logout answers onLogout; quit answers onQuit(true), the player leaving
 * the game.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import standin.ChannelSdk;

public class Api {
    private static final Api INSTANCE = new Api();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HubAction action;

    public static Api getInstance() {
        return INSTANCE;
    }

    public void splashCreate(Activity activity) {
        ChannelSdk.record("MuMu splashCreate");
    }

    public void setDebugMode(boolean debug) {
        ChannelSdk.record("MuMu setDebugMode " + debug);
    }

    public void register(final HubAction hubAction) {
        action = hubAction;
        ChannelSdk.record("MuMu register");
        main.post(() -> hubAction.onInit(0, "init success"));
    }

    public void unregister(HubAction hubAction) {
        if (action == hubAction) {
            action = null;
        }
        ChannelSdk.record("MuMu unregister");
    }

    public void login(Activity activity) {
        String uid = ChannelSdk.userId(activity);
        final UserInfo user = new UserInfo(uid, ChannelSdk.token(uid), "{\"uid\":\"" + uid + "\"}");
        ChannelSdk.record("MuMu login uid=" + uid);
        final HubAction target = action;
        main.post(() -> target.onLogin(0, "login success", user));
    }

    public void logout(Activity activity) {
        ChannelSdk.record("MuMu logout");
        final HubAction target = action;
        main.post(target::onLogout);
    }

    public void pay(Activity activity, final PayInfo payInfo) {
        ChannelSdk.record("MuMu pay " + payInfo);
        final HubAction target = action;
        if (ChannelSdk.isPaid()) {
            main.post(() -> target.onPay(0, "paid", payInfo));
        } else {
            main.post(() -> target.onPay(1, "unpaid", null));
        }
    }

    public void quit(Activity activity) {
        ChannelSdk.record("MuMu quit");
        final HubAction target = action;
        main.post(() -> target.onQuit(true));
    }
}
