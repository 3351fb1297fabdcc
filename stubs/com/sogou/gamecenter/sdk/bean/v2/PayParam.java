/*
 * Stand-in for the Sogou game center SDK's pay request (the SDK is not part of this build).
 */
package com.sogou.gamecenter.sdk.bean.v2;

public class PayParam {
    private String currency;
    private float rate;
    private String productName;
    private int amount;
    private String appData;
    private boolean appmodes;

    public String getAppData() {
        return appData;
    }

    @Override
    public String toString() {
        return "order=" + appData + " amount=" + amount + " currency=" + currency + " rate=" + rate
                + " product=" + productName + " appmodes=" + appmodes;
    }

    public static class Builder {
        private final PayParam param = new PayParam();

        public Builder setCurrency(String currency) {
            param.currency = currency;
            return this;
        }

        public Builder setRate(float rate) {
            param.rate = rate;
            return this;
        }

        public Builder setProductName(String productName) {
            param.productName = productName;
            return this;
        }

        public Builder setAmount(int amount) {
            param.amount = amount;
            return this;
        }

        public Builder setAppData(String appData) {
            param.appData = appData;
            return this;
        }

        public Builder setAppmodes(boolean appmodes) {
            param.appmodes = appmodes;
            return this;
        }

        public PayParam build() {
            return param;
        }
    }
}
