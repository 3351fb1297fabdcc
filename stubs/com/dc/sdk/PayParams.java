/*
 * Stand-in for the Dacheng (channel DC) SDK's pay request bean (the SDK is not part of this build).
 */
package com.dc.sdk;

public class PayParams {
    private String cpOrderId;
    private int buyNum;
    private int coinNum;
    private String extension;
    private int price;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String userId;
    private String payNotifyUrl;
    private String signType;
    private String productId;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + price + " buyNum=" + buyNum + " coinNum=" + coinNum + " extension="
                + extension + " product=" + productName + "/" + productDesc + "/" + productId + " role=" + roleId + " "
                + roleName + " level=" + roleLevel + " vip=" + vip + " server=" + serverId + " " + serverName
                + " user=" + userId + " signType=" + signType + " notifyUrl=" + payNotifyUrl;
    }
}
