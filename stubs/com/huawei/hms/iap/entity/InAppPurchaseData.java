/*
 * Stand-in for the HMS purchase data (HMS is not part of this build): read from the JSON the
 * stand-in store writes for a purchase (keys orderId, productId, price, purchaseToken,
 * developerPayload, purchaseState; state 0 is purchased).
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only these getters exist here; the HMS class also reads package name, purchase time, currency
 * and more.
 */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public long getPrice() {
        return json.optLong("price");
    }
}
