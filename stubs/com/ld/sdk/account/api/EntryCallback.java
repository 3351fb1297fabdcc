/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the enterGame result.
 */
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int resultCode, String desc);
}
