/*
 * Stand-in for the YiXing (Huo) game SDK's role report callback (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
