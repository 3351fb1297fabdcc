/*
 * Stand-in for the HMS in-app purchase client (HMS is not part of this build). It plays the
 * store: a product id ending in a number is a product priced at that number (in fen), any other
 * id is no product. createPurchaseIntent answers a status whose resolution is the store's
 * cashier (StandInPayActivity), which the caller starts for a result. A paid purchase stays
 * owned, listed by obtainOwnedPurchases, until consumeOwnedPurchase consumes it; like the
 * store's server, the list outlives a start of the app. Every call is recorded.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ChannelSdk;

public class IapClient {
    // This stand-in's own failure codes.
    private static final int NO_RESULT = 60900;
    private static final int NO_SUCH_PRODUCT = 60901;
    private static final int NOT_OWNED = 60902;
    /** Owned purchases by purchase token: {purchase data, signature, product id}. */
    static final Map<String, String[]> OWNED = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike HMS, which lists only purchases of the request's price type and may page them by
     * continuation token, this lists every owned purchase in one answer and only records the price
     * type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (OWNED) {
            for (String[] purchase : OWNED.values()) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
        }
        ChannelSdk.record("HW owned purchases priceType=" + req.getPriceType() + " count=" + data.size());
        return new Task<>(new OwnedPurchasesResult(data, signatures), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        long price = price(req.getProductId());
        ChannelSdk.record("HW pay order=" + req.getDeveloperPayload() + " amount=" + (price < 0 ? "none" : price)
                + " product=" + req.getProductId() + " priceType=" + req.getPriceType());
        if (price < 0) {
            return new Task<>(null, new IapApiException(new Status(NO_SUCH_PRODUCT, "no such product", null), NO_SUCH_PRODUCT));
        }
        Intent cashier = new Intent(activity, StandInPayActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("price", price);
        return new Task<>(new PurchaseIntentResult(new Status(0, "success", cashier)), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String[] purchase = OWNED.remove(req.getPurchaseToken());
        ChannelSdk.record("HW consume token=" + req.getPurchaseToken() + (purchase == null ? " not owned" : ""));
        if (purchase == null) {
            return new Task<>(null, new IapApiException(new Status(NOT_OWNED, "not owned", null), NOT_OWNED));
        }
        return new Task<>(new ConsumeOwnedPurchaseResult(purchase[0]), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", NO_RESULT),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    /** The product's price in fen, -1 when the id names no product. */
    static long price(String productId) {
        // HMS takes prices from its product catalog, but here the id's trailing digits are the
        // price: "coins_600" gives 600 and "coins" gives -1. A longer run of digits keeps only its
        // last 15, so parseLong cannot overflow.
        Matcher number = Pattern.compile("(\\d{1,15})$").matcher(productId == null ? "" : productId);
        return number.find() ? Long.parseLong(number.group(1)) : -1;
    }
}
