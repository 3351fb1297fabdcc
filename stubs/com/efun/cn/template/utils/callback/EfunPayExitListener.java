/*
 * Stand-in for the Efun SDK's listener for a pay screen closed unpaid (the SDK is not part of this build).
 */
package com.efun.cn.template.utils.callback;

public interface EfunPayExitListener {
    void onExit();
}
