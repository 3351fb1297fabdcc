/*
 * Stand-in for the OAID SDK's loader (the OAID SDK is not part of this build).
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
