// Replacement for the framework's server, which is outside this project: a small HTTP server on
// 127.0.0.1 that computes each answer from the form it is posted (login, pay, role) and prints
// each request.
package com.valmelor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FxServer {
    private final HttpServer server;
    private final String packageName;
    private final String md5;
    private final Map<String, String> users = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Gson gson = new Gson();

    /**
     * Accepts logins only from packageName signed with the certificate whose MD5 is md5.
     */
    public FxServer(int port, String packageName, String md5) throws IOException {
        this.packageName = packageName;
        this.md5 = md5;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public FxServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The role data received so far, oldest first. */
    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("FxServer /" + path + " " + form);
        Map<String, Object> answer;
        if (path.equals("login")) {
            answer = login(form);
        } else if (path.equals("role")) {
            roles.add(form);
            answer = answer("code", 0, null);
        } else {
            answer = pay(form);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> login(Map<String, String> form) {
        if (!packageName.equals(form.get("package")) || !md5.equals(form.get("md5value"))) {
            return answer("code", 1304, "非法渠道");
        }
        String uid = form.get("uid");
        if (empty(uid) || empty(form.get("token"))) {
            return answer("code", 1001, "渠道账号无效");
        }
        String userId = users.get(uid);
        if (userId == null) {
            userId = String.valueOf(100001 + users.size());
            users.put(uid, userId);
        }
        Map<String, Object> answer = answer("code", 0, null);
        answer.put("data", Map.of("userId", userId, "userName", "player" + userId,
                "accessToken", UUID.randomUUID().toString()));
        return answer;
    }

    private Map<String, Object> pay(Map<String, String> form) {
        String orderId = form.get("orderId");
        long price;
        try {
            price = Long.parseLong(form.get("price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (empty(orderId) || empty(form.get("productId")) || empty(form.get("roleId")) || price <= 0) {
            return answer("result", 2, "订单信息不全");
        }
        if (!orders.add(orderId)) {
            return answer("result", 3, "订单号重复");
        }
        String tradeSn = "T" + System.currentTimeMillis() + orders.size();
        Map<String, Object> answer = answer("result", 0, null);
        answer.put("data", Map.of("tradeSn", tradeSn,
                "notifyurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/notify",
                "accessKey", UUID.randomUUID().toString().replace("-", ""),
                "orderToken", UUID.randomUUID().toString(),
                "isUserId", form.get("roleId")));
        return answer;
    }

    private static Map<String, Object> answer(String codeName, int code, String error) {
        Map<String, Object> answer = new HashMap<>();
        answer.put(codeName, code);
        if (error != null) {
            answer.put("error", error);
        }
        return answer;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
