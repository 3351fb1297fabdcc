/*
 * Appends query pairs to a URL string, starting with ? or with & depending on whether the URL
 * already holds a ?.
 */
package com.alnovio.cooperation.content.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * url with the query's pairs appended, each key and value URL-encoded as UTF-8.
     */
    public static String buildUrl(String url, Map<String, String> query) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                // After the first pair, every pair joins with &: buildUrl("/p", {a: "x y", b:
                // null}) gives "/p?a=x+y&b=", in the map's iteration order.
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
