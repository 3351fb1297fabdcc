/*
 * Stand-in for the Efun SDK's exit callback (the SDK is not part of this build).
 */
package com.efun.cn.template.utils.callback;

public interface EfunExitListener {
    void exit();

    void onThirdExit();
}
