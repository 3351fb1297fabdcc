/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the init result.
 */
package com.ld.sdk.account.api;

public interface InitCallBack {
    void callback(int resultCode, String message);
}
