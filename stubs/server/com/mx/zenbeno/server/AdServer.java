/*
 * Stand-in for the ad-task SDK's server (an ad service, not part of this project): a plain
 * replacement on 127.0.0.1 for the tests and the start. It answers the CPA endpoints in the SDK's
 * envelope {Success, Error, ErrorCode, Result}, computed from ads.json beside it and the request's
 * datastr, the Base64 of "appId&fields&time&token&sign" (the sign rule 10234 that it hands out);
 * sessions, points and submissions are kept in memory. It serves each task's apk (a zip a little
 * over one 3 MB download block, so that it comes in two) by byte range, keeps the uploaded
 * screenshots and the steps reported for each task, and pays a task that submits itself on its
 * last step (8).
 */
package com.mx.zenbeno.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServer {

    interface Route {
        Object answer(JsonObject app, String device, String[] fields);
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    /** The device of each session token, as "appId/deviceId". */
    private final Map<String, String> sessions = new HashMap<>();
    /** Points by "appId/deviceId". */
    final Map<String, Integer> points = new HashMap<>();
    /** Submitted tasks: device, TaskId and Status (0 in review, 1 passed, 2 refused). */
    public final List<JsonObject> shares = new ArrayList<>();
    /** The sent requests by endpoint, each as its header MxAppId values. */
    public final Map<String, List<String>> appIdHeaders = new HashMap<>();
    /** The uploaded screenshots by upload id. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** The steps reported for each task id. */
    public final Map<String, List<String>> steps = new HashMap<>();
    private final byte[] apk = apk();

    public AdServer(String baseUrl) throws Exception {
        this.baseUrl = baseUrl;
        data = gson.fromJson(new InputStreamReader(getClass().getResourceAsStream("ads.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement device : data.getAsJsonArray("devices")) {
            for (JsonElement app : data.getAsJsonArray("apps")) {
                points.put(key(app.getAsJsonObject(), device.getAsJsonObject().get("id").getAsString()), device.getAsJsonObject().get("points").getAsInt());
            }
            for (JsonElement share : device.getAsJsonObject().getAsJsonArray("shares")) {
                share.getAsJsonObject().add("device", device.getAsJsonObject().get("id"));
                shares.add(share.getAsJsonObject());
            }
        }
        routes.put("getapplist", (app, device, f) -> page(tasks(false), f[2], f[3]));
        routes.put("getsignlist", (app, device, f) -> page(tasks(true), f[1], f[2]));
        routes.put("shlist", this::shareList);
        routes.put("taskdetail", this::taskDetail);
        routes.put("taskapply", this::apply);
        routes.put("taskend", (app, device, f) -> ok(""));
        routes.put("taskstep", this::step);
        routes.put("postinstalled", (app, device, f) -> ok(""));
        routes.put("submit", this::submit);
        routes.put("pointchang", this::changePoints);
        routes.put("getpoints", (app, device, f) -> ok(points.getOrDefault(device, 0)));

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
        byte[] request = read(exchange.getRequestBody());
        byte[] body;
        int status = 200;
        appIdHeaders.computeIfAbsent(path, p -> new ArrayList<>()).addAll(exchange.getRequestHeaders().getOrDefault("MxAppId", new ArrayList<>()));
        if (path.startsWith("icon/") || path.startsWith("shot/")) {
            body = read(getClass().getResourceAsStream("icon.png"));
        } else if (path.startsWith("apk/")) {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = apk.length - 1;
            if (range != null) {
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) to = Math.min(to, Integer.parseInt(ends[1]));
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            }
            body = Arrays.copyOfRange(apk, from, to + 1);
        } else if (path.equals("upload")) {
            String id = "u" + (uploads.size() + 1);
            if (request.length > 0) uploads.put(id, request);
            body = gson.toJson(request.length > 0 ? ok(id) : refuse("1003", "没有文件")).getBytes(StandardCharsets.UTF_8);
        } else if (routes.containsKey(path) || path.equals("init")) {
            String datastr = URLDecoder.decode(new String(request, StandardCharsets.UTF_8).replaceFirst("^datastr=", ""), "UTF-8");
            body = gson.toJson(answer(path, new String(Base64.getDecoder().decode(datastr), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks the app, the sign and (but for init) the session, then answers the endpoint. */
    private synchronized Object answer(String path, String request) {
        String[] parts = request.split("&", -1);
        int n = parts.length;
        String appId = parts[0];
        String params = String.join("&", Arrays.asList(parts).subList(1, n - 3));
        String token = parts[n - 2];
        JsonObject app = null;
        for (JsonElement each : data.getAsJsonArray("apps")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(appId)) app = each.getAsJsonObject();
        }
        if (app == null) return refuse("1001", "应用不存在");
        if (!md5(appId + params + app.get("key").getAsString() + parts[n - 3] + token).equals(parts[n - 1])) {
            return refuse("1002", "签名错误");
        }
        String[] fields = params.split(",", -1);
        if (path.equals("init")) {
            String device = key(app, fields[3]);
            token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, device);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Points", points.getOrDefault(device, 0));
            result.put("SignRule", data.get("signRule").getAsString());
            result.put("PointRate", app.get("pointRate").getAsInt());
            result.put("Unit", app.get("unit").getAsString());
            result.put("Token", token);
            return ok(result);
        }
        String device = sessions.get(token);
        if (device == null) return refuse("10000", "请先初始化");
        return routes.get(path).answer(app, device, fields);
    }

    private static String key(JsonObject app, String device) {
        return app.get("id").getAsString() + "/" + device;
    }

    /** The sign or the other tasks, with the addresses of their icon and apk. */
    private List<JsonObject> tasks(boolean sign) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement each : data.getAsJsonArray("tasks")) {
            JsonObject task = each.getAsJsonObject().deepCopy();
            if (task.get("IsSignTask").getAsBoolean() != sign) continue;
            task.addProperty("AppIcon", baseUrl + "icon/" + task.get("TaskId").getAsString() + ".png");
            task.addProperty("AppDownUrl", baseUrl + "apk/src" + task.get("TaskId").getAsString());
            tasks.add(task);
        }
        return tasks;
    }

    private JsonObject task(String taskId) {
        for (boolean sign : new boolean[]{false, true}) {
            for (JsonObject task : tasks(sign)) {
                if (task.get("TaskId").getAsString().equals(taskId)) return task;
            }
        }
        return null;
    }

    private static Object page(List<JsonObject> tasks, String index, String size) {
        int pageSize = Integer.parseInt(size);
        int from = Math.min(tasks.size(), (Integer.parseInt(index) - 1) * pageSize);
        return ok(tasks.subList(Math.max(0, from), Math.min(tasks.size(), Math.max(0, from + pageSize))));
    }

    /** Fields: device, status. */
    private Object shareList(JsonObject app, String device, String[] f) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject share : shares) {
            if (key(app, share.get("device").getAsString()).equals(device) && share.get("Status").getAsString().equals(f[1])) {
                JsonObject task = task(share.get("TaskId").getAsString());
                task.add("TaskType", task.get("AppTaskType"));
                task.add("Status", share.get("Status"));
                found.add(task);
            }
        }
        return ok(found);
    }

    /** Fields: app id, device, task id. */
    private Object taskDetail(JsonObject app, String device, String[] f) {
        JsonObject task = task(f[2]);
        if (task == null || !task.get("AppId").getAsString().equals(f[0])) return refuse("3001", "任务不存在");
        JsonObject item = new JsonObject();
        item.add("TaskId", task.get("TaskId"));
        item.add("TaskPoints", task.get("TaskPoints"));
        item.add("Desc", task.get("TaskDesc"));
        item.add("TaskName", task.get("AppName"));
        item.add("AppTaskType", task.get("AppTaskType"));
        item.add("fTextBoxList", task.has("fTextBoxList") ? task.get("fTextBoxList") : new JsonArray());
        JsonArray shots = new JsonArray();
        if (task.has("fScreensHotDesc")) {
            for (JsonElement shot : task.getAsJsonArray("fScreensHotDesc")) shots.add(baseUrl + shot.getAsString());
        }
        item.add("fScreensHotDesc", shots);
        JsonArray items = new JsonArray();
        items.add(item);
        task.addProperty("VirtualNumber", task.get("AppDownCount").getAsString());
        task.add("TaskDetailItemResponse", items);
        return ok(task);
    }

    /** Fields: app id, device, task id. */
    private Object apply(JsonObject app, String device, String[] f) {
        JsonObject task = task(f[2]);
        if (task == null || !task.get("AppId").getAsString().equals(f[0])) return refuse("3001", "任务不存在");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("DownUrl", task.get("AppDownUrl").getAsString());
        result.put("TaskType", task.get("AppTaskType").getAsInt());
        result.put("fUseTime", task.get("fUseTime").getAsInt());
        result.put("Desc", task.get("TaskDesc").getAsString());
        result.put("Points", task.get("TaskPoints").getAsString());
        result.put("AppSize", task.get("AppSize").getAsLong());
        result.put("IsAutoSubmit", task.get("IsAutoSubmit").getAsBoolean());
        result.put("TaskId", f[2]);
        result.put("AppId", task.get("AppId").getAsLong());
        result.put("fActivityOrder", 0);
        result.put("DownSourceId", "src" + f[2]);
        result.put("PackName", task.get("AppPackName").getAsString());
        result.put("NeedUninstall", 0);
        result.put("fActivity", task.get("fActivity").getAsString());
        return ok(result);
    }

    /** Fields: app id, device, upload ids, texts, type, package, task id; the task goes into review. */
    private Object submit(JsonObject app, String device, String[] f) {
        JsonObject task = task(f[f.length - 1]);
        if (task == null) return refuse("3001", "任务不存在");
        for (String id : f[2].split("\\|")) {
            if (!id.isEmpty() && !uploads.containsKey(id)) return refuse("3002", "截图未上传");
        }
        JsonObject share = new JsonObject();
        share.addProperty("Uploads", f[2]);
        share.addProperty("Texts", f[3]);
        share.addProperty("device", device.substring(device.indexOf('/') + 1));
        share.add("TaskId", task.get("TaskId"));
        share.addProperty("Status", 0);
        shares.add(share);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Status", 0);
        result.put("Money", task.get("TaskPoints").getAsDouble() / app.get("pointRate").getAsInt());
        result.put("Msg", "等待审核");
        return ok(result);
    }

    /** Fields: device, step, task id. */
    private Object step(JsonObject app, String device, String[] f) {
        steps.computeIfAbsent(f[2], id -> new ArrayList<>()).add(f[1]);
        JsonObject task = task(f[2]);
        if (f[1].equals("8") && task != null && task.get("IsAutoSubmit").getAsBoolean()) {
            points.put(device, points.getOrDefault(device, 0) + task.get("TaskPoints").getAsInt());
        }
        return ok("");
    }

    /** Fields: device, points, type (1 add, 2 take away); the answer is the change. */
    private Object changePoints(JsonObject app, String device, String[] f) {
        int change = Integer.parseInt(f[1]) * (f[2].equals("2") ? -1 : 1);
        int balance = points.getOrDefault(device, 0);
        if (balance + change < 0) return refuse("2001", "积分不足");
        points.put(device, balance + change);
        return ok(change);
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Success", true);
        reply.put("Error", "");
        reply.put("ErrorCode", "");
        reply.put("Result", result);
        return reply;
    }

    static Map<String, Object> refuse(String code, String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Success", false);
        reply.put("Error", error);
        reply.put("ErrorCode", code);
        return reply;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip with a manifest and 3.5 MB of incompressible data. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.task\" />".getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[3584 * 1024];
            new Random(1).nextBytes(data);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
