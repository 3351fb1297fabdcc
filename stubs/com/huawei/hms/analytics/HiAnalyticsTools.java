/*
 * Stand-in for the HMS analytics tools (HMS is not part of this build): records the call.
 */
package com.huawei.hms.analytics;

import standin.ChannelSdk;

public class HiAnalyticsTools {
    public static void enableLog() {
        ChannelSdk.record("HW analytics enableLog");
    }
}
