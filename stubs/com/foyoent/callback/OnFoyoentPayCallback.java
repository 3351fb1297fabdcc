/*
 * Stand-in for the Foyoent SDK's pay callback (the SDK is not part of this build).
 */
package com.foyoent.callback;

public interface OnFoyoentPayCallback {
    void onPaySuccess(FoyoentPaymentResult result);

    void onPayCancel();

    void onPayFail(FoyoentPaymentResult result);
}
