/*
 * Stand-in for the Yijie (snowfish) online SDK's exit listener (the SDK is not part of this build).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onSDKExit(boolean exit);

    void onNoExiterProvide();
}
