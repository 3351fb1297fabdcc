/*
 * Stand-in for the Jinwan (Sjyx) SDK's user listener (the SDK is not part of this build).
 */
package com.jinwan.common;

public class UserApiListenerInfo {
    public void onLogout(Object obj) {
    }
}
