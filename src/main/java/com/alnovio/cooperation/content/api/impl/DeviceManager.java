/*
 * Computes the resolution string from an Activity's display metrics and keeps it for later reads.
 */
package com.alnovio.cooperation.content.api.impl;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.alnovio.cooperation.content.api.def.IDeviceApi;

class DeviceManager implements IDeviceApi {

    /**
     * Starts empty, so getResolution returns "" rather than null before the first setResolution.
     */
    private String resolution = "";

    @Override
    public String getResolution() {
        return resolution;
    }

    @Override
    public void setResolution(Activity context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first; a 1080 by 2340 screen gives "1080*2340". Each call overwrites the
        // previous value.
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
