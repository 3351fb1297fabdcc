/*
 * Stand-in for the host container's order bean, filled by Gson from the back end's createOrder data.
 */
package com.alnovio.cooperation.container.bean;

public class PayResponse {
    private String ssdkTradeNo;
    private String notifyUrl;
    private String extRes;
    private String cpTradeNo;

    public String getSsdkTradeNo() {
        return ssdkTradeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExtRes() {
        return extRes;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }
}
