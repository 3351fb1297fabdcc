/*
 * Stand-in for a channel SDK's log helper (the channel SDK is not part of this build): prints
 * each line to standard output.
 */
package com.rennonix.gamesdk.outer.util;

public class Log {
    public static void d(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        System.out.println("E/" + tag + ": " + msg);
    }
}
