/*
 * Stand-in for the FAN channel SDK's pay request bean (the SDK is not part of this build).
 */
package com.yaoyue.release.model;

public class GamePayInfo {
    private String cpOrderId;
    private String money;
    private String notifyUrl;
    private int productCount;
    private String productId;
    private String productName;
    private String sign;
    private String extInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + money + " product=" + productId + "/" + productName + " count="
                + productCount + " extInfo=" + extInfo + " sign=" + sign + " notifyUrl=" + notifyUrl;
    }
}
