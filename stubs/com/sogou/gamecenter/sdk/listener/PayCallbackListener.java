/*
 * Stand-in for the Sogou game center SDK's pay callback (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
    void paySuccess(String orderId, String appData);

    void payFail(int errorCode, String errorMessage, String appData);
}
