/*
 * Stand-in for the OPPO game center SDK's role report (the SDK is not part of this build).
 */
package com.nearme.game.sdk.common.model.biz;

public class ReportUserGameInfoParam {
    private final String gameId;
    private final String service;
    private final String role;
    private final String grade;

    public ReportUserGameInfoParam(String gameId, String service, String role, String grade) {
        this.gameId = gameId;
        this.service = service;
        this.role = role;
        this.grade = grade;
    }

    @Override
    public String toString() {
        return "gameId=" + gameId + " server=" + service + " role=" + role + " level=" + grade;
    }
}
