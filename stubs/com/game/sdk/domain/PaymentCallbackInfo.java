/*
 * Stand-in for the Huo SDK's pay result (the SDK is not part of this build).
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
