/*
 * Stand-in for the OPPO game center SDK (not part of this build). Sign-in answers the run's
 * user; pay answers unpaid unless a test sets it paid (standin.ChannelSdk); exit answers
 * exitGame. Results come back on the main looper, as the SDK's UI would give them.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ChannelSdk;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String ssoid;
    private static String nextTokenReply;

    public static void init(String appSecret, Context context) {
        INSTANCE.context = context;
        ChannelSdk.record("OPPO init appSecret=" + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity activity, final ApiCallback callback) {
        ssoid = ChannelSdk.userId(context);
        ChannelSdk.record("OPPO login ssoid=" + ssoid);
        main.post(() -> callback.onSuccess("login success"));
    }

    /** For tests only: the reply the next doGetTokenAndSsoid gives in place of the token and ssoid. */
    public static void setNextTokenReply(String reply) {
        nextTokenReply = reply;
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        final String reply = nextTokenReply;
        nextTokenReply = null;
        if (reply != null) {
            main.post(() -> callback.onSuccess(reply));
            return;
        }
        if (ssoid == null) {
            main.post(() -> callback.onFailure("not signed in", 1004));
            return;
        }
        try {
            final String json = new JSONObject().put("token", ChannelSdk.token(ssoid)).put("ssoid", ssoid).toString();
            main.post(() -> callback.onSuccess(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void doPay(Activity activity, PayInfo payInfo, final ApiCallback callback) {
        ChannelSdk.record("OPPO pay " + payInfo);
        final boolean paid = ChannelSdk.isPaid();
        main.post(() -> {
            if (paid) {
                callback.onSuccess("paid");
            } else {
                callback.onFailure("unpaid", 1010);
            }
        });
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        ChannelSdk.record("OPPO report " + param);
        main.post(() -> callback.onSuccess(""));
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        ChannelSdk.record("OPPO exit");
        main.post(callback::exitGame);
    }

    public void onResume(Activity activity) {
        ChannelSdk.record("OPPO onResume");
    }

    public void onPause() {
        ChannelSdk.record("OPPO onPause");
    }
}
