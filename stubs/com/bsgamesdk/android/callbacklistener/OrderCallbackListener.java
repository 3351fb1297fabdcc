/*
 * Stand-in for the Bilibili game SDK's pay callback (the SDK is not part of this build).
 */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String cpTradeNo, String bsTradeNo);

    void onFailed(String payOutTradeNo, BSGameSdkError error);

    void onError(String payOutTradeNo, BSGameSdkError error);
}
