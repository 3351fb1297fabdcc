/*
 * Stand-in for the host container's plug-in repository: in this build the plug-in ships inside
 * the app, so both versions are the app's version name.
 */
package com.alnovio.cooperation.container.bean;

import android.content.Context;
import android.content.pm.PackageManager;

public class PluginRepositories {
    private final String version;

    private PluginRepositories(String version) {
        this.version = version;
    }

    public static PluginRepositories prepare(Context context) {
        try {
            return new PluginRepositories(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new PluginRepositories("");
        }
    }

    public String getSdkVersion() {
        return version;
    }

    public String getCoreVersion() {
        return version;
    }
}
