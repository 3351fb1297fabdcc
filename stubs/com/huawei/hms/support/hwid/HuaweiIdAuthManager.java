/*
 * Stand-in for the HMS HUAWEI ID sign-in entry (HMS is not part of this build): hands out the
 * sign-in service and reads the sign-in screen's result (StandInSignInActivity): success when it
 * carries the signed-in account, else an ApiException.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import standin.ChannelSdk;

public class HuaweiIdAuthManager {
    // This stand-in's own failure code.
    private static final int NOT_SIGNED_IN = 7902;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        ChannelSdk.record("HW sign-in service " + params);
        return new HuaweiIdAuthService(activity, new Intent(activity, StandInSignInActivity.class));
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String account = data.getStringExtra(StandInSignInActivity.ACCOUNT);
        ChannelSdk.record("HW sign-in result account=" + account);
        if (account == null) {
            return new Task<>(null, new ApiException(NOT_SIGNED_IN, "not signed in"));
        }
        // The account is empty here, unlike the real result, which carries the signed-in HUAWEI
        // ID's details.
        return new Task<>(new AuthHuaweiId(), null);
    }
}
