/*
 * Stand-in for the Efun SDK's init result callback (the SDK is not part of this build).
 */
package com.efun.cn.template.utils.callback;

public interface EfunInitCallback {
    void success();

    void fail();
}
