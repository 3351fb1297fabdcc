/*
 * Stand-in for the LJ (TT) game SDK's log helper (the SDK is not part of this build): prints
 * each line to standard output.
 */
package com.rennonix.gamesdk.outer.util;

public class Log {
    /** The log level the SDK is started with. */
    public enum LogLevel {
        Debug
    }

    public static void d(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        System.out.println("E/" + tag + ": " + msg);
    }
}
