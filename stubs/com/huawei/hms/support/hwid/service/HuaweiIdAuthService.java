/*
 * Stand-in for the HMS HUAWEI ID sign-in service (HMS is not part of this build): the Intent of
 * the sign-in screen, and sign-out, which completes at once. Calls are recorded.
 */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import standin.ChannelSdk;

public class HuaweiIdAuthService {
    private final Activity activity;
    private final Intent signInIntent;

    public HuaweiIdAuthService(Activity activity, Intent signInIntent) {
        this.activity = activity;
        this.signInIntent = signInIntent;
    }

    public Intent getSignInIntent() {
        ChannelSdk.record("HW sign-in screen");
        return signInIntent;
    }

    public Task<Void> signOut() {
        ChannelSdk.record("HW sign-out app=" + activity.getPackageName());
        return new Task<>(null, null);
    }
}
