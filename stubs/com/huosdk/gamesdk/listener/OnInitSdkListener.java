/*
 * Stand-in for the YiXing (Huo) game SDK's init result (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String msg, String code);

    void initError(String msg, String code);
}
