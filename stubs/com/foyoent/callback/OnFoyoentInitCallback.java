/*
 * Stand-in for the Foyoent SDK's init callback (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentInitCallback {
    void onInitSuccess();

    void onInitFail(String message);
}
