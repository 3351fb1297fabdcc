/*
 * Stand-in for the BDTZ channel SDK's game settings bean (the SDK is not part of this build).
 */
package com.obteren.rsdk.outer.model;

public class GameParamInfo {
    private int gameId;
    private String sdkKey;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    @Override
    public String toString() {
        return "gameId=" + gameId + " sdkKey=" + sdkKey;
    }
}
