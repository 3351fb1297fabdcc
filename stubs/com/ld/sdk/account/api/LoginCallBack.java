/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): sign-in results and
 * later account events (code 2: signed out).
 */
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
