/*
 * Builds every back-end url from the current host prefix head. head is chosen by initHead from
 * ipList at urlIndex. All of this is static state shared by the process, and each path method
 * reads head at call time.
 */
package com.alnovio.cooperation.content.http;

import java.util.ArrayList;
import java.util.List;

/**
 * The back end's hosts and paths. The host list starts with the default host; the hosts fetched
 * at init are added after it, and urlIndex picks the one in use.
 */
public class Urlpath {
    private static final String DEFAULT_HOST = "http://api.sdk.example";

    /**
     * Holds the default host until setIPList replaces the list.
     */
    private static List<String> ipList = new ArrayList<>();
    private static int urlIndex = 0;
    /**
     * Set by initHead; until then, every path uses the default host.
     */
    private static String head = DEFAULT_HOST;

    static {
        ipList.add(DEFAULT_HOST);
    }

    /**
     * Takes effect only after the next initHead.
     */
    public static void setUrlIndex(int index) {
        urlIndex = index;
    }

    public static List<String> getIPList() {
        return ipList;
    }

    /**
     * Replaces the list outright, so index 0 then means the new list's first entry; initHead is
     * needed afterwards.
     */
    public static void setIPList(List<String> list) {
        ipList = list;
    }

    public static void initHead() {
        // With a list of [default, A, B], index 2 picks B, while index 5 is out of range and falls
        // back to the default host. A negative index is not guarded.
        head = urlIndex < ipList.size() ? ipList.get(urlIndex) : DEFAULT_HOST;
    }

    /**
     * Urls are built on each call, so one built before initHead keeps the old host.
     */
    public static String reportEvent() {
        return head + "/v2/report/event";
    }

    public static String bindUidSession() {
        return head + "/v2/user/bind";
    }

    public static String logout() {
        return head + "/v2/user/logout";
    }

    public static String createOrder() {
        return head + "/v2/order/create";
    }

    public static String notifyOrder() {
        return head + "/v2/order/notify";
    }

    public static String notifyBackup() {
        return head + "/v2/order/notifybackup";
    }

    public static String notifyHuawei() {
        return head + "/v2/order/notify/huawei";
    }
}
