/*
 * Stand-in for the Sogou game center SDK's sign-in callback (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
    void loginFail(int errorCode, String message);

    void loginSuccess(int code, UserInfo userInfo);
}
