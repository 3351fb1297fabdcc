/*
 * Stand-in for the HMS analytics entry (HMS is not part of this build): hands out an instance
 * for the activity's app and records the call; it sends nothing.
 */
package com.huawei.hms.analytics;

import android.app.Activity;

import standin.ChannelSdk;

public class HiAnalytics {
    private HiAnalytics() {
    }

    public static HiAnalytics getInstance(Activity activity) {
        ChannelSdk.record("HW analytics instance app=" + activity.getPackageName());
        return new HiAnalytics();
    }
}
