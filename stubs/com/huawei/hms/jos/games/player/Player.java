/*
 * Stand-in for the HMS player (HMS is not part of this build): id, sign, sign time and level.
 */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String playerSign;
    private final String signTs;

    public Player(String playerId, String playerSign, String signTs) {
        this.playerId = playerId;
        this.playerSign = playerSign;
        this.signTs = signTs;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    /** A new account's level: the stand-in keeps no game progress. */
    public int getLevel() {
        return 0;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", signTs=" + signTs + "}";
    }
}
