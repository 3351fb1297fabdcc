/*
 * Shared by the channel SDK stand-ins (the channel SDKs are not part of this build): who signs
 * in, whether pay goes through, and a record of the calls the plug-in made on them.
 * Sign-in answers the user of the run setting -DchnlUser, else this device's id. Pay answers
 * unpaid unless a test's own call sets it paid.
 */
package standin;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ChannelSdk {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static boolean paid;

    private ChannelSdk() {
    }

    /** For tests only: whether the channel's pay goes through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static String userId(Context context) {
        String user = System.getProperty("chnlUser");
        if (user == null || user.isEmpty()) {
            user = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return user == null || user.isEmpty() ? "device-" + context.getPackageName() : user;
    }

    /** A new sign-in token for the user. */
    public static String token(String userId) {
        return userId + "." + UUID.randomUUID();
    }

    /** Records and prints a call the plug-in made on a channel SDK. */
    public static void record(String call) {
        CALLS.add(call);
        System.out.println("[channel SDK] " + call);
    }

    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }
}
