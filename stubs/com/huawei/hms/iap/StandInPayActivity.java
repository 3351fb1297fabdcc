/*
 * Stand-in for the HMS store's cashier screen (HMS is not part of this build), started for a
 * result through the purchase status. It answers at once: return code 60051 when the product
 * is still owned (bought, not consumed), 60000 (cancelled) unless standin.ChannelSdk.isPaid(),
 * else 0 with the purchase data, signed SHA256withRSA with a test key made for this build (its
 * public half is pay_pub_key in assets/ttsdk/channel/HW.properties); the purchase stays owned.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import standin.ChannelSdk;

public class StandInPayActivity extends Activity {
    private static final String TEST_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCsLxZAxzYff1Cf63kH5mN0dMZdHHcH7dzAmZrrmaWcDwvcY/x0G2HAnIVkqOF6Tqzk0/TsHfkOHypEXfXZfnQ1qYWAVfz4qlJDiAKlLJrHXsi0IY//3ji8R6d6yol+jySLmwQRUwWGd1r3Z9QAvtL/x8CLgTiBw3zWDLK7LyuHcfU0MnGAS9VRBMzsNjJbIhk19US3Iv+D0UY1eyypLnF2+ItxGpXtyNapN/Nojph5diSMXVD/w/+2YtkSo0u3QWNTno8ilwqDLkQ891ohLUxdMnymxLZJYRfgNd6znvPiI3qEnFpQWNYM70VtHC7d/s32/ADBlMxRvdrVFYLGGzRlWsDRKIMKsgYXH3dRx3C4MyJvTHJUmSr9gZp8pMrRQz3epwYNUOVvrPZYPJaSLABx45HyS8k3cCamEkijWe+8nMU9HQMxt4ZzKS1ZBZKG1jNg5OK8Jd0yRrf0mCgQ6ZDGo59WwkaEnYLZCRXWlr1Ds27MRnB4mCBk0eChSk1m34womQk/20pA6Ltpz+o2LdyPkAFh8nfeyFsa16TWEzRlTDYTiPZjDuPE868nKtxnff6nKNchDwIh5zUN9JgQTqjCL8dbAkmRUZ7CTR03RBb//Qj5b9hFPGl6quq9pTP4oDCfSerEpH/Yt3sAs/bsT3PwtoKGe3NkD5Z8TswKelFxLTPi8xkQNZWHJBLGfWGsr8vwqcbwsEdsiSjsOtGjRBVuw2XWWBKwHeZ66C74PPqEyv/Ltn9GWsxanv1xUIsZ7+L3xiYrhcU1kq0hDJ5TeV++IGTK2J52azCFj94IkHpHVAdQIgx9OhxPpFuI9Jb37+0tPfgWYe+Cm+Md87OPeRwss8emMzNqCpFKVcJ+/MVKhQUNkVra/eXsHv5NFDrdvsksH9ggfoRAp+yQj4ob9d0VmKlzCsnqw80VOt+MBbu6ynXqgJemKNKvbSLIH5IH8ugK0+3u+Oh4irqm588L2CjVTWu7xlBFFlG5j+wcGdnlB+5UCwmZMRJHVSYwB8rXKSH7HhlbBvDGUEQeUtyiU0FEEmCEsVYhdoIrVvG+XPXlCLxEHRegsaXYnhG4IGfYWOfRBPQJAnsCmKSDet1CVv3HGDhEV0C+mmgzy/inPEfXyNJ+uQ+cCZ2faOJD+r2sUlHwytovGXVJx61zvzjshEcFUadoRtdPRoqsBLPjSNYHxzutOZv7+IXPJXCZrLQEF7xQxW188XTTrVG7X63ZaPuAgExgrsKoJgBUiszPi+iFQ+LXoNvqbgRjgflQesLu8dkgJW3A7i4kV2FmqrjOFeIMPcJYyDCB+/maZ65I6AxwW1XhnjvH36UDFOmZaffHrwQryaQFY67Pa4l0M3NW4KmQAd5SrcrnBRwKI/b0x7+nwlYWWIszwGmeXtVYRHQHGgKJnrh8SHeWgCeM7xjFrySln9ies6ZrcaWfrCEePRgyr4k5kcbaGPAt3Prs5AWFFYk40XergmwBMsoRyeO25y/thxq6oAcfEKLeo/3Hsaup+rc8lFo0bK2tzoORtaq+AD71h75CfniPDUepi85BQ33eVcNHSiS31TLWhbG=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        String payload = getIntent().getStringExtra("developerPayload");
        Intent result = new Intent();
        if (owned(productId)) {
            result.putExtra("returnCode", 60051);
            ChannelSdk.record("HW cashier order=" + payload + " product owned");
        } else if (!ChannelSdk.isPaid()) {
            result.putExtra("returnCode", 60000);
            ChannelSdk.record("HW cashier order=" + payload + " cancelled");
        } else {
            String token = UUID.randomUUID().toString();
            String orderId = "HW" + token.replace("-", "").substring(0, 16);
            try {
                // These six keys are all the purchase data holds, where HMS purchase data also
                // carries the package name, purchase time, currency and more.
                String data = new JSONObject().put("orderId", orderId).put("productId", productId)
                        .put("price", getIntent().getLongExtra("price", 0)).put("purchaseToken", token)
                        .put("developerPayload", payload).put("purchaseState", 0).toString();
                String signature = sign(data);
                IapClient.OWNED.put(token, new String[]{data, signature, productId});
                result.putExtra("returnCode", 0).putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ChannelSdk.record("HW cashier order=" + payload + " paid chnlOrder=" + orderId);
        }
        setResult(result.getIntExtra("returnCode", -1) == 0 ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private static boolean owned(String productId) {
        synchronized (IapClient.OWNED) {
            for (String[] purchase : IapClient.OWNED.values()) {
                if (purchase[2].equals(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(android.util.Base64.decode(TEST_PRIVATE_KEY, android.util.Base64.DEFAULT))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
    }
}
