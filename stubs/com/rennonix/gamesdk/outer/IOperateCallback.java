/*
 * Stand-in for the LJ (TT) game SDK's result callback (the SDK is not part of this build).
 */
package com.rennonix.gamesdk.outer;

public interface IOperateCallback<T> {
    void onResult(int code, T data);
}
