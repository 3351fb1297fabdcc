/*
 * Stand-in for the Dacheng (channel DC) SDK's listener (the SDK is not part of this build): given
 * at init, it gets every later result.
 */
package com.dc.sdk.platform;

import com.dc.sdk.verify.DCToken;

public interface DCInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, DCToken token);

    void onSwitchAccount(DCToken token);

    void onLogout();

    void onPayResult(int code, String msg);
}
