/*
 * Stand-in for the analytics agent (the analytics SDK is not part of this build): keeps its
 * configuration and the activity in the foreground, and sends nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {
    private static TeaConfig config;
    private static Context resumed;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        resumed = null;
    }

    public static TeaConfig getConfig() {
        return config;
    }

    public static Context getResumed() {
        return resumed;
    }
}
