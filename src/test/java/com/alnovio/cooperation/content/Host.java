/*
 * Drives DefaultSDKImpl as the container does, around one Robolectric Activity built at
 * construction after BackEnd has started. Each call method creates an Answer, invokes the SDK and
 * blocks in waitFor, which idles the main looper in 10 ms steps until the answer arrives or
 * WAIT_MS passes. The newest Host is kept in a static field, so the static waitFor can also
 * forward the results of screens the game Activity started. init comes first, since it performs
 * prepare and answers any permission request it raises.
 */
package com.alnovio.cooperation.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackEnd;
import standin.ChannelSdk;

/**
 * Plays the container under Robolectric: the game Activity, DefaultSDKImpl, and the calls the
 * container makes, granting permissions as a user would and idling the main looper while it
 * waits for an answer. While it waits it also plays the system's part for a screen the game
 * Activity started for a result: it runs that screen and forwards its result to
 * onActivityResult, as the container forwards the game Activity's results.
 */
public class Host {
    /**
     * Upper bound, in milliseconds, on every wait; a call that never answers returns after about
     * 15 seconds with its Answer still not done.
     */
    public static final long WAIT_MS = 15000;

    public final Activity activity;
    public final DefaultSDKImpl sdk = new DefaultSDKImpl();
    /**
     * Set by each constructor, so waitFor forwards results only for the most recently built Host.
     */
    private static Host current;
    /** Whether waiting forwards the results of the screens started for a result; a test may hold them. */
    public boolean forwardResults = true;

    public Host() throws Exception {
        BackEnd.start();
        // setup takes the Activity through create, start and resume, so the SDK sees a running
        // screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        current = this;
    }

    /**
     * Runs the screens started for a result (each answers in onCreate) and forwards their results;
     * the system's permission screen is answered by init.
     */
    private void returnResults() {
        ShadowActivity.IntentForResult started;
        // Each poll removes one recorded start, so every started screen is run exactly once.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Starts that name no component class have nothing to build here and are skipped.
            if (started.intent.getComponent() == null) {
                continue;
            }
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The screen answers in onCreate, so building it up to create is enough before its
            // result code and intent are read.
            ShadowActivity result = shadowOf(Robolectric.buildActivity(screen, started.intent).create().get());
            sdk.onActivityResult(activity, started.requestCode, result.getResultCode(), result.getResultIntent());
        }
    }

    /** One callback's answer. */
    public static class Answer<T> implements SdkCallback<T> {
        /**
         * Written last and volatile, so a thread that sees done as true also sees the code and
         * data set before it.
         */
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
        // A new request object means init asked for permissions; comparing references catches it
        // even when the same permissions were asked for before.
        if (request != before) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            // PERMISSION_GRANTED is 0, so for two requested permissions the SDK receives {0, 0}.
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, granted);
        }
        return await(answer);
    }

    public Answer<String> login() {
        // call starts the login and returns its Answer at once; await then waits on it.
        return await(call(answer -> sdk.login(activity, "", answer)));
    }

    public Answer<String> pay(PayInfo info) {
        return await(call(answer -> sdk.pay(activity, info, answer)));
    }

    /** uninit; where the plug-in asks to confirm the exit in a dialog, the user confirms. */
    public Answer<String> uninit() {
        return uninit(new Answer<>());
    }

    /** uninit; where the adapter asks to confirm the exit in a dialog, presses the -DexitButton (default positive). */
    public Answer<String> uninit(Answer<String> answer) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        sdk.uninit(activity, answer);
        // Stops waiting at whichever comes first: the answer, or an alert dialog newer than the
        // one showing before uninit.
        waitFor(() -> answer.done || ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (!answer.done && confirm != before && confirm.isShowing()) {
            // "neutral" and "negative" choose those buttons; any other value, the default
            // included, presses the positive one.
            String button = System.getProperty("exitButton", "positive");
            confirm.getButton(button.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL
                    : button.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return await(answer);
    }

    /** The back end's last request to this path, "path {params}", or null. */
    public static String lastRequest(String path) {
        // The trailing space keeps "/v2/user" from matching "/v2/user/bind"; reduce keeps the last
        // match.
        return BackEnd.requests().stream().filter(r -> r.startsWith(path + " ")).reduce((a, b) -> b).orElse(null);
    }

    /** The last call the plug-in made on a channel SDK stand-in. */
    public static String lastCall() {
        List<String> calls = ChannelSdk.calls();
        // Throws IndexOutOfBoundsException when no call has been recorded.
        return calls.get(calls.size() - 1);
    }

    public static PayInfo payInfo(float amount) {
        PayInfo info = new PayInfo();
        info.setCpFee(amount);
        info.setSubject("60 gems");
        info.setBody("a pack of 60 gems");
        // The millisecond clock gives each order its own trade number, unless two are built in the
        // same millisecond.
        info.setCpTradeNo("cp" + System.currentTimeMillis());
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setServerId(3);
        info.setServerName("S3");
        info.setExInfo(System.getProperty("exInfo", ""));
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
        // Each round advances the looper's clock by 10 ms and sleeps 10 real ms, so posted delays
        // run close to their real time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (current != null && current.forwardResults) {
                current.returnResults();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt restores the thread's interrupt flag and reports not done.
                return false;
            }
        }
        // A final idle runs whatever has become due, and the result reads done again, so a timeout
        // returns false.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
