/*
 * Stand-in for the SDK's back end (the maker's server is not part of this build): a small HTTP
 * server on 127.0.0.1 that answers every path the plug-in calls, in the envelope SdkRequest
 * parses, computing each answer from the request. start() points the JVM's proxy settings at
 * it, so the plug-in's own URLs stay as written and no host they name is dialed.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class BackEnd {
    private static final Gson GSON = new Gson();
    private static final AtomicLong ORDERS = new AtomicLong(System.currentTimeMillis() % 1000000);
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> FAILING = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> EMPTY = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static String channel = System.getProperty("channel");
    private static String[] noticeGameIds = new String[0];
    private static String[] noticeChnlIds = new String[0];

    private BackEnd() {
    }

    /** Starts the server once and sends the JVM's HTTP and HTTPS traffic to it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackEnd::handle);
            server.start();
        }
        String port = String.valueOf(server.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return server.getAddress().getPort();
    }

    /** The channel ACTIVATE answers; null answers the channel the request names. */
    public static void setChannel(String id) {
        channel = id;
    }

    /** The games and channels the operations notice targets; empty targets all. */
    public static void setNotice(String[] gameIds, String[] chnlIds) {
        noticeGameIds = gameIds;
        noticeChnlIds = chnlIds;
    }

    /** The next request to this path gets a server error (result -1). */
    public static void failNext(String path) {
        FAILING.add(path);
    }

    /** The next request to this path gets a success with no data. */
    public static void emptyNext(String path) {
        EMPTY.add(path);
    }

    /** Each request so far, as "path {params}", oldest first. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> params = readParams(exchange.getRequestBody());
        REQUESTS.add(path + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + " " + params);
        Object data = null;
        int result = 0;
        String message = "SUCCESS";
        if ("CONNECT".equals(exchange.getRequestMethod())) {
            reply(exchange, 403, "");
            return;
        } else if (FAILING.remove(path)) {
            result = -1;
            message = "server busy";
        } else if (EMPTY.remove(path)) {
            data = null;
        } else if (path.equals("/v2/report/event") && "ACTIVATE".equals(params.get("type"))) {
            data = map("channel", channel != null ? channel : params.get("chnlId"));
        } else if (path.equals("/v2/user/bind") && "JY".equals(params.get("chnlId"))) {
            // JiuYou binds a fixed user id with the SDK's session: the account (cid) is the session's
            // user, the part of the token (standin.ChannelSdk.token) before its last dot.
            String token = String.valueOf(params.get("chnlToken"));
            String account = token.substring(0, Math.max(0, token.lastIndexOf('.')));
            data = map("uid", "u" + md5("JY:" + account).substring(0, 12), "sid", UUID.randomUUID().toString(),
                    "accessToken", UUID.randomUUID().toString(), "cid", account);
        } else if (path.equals("/v2/user/bind")) {
            String user = params.get("chnlId") + ":" + params.get("chnlUserid");
            data = map("uid", "u" + md5(user).substring(0, 12), "sid", UUID.randomUUID().toString(),
                    "accessToken", UUID.randomUUID().toString(), "cid", params.get("chnlUserid"));
        } else if (path.equals("/v2/order/create")) {
            String tradeNo = "T" + ORDERS.incrementAndGet();
            Map<String, Object> order = map("ssdkTradeNo", tradeNo, "cpTradeNo", params.get("cpTradeNo"),
                    "notifyUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/v2/pay/notify/" + params.get("chnlId") + "/" + tradeNo);
            String sign = md5(tradeNo + "&" + params.get("cpFee") + "&" + params.get("uid"));
            order.put("extRes", sign); // the order's sign, which some channels hand to their SDK
            if ("JY".equals(params.get("chnlId"))) { // JiuYou reads notifyUrl as JSON {notifyUrl, amount, sign}
                order.put("notifyUrl", GSON.toJson(map("notifyUrl", order.get("notifyUrl"), "amount", params.get("cpFee"), "sign", sign)));
            }
            data = order;
        } else if (path.startsWith("/v2/operation/notice")) {
            data = map("title", "Maintenance", "htmlText", "<p>Sign-in is paused for maintenance.</p>",
                    "gameIds", noticeGameIds, "chnlIds", noticeChnlIds);
        } else if (path.startsWith("/server/jiuyou/")) { // JiuYou's role report (a GET): accepted
            data = null;
        } else if (!path.startsWith("/v2/")) {
            reply(exchange, 404, "");
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("result", result);
        envelope.put("message", message);
        if (data != null) {
            envelope.put("data", data);
        }
        reply(exchange, 200, GSON.toJson(envelope));
    }

    private static Map<String, String> readParams(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String body = out.toString("UTF-8").trim();
        if (!body.startsWith("{")) {
            return new HashMap<>();
        }
        return GSON.fromJson(body, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
