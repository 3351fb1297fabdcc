/*
 * Stand-in for the Yijie (snowfish) online SDK's login listener (the SDK is not part of this build).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object extra);

    void onLoginFailed(String status, Object extra);

    void onLogout(Object extra);
}
