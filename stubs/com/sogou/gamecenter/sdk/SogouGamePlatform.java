/*
 * Stand-in for the Sogou game center SDK (not part of this build). Init answers success once
 * prepared; sign-in and the user switch answer the run's user (standin.ChannelSdk); pay answers
 * unpaid unless a test sets it paid; exit completes. Answers come back on the main looper, as
 * the SDK's UI would give them.
 */
package com.sogou.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.bean.v2.PayParam;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import standin.ChannelSdk;

public class SogouGamePlatform {
    private static final SogouGamePlatform INSTANCE = new SogouGamePlatform();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SogouGameConfig config;

    public static SogouGamePlatform getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context, SogouGameConfig config) {
        this.config = config;
        ChannelSdk.record("SOUGOU prepare gid=" + config.gid + " appKey=" + config.appKey + " devMode=" + config.devMode);
    }

    public void init(Activity activity, final InitCallbackListener listener) {
        ChannelSdk.record("SOUGOU init");
        final SogouGameConfig prepared = config;
        main.post(() -> {
            if (prepared == null) {
                listener.initFail(-1, "not prepared");
            } else {
                listener.initSuccess();
            }
        });
    }

    public void login(Activity activity, final LoginCallbackListener listener) {
        final UserInfo user = signIn(activity, "login");
        main.post(() -> listener.loginSuccess(0, user));
    }

    public void switchUser(Activity activity, final SwitchUserListener listener) {
        final UserInfo user = signIn(activity, "switchUser");
        main.post(() -> listener.switchSuccess(0, user));
    }

    public FloatMenu createFloatMenu(Activity activity, boolean show) {
        ChannelSdk.record("SOUGOU createFloatMenu " + show);
        return new FloatMenu();
    }

    public void pay(Activity activity, final PayParam param, final PayCallbackListener listener) {
        ChannelSdk.record("SOUGOU pay " + param);
        final boolean paid = ChannelSdk.isPaid();
        main.post(() -> {
            if (paid) {
                listener.paySuccess("SG" + param.getAppData(), param.getAppData());
            } else {
                listener.payFail(-2, "unpaid", param.getAppData());
            }
        });
    }

    public void exit(final OnExitListener listener) {
        ChannelSdk.record("SOUGOU exit");
        main.post(listener::onCompleted);
    }

    private UserInfo signIn(Activity activity, String call) {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("SOUGOU " + call + " userId=" + user);
        return new UserInfo(user, ChannelSdk.token(user));
    }
}
