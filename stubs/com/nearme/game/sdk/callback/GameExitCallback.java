/*
 * Stand-in for the OPPO game center SDK's exit callback (the SDK is not part of this build).
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
