/*
 * Stand-in for the Yijie (snowfish) online SDK's pay listener (the SDK is not part of this build).
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String result);

    void onFailed(String result);

    void onOderNo(String orderNo);
}
