/*
 * Stand-in for the BDTZ channel SDK's pay request bean (the SDK is not part of this build).
 */
package com.obteren.rsdk.outer.model;

public class PaymentInfo {
    private String body;
    private Float cpFee;
    private String cpOrderId;
    private String serverId;
    private String exInfo;
    private String subject;
    private String cpCallbackUrl;
    private String payMethod;
    private String chargeDate;
    private String roleName;
    private String roleId;
    private String serverName;

    public void setBody(String body) {
        this.body = body;
    }

    public void setCpFee(Float cpFee) {
        this.cpFee = cpFee;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCpCallbackUrl(String cpCallbackUrl) {
        this.cpCallbackUrl = cpCallbackUrl;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + cpFee + " subject=" + subject + " body=" + body + " exInfo=" + exInfo
                + " role=" + roleId + " " + roleName + " server=" + serverId + " " + serverName + " payMethod="
                + payMethod + " chargeDate=" + chargeDate + " callbackUrl=" + cpCallbackUrl;
    }
}
