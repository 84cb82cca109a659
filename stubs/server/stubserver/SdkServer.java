/*
 * Stand-in for the SDK's back-end server, which can't be had here: a plain HTTP server on
 * 127.0.0.1 (any free port) that the example and the tests start in-process. It answers every
 * request the SDK sends in the reply form {"code", "msg", "data"}, computing each reply from the
 * request: policy and init data are encoded as the SDK's protocol does (Base64 of the UTF-8 JSON),
 * the init reply's api section points the SDK's URLs back at this server, login issues a token for
 * a uid and session, an order needs an issued token, and role and error posts are kept for reading.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {

    /** The game this server knows: init from another appid is refused. */
    public volatile String knownAppId = "2001";
    /** The cdata flag of new orders: "0" pays through the channel, "1" through the game's switched SDK. */
    public volatile String payFlag = "0";
    /** The privacy notice of the policy reply; null sends none. */
    public volatile JSONObject policyNotice;
    /** Sections added to the init reply beside api: info, cdata, other. */
    public final Map<String, JSONObject> initSections = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orders = new AtomicInteger(100000);

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The form fields of each request that arrived at path, oldest first. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(form);
        String reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), form).toString();
        } catch (JSONException | NumberFormatException e) {
            reply = "{\"code\":400,\"msg\":\"bad request: " + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String name, Map<String, String> form) throws JSONException {
        switch (name) {
            case "policy": {
                JSONObject data = new JSONObject().put("flag", 0);
                if (policyNotice != null) {
                    data.put("notice", policyNotice);
                }
                return reply(200, "ok", encode(data));
            }
            case "init": {
                if (!knownAppId.equals(form.get("appid"))) {
                    return reply(403, "游戏不存在：" + form.get("appid"), "");
                }
                JSONObject data = new JSONObject(initSections);
                data.put("api", new JSONObject()
                        .put("user", new JSONObject().put("channel_login", baseUrl + "/api/channel_login"))
                        .put("pay", new JSONObject().put("order_center", baseUrl + "/api/order_center"))
                        .put("logs", new JSONObject().put("role_info", baseUrl + "/api/role_info")
                                .put("sdk_errlog", baseUrl + "/api/sdk_errlog")));
                return reply(200, "ok", encode(data));
            }
            case "channel_login": {
                JSONObject account = new JSONObject(form.getOrDefault("data", "{}"));
                String uid = account.optString("uid");
                if (uid.isEmpty() || account.optString("session").isEmpty()) {
                    return reply(401, "渠道账号验证失败", "");
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return reply(200, "ok", new JSONObject().put("token", token)
                        .put("uinfo", new JSONObject().put("uid", uid).toString()));
            }
            case "order_center": {
                if (!tokens.contains(form.get("access_token"))) {
                    return reply(401, "登录已失效，请重新登录", "");
                }
                String orderNo = "M" + orders.incrementAndGet();
                return reply(200, "ok", new JSONObject().put("m_order_no", orderNo)
                        .put("cch_data", new JSONObject().put("cpOrderId", orderNo)
                                .put("amount", Integer.parseInt(form.get("amount"))))
                        .put("cdata", encode(new JSONObject().put("flag", payFlag))));
            }
            case "role_info":
            case "sdk_errlog":
                return reply(200, "ok", "");
            default:
                return reply(404, "no such request: " + name, "");
        }
    }

    private static JSONObject reply(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static String encode(JSONObject data) {
        return Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8));
    }
}
