/*
 * Stand-in for the Efun SDK's logout callback (the SDK calls it when the player signs out in its UI) (the SDK is not part of this build).
 */
package com.efun.cn.template.utils.callback;

public interface EfunLogoutCallback {
    void success();

    void fail();
}
