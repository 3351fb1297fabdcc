/*
 * Stand-in for the YiXing (Huo) game SDK's sign-in listener (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.listener;

import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callback);

    void loginError(LoginErrorMsg error);
}
