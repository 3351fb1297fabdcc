/*
 * Stand-in for the LJ (TT) game SDK's pay order (the SDK is not part of this build).
 */
package com.rennonix.gamesdk.outer.model;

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

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + cpFee + " subject=" + subject + " body=" + body + " server="
                + serverId + " exInfo=" + exInfo + " payMethod=" + payMethod + " chargeDate=" + chargeDate
                + " callbackUrl=" + cpCallbackUrl;
    }
}
