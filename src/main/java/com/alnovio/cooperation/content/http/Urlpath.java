package com.alnovio.cooperation.content.http;

import java.util.ArrayList;
import java.util.List;

/**
 * The back end's hosts and paths. The host list starts with the default host; the hosts fetched
 * at init are added after it, and URL_Index picks the one in use.
 */
public class Urlpath {
    private static final String DEFAULT_HOST = "http://api.sdk.example";

    private static List<String> ipList = new ArrayList<>();
    private static int URL_Index = 0;
    private static String head = DEFAULT_HOST;

    static {
        ipList.add(DEFAULT_HOST);
    }

    public static void setURL_Index(int index) {
        URL_Index = index;
    }

    public static List<String> getIPList() {
        return ipList;
    }

    public static void setIPList(List<String> list) {
        ipList = list;
    }

    public static void initHead() {
        head = URL_Index < ipList.size() ? ipList.get(URL_Index) : DEFAULT_HOST;
    }

    public static String report_event() {
        return head + "/v2/report/event";
    }

    public static String bind_uid_session() {
        return head + "/v2/user/bind";
    }

    public static String logout() {
        return head + "/v2/user/logout";
    }

    public static String create_order() {
        return head + "/v2/order/create";
    }

    public static String notify_order() {
        return head + "/v2/order/notify";
    }

    public static String notify_backup() {
        return head + "/v2/order/notifybackup";
    }

    public static String notify_huawei() {
        return head + "/v2/order/notify/huawei";
    }
}
