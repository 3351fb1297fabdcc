/*
 * Stand-in for the Foyoent SDK's account switch callback (the SDK calls it when the player switches account in its UI) (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentSwitchAccountCallback {
    void onLoginSuccess(FoyoentLoginResult result);

    void onLoginCancel();

    void onLoginFail(String message);
}
