/*
 * Stand-in for the HTC (Jolo) game SDK (not part of this build). Sign-in and pay open the SDK's
 * screen (JoloActivity) for a result, request codes 102 and 103, whose answer reaches the plug-in
 * only through the game Activity's onActivityResult. Pay checks the order's signature with the
 * game's public key and the screen signs its pay answer with the channel's private key; both
 * keys are test data made for this build (their partners are privateKey and appKey in
 * ttsdk/channel/HTC.properties). Logout signs out in the SDK and gives no result.
 */
package com.jolo.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import standin.ChannelSdk;

public class JoloSDK {
    /** The game's public key (X.509), partner of privateKey in HTC.properties: test data. */
    static final String GAME_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4PnbDFOrEEryliAOaLopJDT/kL3GaebGAUCPje8fRoDPb7rzO5lBT55gKMaQDh6CCxczgjSSnrrCFSM6cPRiiKsBgVYr7dXzeFiDpvbrP495WMb/qpZDA+NNL1k0pIESW2wGFVpx+LoFcUVp0PT7bBgAwqrPVsOuL1Wbv/HsLsI5vLyZbnmIUJYP8waVo5Vvc7V/xmj5WElHwUudhep4Jc20NlN0Q6Sjmbsl6/D2qv6T4i6jta1RIeYCBnXVpU1x5Mn65A6x9+pgGjr2y7Bs3+dgaYQqJFSW9JkYAx/VXC/TYWZeOXQJUl1JlA23eIlPTSFcf4ZQjVGwPCMjgEJk0wIDAQAB";
    /** The channel's private key (PKCS#8), partner of appKey in HTC.properties: test data. */
    static final String CHANNEL_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC2mn6oopKgjMuI9/ur+PWk1xd627Oh+IjPHvB9KiRg+kNjYfiDpnaTYOedjvJRfYGXx87xcAPTTWpvbi5GcK564RNBiGu4ltJ7CKxl69suIV4az7ZBBSXcqMaFtZiuEjktsmQ3anB5xE0MVhI9seDBqa+IkB7+ZHJeTVieTXaECkLoYy+rjYcr5E19C1aEziheCRTaJLC4AnRSrRYs4twAR3CwO1Te3i+e7sprqeAWSDf7e/7EzYSYa2UtbaT4beBWdpbeSW0UrLuNK4RhX0tj6RDdE7tVtIxMzM/gbn6+fVhpSKOyrWAP8EZEFAzSsILT25l/Nvi0yOmhF8000BSxAgMBAAECggEAAkMUYrEa35eTtbEB70QwmzfMszZE01kuRq4p/Mu+5h8+vCmWFMY4R1FmvrfeQbF4+SdqpWjsEmjHcs7UW2whBf9crlqxU1Jo+pWyeKCM/a7aCQgXYgnqIwGwB3vm3FcrWdw3hUxrM5L0zZX3+JQuX6L8vFR+uDHuppAb0vnMlOYI39K4t1mQxVn2YJRCoe4C4zRxOR40H8BeePJd1jwnIvoaZC7LvQCKsX2xW5yPWaLSOWF6z8U7v2FxABjdZsfssjMofme9jI/gvBblh/RhEs1/VNPyhQPpwQP5uK9RYlOxbSdf5IX4dizwtl7wtNuK2q4DGfsbFUP2cNR+gOypUQKBgQDnP0h6pzw1F+TJIPKF8SnUlIqBRgHEkRsEWUbjYR80jqPrppJd5B3tDqyNsQdszlXV0dKwviwc6iNMqxqWhpQIYi7kQ40tOELnnvu1gp2RtDrN9hIGXUEVywXG+YKuA8HNQLOMfTb55UyL+LB2mSCCDR+5CEtfYWCF0GwlVvreiQKBgQDKJkKBR8W3xDWWQeGY0FxI70b5obf7KPi9zul9q56ktPb7Rl1rxy9qPMOR4d8lwjV/gOVclAqb4Q2Xp0a2M4CMsXXhMKnhUxQ7luTM8j2oGLne1yb+0Q5cwFRaiZpUDMXOd24d+SrZ2KdDYV3a32kGTah5ZsHkai0G9/8xC2y66QKBgF/lxH7o33T9Jamq+ihFrJ01xIJ7r7v+mP+irl0ZJ8G57YyKFWTOdwKZ9UEFSxj6MGptizw0gUK0blMbGfmWcclQPjX3NZKtJEG9kpDhS8rivQgwpaTyA02wVgL/8guMD1C5Jjx6qNPVHXtmdHeaZPrJyoAHSoqRbV/Q4ShS+9JRAoGAaejhrxoLXNxPtwmNSKLhttSmOuOfoNc2ezuM2WqxE1o8jCmxiGYzUVXEoQnV/9JgdQzzHi3x4PloRaw+P/d7wjq3p+P3HTaJwy6rcTT5WLibqUTQCXE+NRoPF+BAGwkWGbY42ztQWBJKj+LTaXjjbYoCWpibvTBjpuMHsIprzQECgYEA4PUoTZA+B+g3zoiqTVDRRmz3BwECmC2EmecjCsXcwCzuILmtGnBmaDhiwnrY3QOd05NQz9W6uFcCAZKdYJi8hfUk03z9tlnv5WmnDqSKY361OBiHED2++uxHh/XxsGzc9wa1XR3Qf3ts5cWJIgD/NT1CAshcGe/hk8jHrbdAqi4=";

    public static void initJoloSDK(Activity activity, String gameCode) {
        ChannelSdk.record("HTC init gameCode=" + gameCode);
    }

    public static void login(Activity activity) {
        ChannelSdk.record("HTC login");
        activity.startActivityForResult(new Intent(activity, JoloActivity.class), 102);
    }

    public static void logout(Activity activity) {
        ChannelSdk.record("HTC logout");
    }

    public static void startPay(Activity activity, String payJson, String sign) {
        boolean signed = verify(payJson, sign);
        try {
            JSONObject order = new JSONObject(payJson);
            ChannelSdk.record("HTC pay order=" + order.getString("game_order_id") + " amount=" + order.getString("amount")
                    + " sign=" + (signed ? "ok" : "bad") + " user=" + order.optString("user_code")
                    + " notify=" + order.optString("notify_url"));
        } catch (JSONException e) {
            ChannelSdk.record("HTC pay bad order " + payJson);
            signed = false;
        }
        activity.startActivityForResult(new Intent(activity, JoloActivity.class)
                .putExtra(JoloActivity.PAY_ORDER, payJson).putExtra(JoloActivity.PAY_SIGNED, signed), 103);
    }

    static String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(CHANNEL_PRIVATE_KEY))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean verify(String content, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(GAME_PUBLIC_KEY))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return sign != null && signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
