/*
 * Stand-in for the ad-task SDK's server (an ad service, not part of this project): a plain
 * replacement on 127.0.0.1 for the tests and the start. It answers the CPA endpoints in the SDK's
 * envelope {Success, Error, ErrorCode, Result}, computed from ads.json beside it and the request's
 * datastr, the Base64 of "appId&fields&time&token&sign" (the sign rule 10234 that it hands out);
 * sessions, points and submissions are kept in memory. It serves each task's apk (a zip a little
 * over one 3 MB download block, so that it comes in two) by byte range, a web task's (type 4)
 * page, keeps the uploaded screenshots and the steps reported for each task, and pays a task that
 * submits itself on its last step (8).
 * The CPL endpoints (cpl/...) take the same fields, encrypted as the SDK's Encryptor does with the
 * key given to the constructor (the app's setting mxsdk_aes_iv); it keeps each device's bound
 * user and claimed steps. It also serves the game page (game.html beside it, listing the CPL
 * products) and each product's download, a small zip in an APK's layout.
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

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
    /** CPL: the key of the request encoding, the bound user by device, the claimed steps as "device/stepId". */
    private String cplKey;
    private final Map<String, String> binds = new HashMap<>();
    private final java.util.Set<String> claimed = new java.util.HashSet<>();
    /** The uploaded screenshots by upload id. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** The steps reported for each task id. */
    public final Map<String, List<String>> steps = new HashMap<>();
    private final byte[] apk = apk("com.example.task", 3584 * 1024, 1);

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
        routes.put("cpl/list", (app, device, f) -> page(products(device), f[1], f[2]));
        routes.put("cpl/detail", this::cplDetail);
        routes.put("cpl/bind", this::cplBind);
        routes.put("cpl/getmoney", this::cplGetMoney);

        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public AdServer(String baseUrl, String cplKey) throws Exception {
        this(baseUrl);
        this.cplKey = cplKey;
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
            body = range(exchange, apk);
            status = exchange.getResponseHeaders().containsKey("Content-Range") ? 206 : 200;
        } else if (path.startsWith("web/")) {
            body = "<!DOCTYPE html><title>任务</title><p>浏览本页即可完成任务</p>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        } else if (path.equals("upload")) {
            String id = "u" + (uploads.size() + 1);
            if (request.length > 0) uploads.put(id, request);
            body = gson.toJson(request.length > 0 ? ok(id) : refuse("1003", "没有文件")).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("cpl/game.html") || path.startsWith("cpl/apk/")) {
            body = path.startsWith("cpl/apk/") ? apk(exchange, path.substring(8)) : gamePage(exchange.getRequestURI().getQuery());
            if (body == null) body = new byte[0];
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive");
            status = body.length == 0 ? 404 : exchange.getResponseHeaders().containsKey("Content-Range") ? 206 : 200;
        } else if (path.startsWith("cpl/")) {
            String datastr = URLDecoder.decode(new String(request, StandardCharsets.UTF_8).replaceFirst("^datastr=", ""), "UTF-8");
            body = gson.toJson(answer(path, decrypt(datastr))).getBytes(StandardCharsets.UTF_8);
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
        if (path.endsWith("init")) {
            String device = key(app, fields[path.equals("init") ? 3 : 1]);
            token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, device);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Points", points.getOrDefault(device, 0));
            result.put("SignRule", data.get("signRule").getAsString());
            result.put("PointRate", app.get("pointRate").getAsInt());
            result.put("Unit", app.get("unit").getAsString());
            result.put("Token", token);
            result.put("Balance", result.get("Points"));
            result.put("BalanceRate", result.get("PointRate"));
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
            task.addProperty("AppDownUrl", baseUrl + (task.get("AppTaskType").getAsInt() == 4 ? "web/" + task.get("TaskId").getAsString() : "apk/t" + task.get("TaskId").getAsString() + "?channel=sdk"));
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
        if (task.has("KeyWord")) item.add("KeyWord", task.get("KeyWord"));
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

    /** CPL: the products with their steps, each step's GetStatus 2 once the device claimed it. */
    private List<JsonObject> products(String device) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement each : data.getAsJsonArray("products")) {
            JsonObject product = each.getAsJsonObject().deepCopy();
            product.addProperty("Logo", baseUrl + "icon/p" + product.get("ProductId").getAsString() + ".png");
            product.addProperty("DownloadUrl", baseUrl + "cpl/apk/" + product.get("ProductCode").getAsString() + ".apk");
            for (JsonElement group : product.getAsJsonArray("ProductDetailGroups")) {
                for (JsonElement step : group.getAsJsonObject().getAsJsonArray("ProductDetailGroupItems")) {
                    if (claimed.contains(device + "/" + step.getAsJsonObject().get("StepId").getAsString())) step.getAsJsonObject().addProperty("GetStatus", 2);
                }
            }
            products.add(product);
        }
        return products;
    }

    private JsonObject product(String device, String productId) {
        for (JsonObject product : products(device)) {
            if (product.get("ProductId").getAsString().equals(productId)) return product;
        }
        return null;
    }

    /** Fields: device, product id. */
    private Object cplDetail(JsonObject app, String device, String[] f) {
        JsonObject product = product(device, f[1]);
        if (product == null) return refuse("4001", "产品不存在");
        product.addProperty("IsBindAccount", binds.containsKey(device));
        JsonArray bindInfo = new JsonArray();
        if (binds.containsKey(device)) {
            double total = 0;
            for (JsonElement group : product.getAsJsonArray("ProductDetailGroups")) {
                for (JsonElement step : group.getAsJsonObject().getAsJsonArray("ProductDetailGroupItems")) {
                    if (step.getAsJsonObject().get("GetStatus").getAsInt() == 2) total += step.getAsJsonObject().get("StepPrice").getAsDouble();
                }
            }
            JsonObject info = new JsonObject();
            info.add("GameName", product.get("ProductName"));
            info.addProperty("PlayerWingoldTotal", String.format("%,.2f", total));
            bindInfo.add(info);
        }
        product.add("BindInfoList", bindInfo);
        return ok(product);
    }

    /** Fields: user id, device, bind type. */
    private Object cplBind(JsonObject app, String device, String[] f) {
        if (f[0].isEmpty() || f[0].equals("null")) return refuse("4002", "用户不能为空");
        binds.put(device, f[0]);
        return ok("");
    }

    /** Fields: device, product id, step id, group code; the step's price goes to the balance. */
    private Object cplGetMoney(JsonObject app, String device, String[] f) {
        JsonObject product = product(device, f[1]);
        Map<String, Object> reply = refuse("4003", "奖励不存在");
        for (JsonElement group : product == null ? new JsonArray() : product.getAsJsonArray("ProductDetailGroups")) {
            for (JsonElement each : group.getAsJsonObject().getAsJsonArray("ProductDetailGroupItems")) {
                JsonObject step = each.getAsJsonObject();
                if (!step.get("StepId").getAsString().equals(f[2]) || !group.getAsJsonObject().get("GroupCode").getAsString().equals(f[3])) continue;
                if (step.get("GetStatus").getAsInt() != 1) {
                    reply = refuse("4004", "不可领取");
                    continue;
                }
                claimed.add(device + "/" + f[2]);
                points.put(device, points.getOrDefault(device, 0) + step.get("StepPrice").getAsInt());
                return ok(step.get("StepPrice").getAsInt());
            }
        }
        reply.put("Result", "");
        return reply;
    }

    /** The game page of a known CPL app (query AppId, DeviceNumber), its rate and the device's products inlined; null for another app. */
    private byte[] gamePage(String query) throws java.io.IOException {
        Map<String, String> params = new HashMap<>();
        for (String param : (query == null ? "" : query).split("&")) params.put(param.replaceAll("=.*", ""), param.replaceAll("^[^=]*=?", ""));
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (!app.getAsJsonObject().get("id").getAsString().equals(params.get("AppId"))) continue;
            String page = new String(read(getClass().getResourceAsStream("game.html")), StandardCharsets.UTF_8);
            Map<String, Object> inlined = new LinkedHashMap<>();
            inlined.put("rate", app.getAsJsonObject().get("pointRate").getAsInt());
            inlined.put("products", products(key(app.getAsJsonObject(), params.get("DeviceNumber"))));
            return page.replace("/*PAGE*/", gson.toJson(inlined)).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** A product's download: a zip with its manifest naming the package and 16 KB of content. */
    private byte[] apk(HttpExchange exchange, String name) {
        for (JsonObject product : products("")) {
            if (!(product.get("ProductCode").getAsString() + ".apk").equals(name)) continue;
            return range(exchange, apk(product.get("PackageName").getAsString(), 16384, product.get("ProductId").getAsLong()));
        }
        return null;
    }

    /** The part of the bytes that the request's Range asks for, with its Content-Range. */
    private static byte[] range(HttpExchange exchange, byte[] all) {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) return all;
        // Only bytes=from-to and bytes=from- are handled here; a suffix range such as bytes=-500
        // makes parseInt throw in this stub, unlike HTTP range serving, which answers with the
        // last 500 bytes.
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(ends[0]), to = ends[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(ends[1]));
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        return Arrays.copyOfRange(all, from, to + 1);
    }

    /** Undoes the SDK's Encryptor: Base64 of AES/CBC/PKCS5Padding with the CPL key as key and IV. */
    private String decrypt(String datastr) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = cplKey.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(datastr)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /** A zip in an apk's layout: a manifest naming the package, and the size in incompressible data. */
    private static byte[] apk(String packageName, int size, long seed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" />").getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[size];
            new Random(seed).nextBytes(data);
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
