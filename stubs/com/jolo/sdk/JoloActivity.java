/*
 * Stand-in for the HTC (Jolo) game SDK's screen (the SDK is not part of this build). Started for
 * a result by JoloSDK: sign-in answers the run's user (standin.ChannelSdk) with a session;
 * pay answers unpaid (cancelled) unless a test sets it paid and the order was signed right, then
 * it answers the order signed with the channel's key.
 */
package com.jolo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ChannelSdk;

public class JoloActivity extends Activity {
    static final String PAY_ORDER = "pay_order";
    static final String PAY_SIGNED = "pay_signed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent().getStringExtra(PAY_ORDER);
        if (order == null) {
            String user = ChannelSdk.userId(this);
            String account = "user_id=" + user + "&user_name=player_" + user;
            setResult(RESULT_OK, new Intent().putExtra("user_id", user).putExtra("user_name", "player_" + user)
                    .putExtra("user_session", ChannelSdk.token(user)).putExtra("signature_string", account)
                    .putExtra("game_signature", JoloSDK.sign(account)));
        } else if (ChannelSdk.isPaid() && getIntent().getBooleanExtra(PAY_SIGNED, false)) {
            String answer = paidAnswer(order);
            setResult(RESULT_OK, new Intent().putExtra("pay_resp_order", answer)
                    .putExtra("pay_resp_sign", JoloSDK.sign(answer)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String paidAnswer(String order) {
        try {
            JSONObject request = new JSONObject(order);
            return new JSONObject().put("game_order_id", request.getString("game_order_id"))
                    .put("amount", request.getString("amount")).put("result_code", "paid").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
