/*
 * Stand-in for the Bilibili game SDK's exit callback (the SDK is not part of this build).
 */
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
