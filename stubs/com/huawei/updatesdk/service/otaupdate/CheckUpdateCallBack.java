/*
 * Stand-in for the HMS update SDK's check callback (HMS is not part of this build).
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int i);

    void onUpdateStoreError(int i);
}
