/*
 * Stand-in for the BDTZ channel SDK's result callback (the SDK is not part of this build).
 */
package com.obteren.rsdk.outer;

public interface IOperateCallback<T> {
    void onResult(int state, T data);
}
