/*
 * Stand-in for the Huo SDK's role report callback (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
