/*
 * Stand-in for the Huo SDK's role info (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class RoleInfo {
    private String ctime;
    private String mtime;
    private String partyName;
    private float balance;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private int roleVip;
    private String serverId;
    private String serverName;
    private int roleType;

    public void setRolelevel_ctime(String ctime) {
        this.ctime = ctime;
    }

    public void setRolelevel_mtime(String mtime) {
        this.mtime = mtime;
    }

    public void setParty_name(String partyName) {
        this.partyName = partyName;
    }

    public void setRole_balence(float balance) {
        this.balance = balance;
    }

    public void setRole_id(String roleId) {
        this.roleId = roleId;
    }

    public void setRole_level(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRole_name(String roleName) {
        this.roleName = roleName;
    }

    public void setRole_vip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setServer_name(String serverName) {
        this.serverName = serverName;
    }

    public void setRole_type(int roleType) {
        this.roleType = roleType;
    }

    @Override
    public String toString() {
        return "type=" + roleType + " id=" + roleId + " name=" + roleName + " level=" + roleLevel + " vip=" + roleVip
                + " server=" + serverId + " " + serverName + " ctime=" + ctime + " mtime=" + mtime + " party="
                + partyName + " balance=" + balance;
    }
}
