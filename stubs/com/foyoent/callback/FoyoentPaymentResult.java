/*
 * Stand-in for the Foyoent SDK's pay result; the SDK makes it, the plug-in reads none of it (the SDK is not part of this build).
 */
package com.foyoent.callback;

public class FoyoentPaymentResult {
}
