/*
 * Stand-in for the Huo SDK's pay error (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public double money;
    public String msg;
}
