/*
 * Stand-in for the YiXing (Huo) game SDK's logout listener (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int state, String success, String msg);

    void logoutError(int state, String success, String msg);
}
