/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the charge view's result.
 */
package com.ld.sdk.account.api;

public interface PayCallback {
    void callback(int resultCode, String uid, String message, String timestamp, String desc);
}
