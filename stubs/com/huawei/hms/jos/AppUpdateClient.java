/*
 * Stand-in for the HMS app update client (HMS is not part of this build). The stand-in store
 * holds no newer version of any app, so the check answers, on the main looper, update info
 * without an upgrade (status 0 and fail cause 0 are this stand-in's "no update").
 */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import standin.ChannelSdk;

public class AppUpdateClient {
    AppUpdateClient() {
    }

    public void checkAppUpdate(Activity activity, final CheckUpdateCallBack callBack) {
        ChannelSdk.record("HW check update app=" + activity.getPackageName());
        // Always no update, unlike the real client, which asks the store.
        final Intent info = new Intent().putExtra("status", 0).putExtra("failcause", 0).putExtra("failreason", "no update");
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(info));
    }

    /**
     * Shows no dialog, unlike the real one.
     */
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean mustUpdate) {
        ChannelSdk.record("HW update dialog mustUpdate=" + mustUpdate);
    }
}
