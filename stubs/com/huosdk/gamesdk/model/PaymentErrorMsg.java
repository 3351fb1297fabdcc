/*
 * Stand-in for the YiXing (Huo) game SDK's pay error (the SDK is not part of this build).
 */
package com.huosdk.gamesdk.model;

public class PaymentErrorMsg {
    public int code;
    public String msg;

    public PaymentErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
