/*
 * Stand-in for the HMS in-app purchase entry (HMS is not part of this build): hands out the
 * client for an activity.
 */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
