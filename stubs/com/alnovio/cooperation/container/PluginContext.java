/*
 * Stand-in for the host container's plug-in context. In this build the plug-in's resources are
 * the app's, so it only wraps the given context.
 */
package com.alnovio.cooperation.container;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginContext extends ContextWrapper {
    public PluginContext(Context base, String pluginPackage) {
        super(base);
    }
}
