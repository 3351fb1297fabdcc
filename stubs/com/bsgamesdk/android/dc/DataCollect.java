/*
 * Stand-in for the Bilibili game SDK's data collector (not part of this build): it records the
 * calls and sends nothing.
 */
package com.bsgamesdk.android.dc;

import android.app.Activity;

import com.android.data.sdk.domain.model.DataParamsModel;

import standin.ChannelSdk;

public class DataCollect {
    private static final DataCollect INSTANCE = new DataCollect();

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public void dCInit(Activity activity, DataParamsModel params, String appKey, ExitCallbackListener listener) {
        ChannelSdk.record("BILI dc init " + params);
    }

    public void stop(Activity activity) {
        ChannelSdk.record("BILI dc stop");
    }

    public void appOnline(Activity activity) {
        ChannelSdk.record("BILI dc online");
    }

    public void appOffline(Activity activity) {
        ChannelSdk.record("BILI dc offline");
    }

    public void appDestroy(Activity activity) {
        ChannelSdk.record("BILI dc destroy");
    }
}
