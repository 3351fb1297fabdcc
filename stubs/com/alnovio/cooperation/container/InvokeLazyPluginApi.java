/*
 * Stand-in for the host container's lazy plug-in loader interface (the container is not part
 * of this build).
 */
package com.alnovio.cooperation.container;

public interface InvokeLazyPluginApi {
    void lazyLoad(String plugin);

    void execute(String plugin, String className);
}
