/*
 * Stand-in for the Dacheng (channel DC) SDK's exit listener (the SDK is not part of this build).
 */
package com.dc.sdk.platform;

public interface DCExitListener {
    void onGameExit();
}
