/*
 * Stand-in for the Yezixi game SDK's pay order (the SDK is not part of this build). The price is
 * in fen.
 */
package com.yzx.platfrom.core.plugin.pay;

public class YZXPayParams {
    private String productName;
    private String openid;
    private int price;
    private int buyNum;
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String cpOrderId;
    private String extension1;
    private String sign;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    public String getExtension1() {
        return extension1;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + price + " product=" + productName + " openid=" + openid
                + " server=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName + "/" + roleLevel
                + " ext=" + extension1 + " sign=" + sign;
    }
}
