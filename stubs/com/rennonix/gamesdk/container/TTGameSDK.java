/*
 * Stand-in for the LJ (TT) game SDK (not part of this build). Sign-in answers the run's user;
 * pay answers unpaid unless a test sets it paid (standin.ChannelSdk); logout tells the logout
 * listener; exit answers that the game may exit. Results come back on the main looper, as the
 * SDK's UI would give them.
 */
package com.rennonix.gamesdk.container;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.OrderInfo;
import com.rennonix.gamesdk.outer.model.PaymentInfo;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.Map;

import standin.ChannelSdk;

public class TTGameSDK {
    private static final TTGameSDK INSTANCE = new TTGameSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IOperateCallback<String> logoutListener;
    private String uid;
    private String session;

    public static TTGameSDK defaultSDK() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, int orientation, Log.LogLevel level, boolean debug, GameParamInfo info,
                        final IOperateCallback<String> callback) {
        ChannelSdk.record("LJ init orientation=" + orientation + " log=" + level + " debug=" + debug);
        main.post(() -> callback.onResult(0, "init success"));
    }

    public void exitSDK(Context context, final IOperateCallback<String> callback) {
        ChannelSdk.record("LJ exit");
        main.post(() -> callback.onResult(0, "exit"));
    }

    public void login(Activity activity, final IOperateCallback<String> callback, String extra) {
        uid = ChannelSdk.userId(activity);
        session = ChannelSdk.token(uid);
        ChannelSdk.record("LJ login uid=" + uid);
        main.post(() -> callback.onResult(0, "login success"));
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    public boolean isLogin() {
        return uid != null;
    }

    public void logout() {
        ChannelSdk.record("LJ logout");
        uid = null;
        session = null;
        final IOperateCallback<String> listener = logoutListener;
        if (listener != null) {
            main.post(() -> listener.onResult(0, "logout success"));
        }
    }

    public void setLogoutNotifyListener(IOperateCallback<String> listener) {
        logoutListener = listener;
    }

    public void createFloatButton(Activity activity) {
        ChannelSdk.record("LJ createFloatButton");
    }

    public void destroyFloatButton(Activity activity) {
        ChannelSdk.record("LJ destroyFloatButton");
    }

    public void pay(PaymentInfo info, Activity activity, final IOperateCallback<OrderInfo> callback) {
        ChannelSdk.record("LJ pay " + info);
        if (ChannelSdk.isPaid()) {
            main.post(() -> callback.onResult(0, new OrderInfo()));
        } else {
            main.post(() -> callback.onResult(1, null));
        }
    }

    public void submitGameRoleInfo(String serverName, String roleId, String roleName, int level) {
        ChannelSdk.record("LJ role server=" + serverName + " id=" + roleId + " name=" + roleName + " level=" + level);
    }

    public void submitExtendData(Map<String, String> data) {
        ChannelSdk.record("LJ extendData " + data);
    }
}
