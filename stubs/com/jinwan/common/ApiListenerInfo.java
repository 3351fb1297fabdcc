/*
 * Stand-in for the Jinwan (Sjyx) SDK's result listener (the SDK is not part of this build).
 */
package com.jinwan.common;

public class ApiListenerInfo {
    public void onSuccess(Object obj) {
    }
}
