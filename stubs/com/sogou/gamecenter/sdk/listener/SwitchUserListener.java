/*
 * Stand-in for the Sogou game center SDK's user switch callback (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface SwitchUserListener {
    void switchFail(int code, String msg);

    void switchSuccess(int code, UserInfo userInfo);
}
