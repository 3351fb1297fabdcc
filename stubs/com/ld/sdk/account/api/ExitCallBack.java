/*
 * Stand-in for the LeiDian (LD) game SDK (not part of this build): the exit view's result.
 */
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int code, String msg);
}
