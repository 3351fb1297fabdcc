/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build). Init answers 0, or -1 when
 * the Activity it gets is finishing; sign-in answers the run's user with a new sign; the charge
 * view answers unpaid unless a test sets it paid (standin.ChannelSdk); the exit view answers
 * 0 (confirmed). Results come back on the main looper, as the SDK's views would give them.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import standin.ChannelSdk;

public class LdSdkManger {
    private static final LdSdkManger INSTANCE = new LdSdkManger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LdUserInfo user;

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, LdInfo info, final InitCallBack callback) {
        ChannelSdk.record("LEIDIAN init gameId=" + info.gameId + " channel=" + info.channel
                + " sunChannel=" + info.sunChannel + " appSecret=" + info.appSecret);
        final boolean gone = activity.isFinishing();
        main.post(() -> callback.callback(gone ? -1 : 0, gone ? "activity finishing" : "init success"));
    }

    public void showLoginView(Activity activity, final LoginCallBack callback) {
        final LdUserInfo signedIn = new LdUserInfo();
        signedIn.uid = ChannelSdk.userId(activity);
        signedIn.username = "LD " + signedIn.uid;
        user = signedIn;
        final String sign = ChannelSdk.token(signedIn.uid);
        ChannelSdk.record("LEIDIAN login uid=" + signedIn.uid);
        main.post(() -> callback.callback(0, signedIn.uid, now(), sign, "login success"));
    }

    public LdUserInfo getUserInfo() {
        return user;
    }

    public void showChargeView(Activity activity, LdPayInfo pay, final PayCallback callback) {
        ChannelSdk.record("LEIDIAN pay order=" + pay.orderId + " amount=" + pay.amount + " product="
                + pay.productId + " name=" + pay.productName + " role=" + pay.roleId + " server=" + pay.serverId);
        final boolean paid = ChannelSdk.isPaid();
        final String uid = user == null ? null : user.uid;
        main.post(() -> callback.callback(paid ? 0 : 1, uid, paid ? "paid" : "unpaid", now(),
                paid ? "pay success" : "pay cancelled"));
    }

    public void enterGame(Activity activity, LdGameInfo game, final EntryCallback callback) {
        ChannelSdk.record("LEIDIAN enterGame uid=" + game.uid + " server=" + game.serverId + " role="
                + game.roleId + " type=" + game.roleType + " level=" + game.level);
        main.post(() -> callback.callback(0, "entered"));
    }

    public void showFloatView(Activity activity) {
        ChannelSdk.record("LEIDIAN showFloatView");
    }

    public void hideFlowView(Activity activity) {
        ChannelSdk.record("LEIDIAN hideFlowView");
    }

    public void showExitView(Activity activity, final ExitCallBack callback) {
        ChannelSdk.record("LEIDIAN exit view");
        main.post(() -> callback.onFinish(0, "exit"));
    }

    public void DoRelease(Context context) {
        ChannelSdk.record("LEIDIAN release");
        user = null;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
