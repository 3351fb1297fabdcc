/*
 * Stand-in for the Baidu game SDK's exit callback (the SDK is not part of this build).
 */
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
