/*
 * Stand-in for the app's own server behind ApiClient, which is not part of this project: a small
 * working replacement on 127.0.0.1 for the tests and the start. It keeps its state in memory,
 * seeded from seed.json beside it, and computes every answer from the request and that state.
 */
package com.belraro.qk.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    interface Route {
        Object answer(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** The jobs, each as its JSON fields. */
    final List<Map<String, String>> jobs;
    /** The users by id. */
    final Map<String, Account> users = new LinkedHashMap<>();
    /** The last SMS code sent to each mobile, until a login uses it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** A user's state; integral is the balance in 1/100 yuan. */
    static class Account {
        String iuserid;
        String mobile;
        String username;
        int integral;
        int integraltoday;
        boolean pullblack;
    }

    public AppServer(String baseUrl) throws Exception {
        JsonObject seed = gson.fromJson(new InputStreamReader(getClass().getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        jobs = gson.fromJson(seed.get("jobs"), new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> job : jobs) {
            job.put("slogo", baseUrl + job.get("slogo"));
        }
        for (Account account : gson.<List<Account>>fromJson(seed.get("users"), new TypeToken<List<Account>>() { }.getType())) {
            users.put(account.iuserid, account);
        }

        routes.put("job/list", this::listJobs);
        routes.put("job/aso", this::listJobs);
        routes.put("job/all", this::listJobs);
        routes.put("job/details", this::jobDetails);
        routes.put("job/asodetails", this::jobDetails);
        routes.put("user/integral", this::integral);
        routes.put("user/sms", this::sendSmsCode);
        routes.put("user/register", this::register);
        routes.put("user/login", this::login);
        routes.put("user/info", this::userInfo);

        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        if (path.startsWith("logo/")) {
            body = read(getClass().getResourceAsStream("logo.png"));
        } else if (routes.containsKey(path)) {
            Map<String, String> params = form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            body = gson.toJson(routes.get(path).answer(params)).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /** The answer most endpoints give: both spellings of the code, a text and the data. */
    static Map<String, Object> reply(String code, String desc, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Code", code);
        reply.put("code", code);
        reply.put("Desc", desc);
        reply.put("data", data);
        return reply;
    }

    private static int number(Map<String, String> params, String key, int otherwise) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** Jobs of the listed types (all when none), of the listed ids and of the label's type when given, paged. */
    private Object listJobs(Map<String, String> params) {
        List<String> types = params.containsKey("types") ? Arrays.asList(params.get("types").split(",")) : null;
        List<String> ids = params.containsKey("ids") && !params.get("ids").isEmpty() ? Arrays.asList(params.get("ids").split(",")) : null;
        String label = params.get("label");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> job : jobs) {
            if ((types == null || types.contains(job.get("itype"))) && (ids == null || ids.contains(job.get("ijob")))
                    && (label == null || label.isEmpty() || label.equals(job.get("itype")))) {
                found.add(job);
            }
        }
        int page = number(params, "page", 1);
        int limit = number(params, "limit", Math.max(1, found.size()));
        int from = Math.min(found.size(), (page - 1) * limit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("irow", found.size());
        data.put("pagesize", limit);
        data.put("pageindex", page);
        data.put("rows", found.subList(from, Math.min(found.size(), from + limit)));
        return reply("1", "", data);
    }

    private Object jobDetails(Map<String, String> params) {
        for (Map<String, String> job : jobs) {
            if (job.get("ijob").equals(params.get("id"))) return reply("1", "", job);
        }
        return reply("0", "任务不存在", null);
    }

    private Object integral(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("integral", account.integral);
        data.put("integraltoday", account.integraltoday);
        data.put("integralwait", 0);
        data.put("integralall", account.integral);
        data.put("istate", 0);
        return reply("1", "", data);
    }

    /** The code the last SMS to this mobile carried (what its owner reads on the phone). */
    public String sentCode(String mobile) {
        return codes.get(mobile);
    }

    private Account byMobile(String mobile) {
        for (Account account : users.values()) {
            if (account.mobile.equals(mobile)) return account;
        }
        return null;
    }

    private static Map<String, Object> userData(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iuserid", account.iuserid);
        data.put("mobile", account.mobile);
        data.put("username", account.username);
        return data;
    }

    /** Sends (keeps) a new six-digit code for a well-formed mobile. */
    private Object sendSmsCode(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return reply("-3", "请输入正确的手机号", null);
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return reply("1", "验证码已发送", null);
    }

    private Object register(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return reply("0", "请输入正确的手机号", null);
        if (byMobile(mobile) != null) return reply("0", "该手机号已注册，请直接登录", null);
        Account account = new Account();
        account.iuserid = String.valueOf(1001 + users.size());
        account.mobile = mobile;
        account.username = "用户" + mobile.substring(7);
        users.put(account.iuserid, account);
        return reply("1", "注册成功", userData(account));
    }

    /** Logs in with the code last sent to the mobile; the code is used up. */
    private Object login(Map<String, String> params) {
        Account account = byMobile(params.getOrDefault("mobile", ""));
        if (account == null) return reply("0", "该手机号未注册", null);
        String code = params.get("code");
        if (code == null || !code.equals(codes.get(account.mobile))) return reply("0", "验证码错误", null);
        codes.remove(account.mobile);
        return reply("1", "登录成功", userData(account));
    }

    private Object userInfo(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        Map<String, Object> data = userData(account);
        data.put("pullblack", account.pullblack);
        return reply("1", "", data);
    }
}
