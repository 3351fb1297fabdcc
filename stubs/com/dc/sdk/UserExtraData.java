/*
 * Stand-in for the Dacheng (channel DC) SDK's role data bean (the SDK is not part of this build).
 */
package com.dc.sdk;

public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;
    private String vip;
    private String power;
    private int moneyNum;
    private String professionID;
    private String professionName;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    private long roleLevelUpTime;
    private int roleGender;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    @Override
    public String toString() {
        return "type=" + dataType + " role=" + roleID + " " + roleName + " level=" + roleLevel + " server=" + serverID
                + " " + serverName + " vip=" + vip + " power=" + power + " money=" + moneyNum + " gender=" + roleGender
                + " levelUpTime=" + roleLevelUpTime + " profession=" + professionID + "/" + professionName
                + " party=" + partyID + "/" + partyName + "/" + partyMasterID + "/" + partyMasterName;
    }
}
