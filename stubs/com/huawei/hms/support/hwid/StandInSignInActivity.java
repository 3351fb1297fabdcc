/*
 * Stand-in for the HMS HUAWEI ID sign-in screen (HMS is not part of this build), started for a
 * result with the service's sign-in Intent. It signs in the run's user (standin.ChannelSdk.userId)
 * at once and finishes with that account in its result.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.ChannelSdk;

public class StandInSignInActivity extends Activity {
    static final String ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = ChannelSdk.userId(this);
        ChannelSdk.record("HW sign-in user=" + user);
        setResult(RESULT_OK, new Intent().putExtra(ACCOUNT, user));
        finish();
    }
}
