/*
 * Stand-in for the YiXing (Huo) game SDK's pay result (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.model;

public class PaymentCallbackInfo {
    public float money;
    public String msg;

    public PaymentCallbackInfo(float money, String msg) {
        this.money = money;
        this.msg = msg;
    }
}
