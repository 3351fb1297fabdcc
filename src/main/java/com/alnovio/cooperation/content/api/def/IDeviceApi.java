/*
 * Keeps the screen resolution: setResolution reads it from an Activity, and getResolution returns
 * it.
 */
package com.alnovio.cooperation.content.api.def;

import android.app.Activity;

public interface IDeviceApi extends IApiWrapping {
    String getResolution();

    void setResolution(Activity context);
}
