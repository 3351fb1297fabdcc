/*
 * Stand-in for the Huo SDK's logout listener (the SDK is not part of this build). type: 1 logout,
 * 2 account switch, 3 sign-in expired.
 */
package com.game.sdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
