/*
 * Stand-in for the HMS game services client (HMS is not part of this build): init is recorded.
 */
package com.huawei.hms.jos;

import android.app.Activity;

import standin.ChannelSdk;

public class JosAppsClient {
    private final Activity activity;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // Only records; the real init starts game services.
        ChannelSdk.record("HW init app=" + activity.getPackageName());
    }
}
