/*
 * Plain holder for the five values that IPayApi.notifyHuawei takes, in the same order: trade id,
 * channel trade id, purchase token, product id and fee.
 */
package com.alnovio.cooperation.content.bean;

/**
 * A Huawei purchase kept until the back end has been notified of it.
 */
public class HWOrderCacheBean {
    private String tradeId;
    private String chnlTradeId;
    private String purchaseToken;
    private String productId;
    /**
     * A long, matching notifyHuawei's payFee parameter, which sends it as a decimal string.
     */
    private long payFee;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getChnlTradeId() {
        return chnlTradeId;
    }

    public void setChnlTradeId(String chnlTradeId) {
        this.chnlTradeId = chnlTradeId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPayFee() {
        return payFee;
    }

    public void setPayFee(long payFee) {
        this.payFee = payFee;
    }

    @Override
    public String toString() {
        // Lists every field, with payFee as a plain number, for example payFee=600.
        return "HWOrderCacheBean{tradeId=" + tradeId + ", chnlTradeId=" + chnlTradeId + ", purchaseToken="
                + purchaseToken + ", productId=" + productId + ", payFee=" + payFee + "}";
    }
}
