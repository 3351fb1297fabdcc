/*
 * Stand-in for the FAN channel SDK's callback (the SDK is not part of this build): one instance
 * gets every result.
 */
package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel info);

    void setGameInfoSuccess(String msg);

    void createRoleSuccess();

    void logoutSuccess();

    void paySuccess(String msg);

    void onError(int code, String msg);

    void exitSuccess();
}
