/*
 * Stand-in for the FAN channel SDK's role bean (the SDK is not part of this build).
 */
package com.yaoyue.release.model;

public class GameInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String zoneId;
    private String zoneName;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "role=" + roleId + " " + roleName + " level=" + roleLevel + " server=" + serverId + " zone=" + zoneId
                + " " + zoneName + " vip=" + vipLevel;
    }
}
