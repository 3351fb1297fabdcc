/*
 * Stand-in for the host container's pay request bean: the order the game asks the plug-in to pay.
 */
package com.alnovio.cooperation.container.bean;

public class PayInfo {
    private Float cpFee;
    private String subject;
    private String body;
    private String exInfo;
    private String roleId;
    private String roleName;
    private int serverId;
    private String serverName;
    private String cpTradeNo;
    private String payMethod;
    private String chargeDate;

    public Float getCpFee() {
        return cpFee;
    }

    public void setCpFee(Float cpFee) {
        this.cpFee = cpFee;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getChargeDate() {
        return chargeDate;
    }

    @Override
    public String toString() {
        return "PayInfo{cpFee=" + cpFee + ", subject=" + subject + ", cpTradeNo=" + cpTradeNo
                + ", roleId=" + roleId + ", serverId=" + serverId + ", exInfo=" + exInfo + "}";
    }
}
