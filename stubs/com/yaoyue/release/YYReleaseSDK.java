/*
 * Stand-in for the FAN channel SDK (not part of this build). Results come back on the main
 * looper: init answers initSuccess; sign-in answers loginSuccess with the run's user, a new
 * session and the platform's id (onError where a test cancels it); logout answers logoutSuccess; pay answers onError (unpaid)
 * unless a test sets it paid (standin.ChannelSdk), then paySuccess; a role answers
 * setGameInfoSuccess. The platform id is this stand-in's own setting, 1.
 */
package com.yaoyue.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import standin.ChannelSdk;

public class YYReleaseSDK {
    private static final YYReleaseSDK INSTANCE = new YYReleaseSDK();
    private static final String PLATFORM_ID = "1";
    private boolean cancelLogin;

    public static YYReleaseSDK getInstance() {
        return INSTANCE;
    }

    public void sdkInit(Activity activity, final ICallback callback) {
        ChannelSdk.record("FAN init");
        post(callback::initSuccess);
    }

    /** For tests: the user cancels the next sign-in, which the SDK answers with onError. */
    public void cancelNextLogin() {
        cancelLogin = true;
    }

    public void sdkLogin(Activity activity, final ICallback callback) {
        if (cancelLogin) {
            cancelLogin = false;
            ChannelSdk.record("FAN login cancelled");
            post(() -> callback.onError(1, "login cancelled"));
            return;
        }
        final UserInfoModel user = new UserInfoModel();
        user.id = ChannelSdk.userId(activity);
        user.sessionId = ChannelSdk.token(user.id);
        user.pid = PLATFORM_ID;
        ChannelSdk.record("FAN login id=" + user.id);
        post(() -> callback.loginSuccess(user));
    }

    public String getPlatformId() {
        return PLATFORM_ID;
    }

    public void onSdkLogOut(Activity activity, GameInfo info, final ICallback callback) {
        ChannelSdk.record("FAN logout " + info);
        post(callback::logoutSuccess);
    }

    public void doPay(Activity activity, GameInfo info, GamePayInfo payInfo, final ICallback callback) {
        ChannelSdk.record("FAN pay " + payInfo + " " + info);
        final boolean paid = ChannelSdk.isPaid();
        post(() -> {
            if (paid) {
                callback.paySuccess("paid");
            } else {
                callback.onError(1, "unpaid");
            }
        });
    }

    public void setGameInfo(Activity activity, final GameInfo info, boolean isFirst, final ICallback callback) {
        ChannelSdk.record("FAN role " + info + " first=" + isFirst);
        post(() -> callback.setGameInfoSuccess(info.toString()));
    }

    public void levelUpdate(Activity activity, GameInfo info) {
        ChannelSdk.record("FAN levelUpdate " + info);
    }

    public void hideWinFloat(Activity activity) {
        ChannelSdk.record("FAN hideWinFloat");
    }

    public void onSdkDestory(Activity activity) {
        ChannelSdk.record("FAN onSdkDestory");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("FAN onActivityResult requestCode=" + requestCode);
    }

    public void onCreate(Activity activity) {
        ChannelSdk.record("FAN onCreate");
    }

    public void onRestart(Activity activity) {
        ChannelSdk.record("FAN onRestart");
    }

    public void onSdkResume(Activity activity) {
        ChannelSdk.record("FAN onSdkResume");
    }

    public void onSdkPause(Activity activity) {
        ChannelSdk.record("FAN onSdkPause");
    }

    public void onSdkStop(Activity activity) {
        ChannelSdk.record("FAN onSdkStop");
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("FAN onNewIntent");
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
