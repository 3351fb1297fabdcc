/*
 * Stand-in for the Bilibili data collector's exit callback (the SDK is not part of this build).
 */
package com.bsgamesdk.android.dc;

public interface ExitCallbackListener {
    void onExit();
}
