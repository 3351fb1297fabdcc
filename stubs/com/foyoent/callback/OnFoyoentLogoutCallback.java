/*
 * Stand-in for the Foyoent SDK's logout callback (the SDK calls it when the player signs out in its UI) (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentLogoutCallback {
    void onLogoutSuccess();

    void onLogoutFail(String message);
}
