/*
 * Stand-in for the Dacheng (channel DC) SDK's platform (not part of this build). Every result goes
 * to the listener given at init, on the main looper: init answers 1 (done); sign-in answers 4
 * with the run's user, a new sign and the user's real-name record; logout answers onLogout; pay
 * answers 33 (cancelled, unpaid) unless a test sets it paid (standin.ChannelSdk), then 10; exit
 * answers onGameExit. isRealName() is true while the signed-in user has no real-name record, so
 * the game asks for registration.
 */
package com.dc.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dc.sdk.PayParams;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.verify.DCToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;

import standin.ChannelSdk;

public class DCPlatform {
    private static final DCPlatform INSTANCE = new DCPlatform();
    /** The real-name record (JSON text, null for none) the SDK gives with a sign-in; tests may change it. */
    public static String realNameInfo = realNameOf("1990-01-01");
    private DCInitListener listener;
    private DCToken token;

    public static DCPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, DCInitListener initListener) {
        listener = initListener;
        token = null;
        ChannelSdk.record("DC init");
        post(() -> listener.onInitResult(1, "init success"));
    }

    public void login(Activity activity) {
        String user = ChannelSdk.userId(activity);
        token = new DCToken(user, ChannelSdk.token(user), realNameInfo);
        ChannelSdk.record("DC login user=" + user);
        final DCToken signedIn = token;
        post(() -> listener.onLoginResult(4, signedIn));
    }

    public void logout() {
        ChannelSdk.record("DC logout");
        token = null;
        post(() -> listener.onLogout());
    }

    public void pay(Activity activity, PayParams params) {
        ChannelSdk.record("DC pay " + params);
        final boolean paid = ChannelSdk.isPaid();
        post(() -> listener.onPayResult(paid ? 10 : 33, paid ? "paid" : "cancelled"));
    }

    public void submitExtraData(UserExtraData data) {
        ChannelSdk.record("DC role " + data);
    }

    public void exitSDK(final DCExitListener exitListener) {
        ChannelSdk.record("DC exit");
        post(exitListener::onGameExit);
    }

    public boolean isRealName() {
        return token != null && token.getRealNameInfo() == null;
    }

    public void realNameRegister() {
        ChannelSdk.record("DC realNameRegister");
    }

    private static String realNameOf(String birthday) {
        int age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        try {
            return new JSONObject().put("isRealUser", "1").put("birthday", birthday)
                    .put("isEighteen", age >= 18 ? "1" : "0").put("idNumber", "110101" + birthday.replace("-", "") + "0011")
                    .put("age", String.valueOf(age)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
