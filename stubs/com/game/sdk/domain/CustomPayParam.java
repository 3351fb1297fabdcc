/*
 * Stand-in for the Huo SDK's pay order (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class CustomPayParam {
    private String cpOrderId;
    private float productPrice;
    private int productCount;
    private String productId;
    private String productName;
    private String productDesc;
    private int exchangeRate;
    private String currencyName;
    private String ext;
    private RoleInfo roleinfo;

    public void setCp_order_id(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProduct_price(float productPrice) {
        this.productPrice = productPrice;
    }

    public void setProduct_count(int productCount) {
        this.productCount = productCount;
    }

    public void setProduct_id(String productId) {
        this.productId = productId;
    }

    public void setProduct_name(String productName) {
        this.productName = productName;
    }

    public void setProduct_desc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setExchange_rate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCurrency_name(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleinfo(RoleInfo roleinfo) {
        this.roleinfo = roleinfo;
    }

    @Override
    public String toString() {
        return "order=" + cpOrderId + " amount=" + productPrice + " count=" + productCount + " product=" + productId
                + " name=" + productName + " desc=" + productDesc + " rate=" + exchangeRate + " currency="
                + currencyName + " ext=" + ext + " role={" + roleinfo + "}";
    }
}
