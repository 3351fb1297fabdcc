/*
 * Stand-in for the Jinwan (Sjyx) SDK's exit callback (the SDK is not part of this build).
 */
package com.jinwan.common;

public interface ExitListener {
    void fail(String message);

    void ExitSuccess(String message);
}
