/*
 * Stand-in for the Bilibili game SDK's init callback (the SDK is not part of this build).
 */
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
