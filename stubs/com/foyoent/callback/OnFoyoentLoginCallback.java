/*
 * Stand-in for the Foyoent SDK's sign-in callback (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentLoginCallback {
    void onLoginSuccess(FoyoentLoginResult result);

    void onLoginCancel();

    void onLoginFail(String message);
}
