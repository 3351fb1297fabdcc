/*
 * Stand-in for the Yijie (snowfish) online SDK's init listener (the SDK is not part of this build).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String status, String message);
}
