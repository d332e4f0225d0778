/*
 * Stand-in for the two outside shopping APIs that ApiClient2 signs for (Taobao's at /tb and JD's
 * at /jd), not part of this project: a plain replacement on 127.0.0.1 for the tests. It
 * knows the apps of seed.json's "shopApps" (app key, secret, JD access token), checks each
 * request's sign as ApiClient2 makes it, and answers the item query of each API from seed.json's
 * "goods".
 */
package com.belraro.qk.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShopServer {

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final List<Map<String, String>> apps;
    private final List<Map<String, String>> goods;

    /** Listens at the host and port of the URL. */
    public ShopServer(String url) throws Exception {
        // The seed file must sit beside this class; no other source of apps or goods is read.
        JsonObject seed = gson.fromJson(new InputStreamReader(getClass().getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        apps = gson.fromJson(seed.get("shopApps"), new TypeToken<List<Map<String, String>>>() { }.getType());
        goods = gson.fromJson(seed.get("goods"), new TypeToken<List<Map<String, String>>>() { }.getType());
        URI uri = URI.create(url);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = new TreeMap<>(AppServer.form(new String(AppServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            answer = path.endsWith("/tb") ? taobao(params) : path.endsWith("/jd") ? jd(params) : error("no such API");
        } catch (Exception e) {
            answer = error(e.toString());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> error(String msg) {
        return Collections.singletonMap("error_response", Collections.singletonMap("msg", msg));
    }

    private Map<String, String> app(String appKey) {
        for (Map<String, String> app : apps) {
            if (app.get("app_key").equals(appKey)) return app;
        }
        return null;
    }

    /** The sorted key+value pairs but the sign, leaving out empty ones where the API does. */
    private static String signed(Map<String, String> params, boolean skipEmpty) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            boolean empty = param.getKey().isEmpty() || param.getValue().isEmpty();
            if (!param.getKey().equals("sign") && !(skipEmpty && empty)) text.append(param.getKey()).append(param.getValue());
        }
        return text.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /** The goods of the ids, in their order. */
    private Object items(String ids) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Map<String, String> item : goods) {
                if (item.get("num_iid").equals(id)) found.add(item);
            }
        }
        // The items come back as a bare results list in this stub, unlike Taobao and JD, which
        // both wrap their answer in a response object named after the method.
        return Collections.singletonMap("results", found);
    }

    /** Signed with HMAC-MD5 under the app's secret; taobao.tbk.item.info.get gives the items of num_iids. */
    private Object taobao(Map<String, String> params) throws Exception {
        Map<String, String> app = app(params.get("app_key"));
        if (app == null) return error("unknown app");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(app.get("secret").getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        // The sign_method parameter is ignored and HMAC-MD5 is always used, unlike Taobao, which
        // also accepts plain md5 signing; the timestamp is not checked either, where Taobao
        // refuses one too far from its clock.
        if (!hex(mac.doFinal(signed(params, true).getBytes(StandardCharsets.UTF_8))).equals(params.get("sign"))) return error("wrong sign");
        if (!"taobao.tbk.item.info.get".equals(params.get("method"))) return error("unknown method");
        return items(params.getOrDefault("num_iids", ""));
    }

    /** Signed with the MD5 of secret + pairs + secret, for the app's access token; jd.union.open.goods.promotiongoodsinfo.query gives the items of skuIds. */
    private Object jd(Map<String, String> params) throws Exception {
        Map<String, String> app = app(params.get("app_key"));
        if (app == null || !params.getOrDefault("access_token", "").equals(app.get("access_token"))) return error("unknown app or token");
        String text = app.get("secret") + signed(params, false) + app.get("secret");
        if (!hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).equals(params.get("sign"))) return error("wrong sign");
        if (!"jd.union.open.goods.promotiongoodsinfo.query".equals(params.get("method"))) return error("unknown method");
        JsonObject query = gson.fromJson(params.get("360buy_param_json"), JsonObject.class);
        return items(query.has("skuIds") ? query.get("skuIds").getAsString() : "");
    }
}
