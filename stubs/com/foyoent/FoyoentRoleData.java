/*
 * Stand-in for the Foyoent SDK's role report (the SDK is not part of this build).
 */
package com.foyoent;

public class FoyoentRoleData {
    private int dataType;
    private String roleLevelUpTime;
    private String roleId;
    private String roleLevel;
    private String roleCreateTime;
    private String roleName;
    private String roleBalance;
    private String partyName;
    private String serverId;
    private String serverName;
    private String roleVipLevel;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    @Override
    public String toString() {
        return "type=" + dataType + " server=" + serverId + "/" + serverName + " roleId=" + roleId + " role=" + roleName
                + " level=" + roleLevel + " vip=" + roleVipLevel + " balance=" + roleBalance + " party=" + partyName
                + " created=" + roleCreateTime + " levelUp=" + roleLevelUpTime;
    }
}
