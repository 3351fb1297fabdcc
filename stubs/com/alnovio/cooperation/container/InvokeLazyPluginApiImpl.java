/*
 * Stand-in for the host container's lazy plug-in loader: in this build every plug-in is on the
 * class path, so it loads the named class if present and otherwise logs.
 */
package com.alnovio.cooperation.container;

import com.alnovio.cooperation.container.util.log.Logger;

public class InvokeLazyPluginApiImpl implements InvokeLazyPluginApi {
    private static final String TAG = "InvokeLazyPluginApi";

    @Override
    public void lazyLoad(String plugin) {
        Logger.d(TAG, "lazyLoad " + plugin);
    }

    @Override
    public void execute(String plugin, String className) {
        try {
            Class.forName(className);
            Logger.d(TAG, "execute " + plugin + ": loaded " + className);
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "execute " + plugin + ": no class " + className);
        }
    }
}
