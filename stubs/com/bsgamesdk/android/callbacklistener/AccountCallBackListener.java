/*
 * Stand-in for the Bilibili game SDK's account-invalid callback (the SDK is not part of this build).
 */
package com.bsgamesdk.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
