/*
 * Stand-in for the host container's logger: prints each line to standard output.
 */
package com.alnovio.cooperation.container.util.log;

public class Logger {
    public static void init(String path) {
        d("Logger", "log path " + path);
    }

    public static void d(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        System.out.println("I/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        System.out.println("E/" + tag + ": " + msg);
    }
}
