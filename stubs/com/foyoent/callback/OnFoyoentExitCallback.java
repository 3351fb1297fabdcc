/*
 * Stand-in for the Foyoent SDK's exit callback (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentExitCallback {
    void onExitSuccess();

    void onExitFail(String message);
}
