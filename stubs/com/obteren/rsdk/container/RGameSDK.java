/*
 * Stand-in for the BDTZ channel SDK (not part of this build). init forgets any earlier sign-in.
 * Sign-in answers 0 with the run's user and a new session; logout ends the session and answers
 * the logout listener with 0; pay answers 1 (unpaid) unless a test sets it paid
 * (standin.ChannelSdk); uninit answers 0. Results come back on the main looper.
 */
package com.obteren.rsdk.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obteren.rsdk.outer.IOperateCallback;
import com.obteren.rsdk.outer.model.GameParamInfo;
import com.obteren.rsdk.outer.model.PaymentInfo;

import standin.ChannelSdk;

public class RGameSDK {
    private static final RGameSDK INSTANCE = new RGameSDK();
    private String uid;
    private String session;
    private IOperateCallback<String> logoutListener;

    public static RGameSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, GameParamInfo info, boolean debug, int orientation,
                     IOperateCallback<String> callback) {
        uid = null;
        session = null;
        ChannelSdk.record("BDTZ init " + info + " orientation=" + orientation);
        answer(callback, 0, "init success");
    }

    public void uninit(Context context, IOperateCallback<String> callback) {
        ChannelSdk.record("BDTZ uninit");
        logoutListener = null;
        answer(callback, 0, "exit");
    }

    public void login(Activity activity, IOperateCallback<String> callback) {
        uid = ChannelSdk.userId(activity);
        session = ChannelSdk.token(uid);
        ChannelSdk.record("BDTZ login uid=" + uid);
        answer(callback, 0, "login success");
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    public void logout() {
        ChannelSdk.record("BDTZ logout uid=" + uid);
        uid = null;
        session = null;
        if (logoutListener != null) {
            answer(logoutListener, 0, "logout success");
        }
    }

    public void setLogoutListener(IOperateCallback<String> listener) {
        logoutListener = listener;
    }

    public boolean isLogin() {
        return uid != null;
    }

    public void pay(Activity activity, PaymentInfo info, IOperateCallback<String> callback) {
        ChannelSdk.record("BDTZ pay " + info);
        boolean paid = ChannelSdk.isPaid();
        answer(callback, paid ? 0 : 1, paid ? "paid" : "unpaid");
    }

    public void onResume(Activity activity) {
        ChannelSdk.record("BDTZ onResume");
    }

    public void onPause(Activity activity) {
        ChannelSdk.record("BDTZ onPause");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("BDTZ onActivityResult requestCode=" + requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdk.record("BDTZ onRequestPermissionsResult requestCode=" + requestCode);
    }

    private static void answer(final IOperateCallback<String> callback, final int state, final String data) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(state, data));
    }
}
