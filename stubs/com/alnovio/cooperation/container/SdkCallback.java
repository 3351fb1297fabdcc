/*
 * Stand-in for the host container's result callback (the container is not part of this build).
 */
package com.alnovio.cooperation.container;

public interface SdkCallback<T> {
    void onCallback(int code, T data);
}
