package com.alnovio.cooperation.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.bean.GameInfo;
import com.alnovio.cooperation.container.bean.PayInfo;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.BackEnd;

/**
 * Plays the container under Robolectric: the game Activity, DefaultSDKImpl, and the calls the
 * container makes, granting permissions as a user would and idling the main looper while it
 * waits for an answer.
 */
public class Host {
    public static final long WAIT_MS = 15000;

    public final Activity activity;
    public final DefaultSDKImpl sdk = new DefaultSDKImpl();

    public Host() throws Exception {
        BackEnd.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** One callback's answer. */
    public static class Answer<T> implements SdkCallback<T> {
        public volatile boolean done;
        public int code;
        public T data;

        @Override
        public void onCallback(int code, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }

        @Override
        public String toString() {
            return done ? code + " " + data : "no answer";
        }
    }

    /** prepare, then init for the game id, granting the permissions init asks for. */
    public Answer<String> init(String gameId) {
        sdk.prepare(activity.getApplication());
        GameInfo info = new GameInfo();
        info.setGameId(gameId);
        Answer<String> answer = new Answer<>();
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        sdk.init(activity, info, true, 0, answer);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != before) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, granted);
        }
        return await(answer);
    }

    public Answer<String> login() {
        return await(call(answer -> sdk.login(activity, "", answer)));
    }

    public Answer<String> pay(PayInfo info) {
        return await(call(answer -> sdk.pay(activity, info, answer)));
    }

    /** uninit; an exit the channel asks to confirm in a dialog is confirmed, as a user would. */
    public Answer<String> uninit() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Answer<String> answer = call(a -> sdk.uninit(activity, a));
        waitFor(() -> answer.done || ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (!answer.done && confirm != before && confirm.isShowing()) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(answer);
        }
        return answer;
    }

    public static PayInfo payInfo(float amount) {
        PayInfo info = new PayInfo();
        info.setCpFee(amount);
        info.setSubject("60 gems");
        info.setBody("a pack of 60 gems");
        info.setCpTradeNo("cp" + System.currentTimeMillis());
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setServerId(3);
        info.setServerName("S3");
        info.setExInfo("");
        return info;
    }

    interface Call {
        void run(Answer<String> answer);
    }

    private static Answer<String> call(Call call) {
        Answer<String> answer = new Answer<>();
        call.run(answer);
        return answer;
    }

    public static <T> Answer<T> await(Answer<T> answer) {
        waitFor(() -> answer.done);
        return answer;
    }

    /** Idles the main looper, its clock keeping pace with real time, until done or WAIT_MS. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
