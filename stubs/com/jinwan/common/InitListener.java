/*
 * Stand-in for the Jinwan (Sjyx) SDK's init callback (the SDK is not part of this build).
 */
package com.jinwan.common;

public interface InitListener {
    void fail(String msg);

    void Success(String msg);
}
