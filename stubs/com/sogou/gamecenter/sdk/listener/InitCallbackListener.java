/*
 * Stand-in for the Sogou game center SDK's init callback (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int errorCode, String message);
}
