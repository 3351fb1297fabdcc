/*
 * Stand-in for the AoneGame (channel LD) SDK's result listener (the SDK is not part of this build).
 */
package com.aonesoft.lib;

import java.util.Hashtable;

public interface AoneResultListener {
    void onResult(int code, Hashtable<String, String> data);
}
