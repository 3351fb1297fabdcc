/*
 * Stand-in for the host container's game info bean (the container is not part of this build).
 */
package com.alnovio.cooperation.container.bean;

public class GameInfo {
    private String gameId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
