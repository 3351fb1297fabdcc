/*
 * Stand-in for the Baidu game SDK's result callback (the SDK is not part of this build).
 */
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
