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
import java.math.BigDecimal;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    interface Route {
        Object answer(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** The jobs, each as its JSON fields. */
    final List<Map<String, String>> jobs;
    /** The ASO tasks: itype "4", their kind in sActionType. */
    final List<Map<String, String>> aso;
    /** The uploaded files by name (digest and extension), served under upload/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final String baseUrl;
    /** The users by id. */
    final Map<String, Account> users = new LinkedHashMap<>();
    /** The last SMS code sent to each mobile, until a login uses it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** Each user's bound WeChat name, the withdrawal tiers, the phone top-up amounts (yuan) and the carriers. */
    final Map<String, String> weixin;
    final List<Map<String, String>> tiers;
    final List<String> phoneAmounts;
    final List<Carrier> carriers;
    /** The top-up orders and the withdrawals made. */
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();

    /** A carrier, the number prefixes it serves and its data packages (price in yuan). */
    static class Carrier {
        String company;
        List<String> prefixes;
        List<Flow> flows;
    }

    static class Flow {
        String id;
        String p;
        int price;
    }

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
        aso = gson.fromJson(seed.get("aso"), new TypeToken<List<Map<String, String>>>() { }.getType());
        this.baseUrl = baseUrl;
        for (Map<String, String> job : all()) {
            job.put("slogo", baseUrl + job.get("slogo"));
        }
        for (Account account : gson.<List<Account>>fromJson(seed.get("users"), new TypeToken<List<Account>>() { }.getType())) {
            users.put(account.iuserid, account);
        }
        weixin = gson.fromJson(seed.get("weixin"), new TypeToken<Map<String, String>>() { }.getType());
        tiers = gson.fromJson(seed.get("tiers"), new TypeToken<List<Map<String, String>>>() { }.getType());
        phoneAmounts = gson.fromJson(seed.get("phoneAmounts"), new TypeToken<List<String>>() { }.getType());
        carriers = gson.fromJson(seed.get("carriers"), new TypeToken<List<Carrier>>() { }.getType());

        routes.put("job/list", this::listJobs);
        routes.put("job/aso", params -> listJobs(params, aso, "sActionType", "itype"));
        routes.put("job/all", this::listJobs);
        routes.put("job/details", this::jobDetails);
        routes.put("job/asodetails", this::jobDetails);
        routes.put("user/integral", this::integral);
        routes.put("pay/checkphone", this::checkPhone);
        routes.put("pay/phone", this::phoneOrder);
        routes.put("pay/checkflow", this::checkFlow);
        routes.put("pay/flow", this::flowOrder);
        routes.put("withdraw/weixinlist", this::weixinList);
        routes.put("withdraw/weixin", this::weixinWithdraw);
        routes.put("withdraw/alipaylist", this::alipayList);
        routes.put("withdraw/alipay", this::alipayWithdraw);
        routes.put("user/sms", this::sendSmsCode);
        routes.put("user/register", this::register);
        routes.put("user/login", this::login);
        routes.put("user/info", this::userInfo);
        routes.put("upload/check", this::checkUploads);

        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The user binds WeChat under the name, as following the official account does. */
    public void bindWeixin(String userid, String name) {
        weixin.put(userid, name);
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
        } else if (path.equals("upload/files")) {
            body = gson.toJson(upload(exchange)).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
            body = uploads.get(path.substring(7));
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

    /** Jobs of the listed types (all when none), of the listed ids and of the label (settlement) when given, paged. */
    private Object listJobs(Map<String, String> params) {
        return listJobs(params, jobs, "itype", "inumber");
    }

    /** As above, over the list with the types and the label in the given fields. */
    private Object listJobs(Map<String, String> params, List<Map<String, String>> list, String typeKey, String labelKey) {
        List<String> types = params.containsKey("types") ? Arrays.asList(params.get("types").split(",")) : null;
        List<String> ids = params.containsKey("ids") && !params.get("ids").isEmpty() ? Arrays.asList(params.get("ids").split(",")) : null;
        String label = params.get("label");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> job : list) {
            if ((types == null || types.contains(job.get(typeKey))) && (ids == null || ids.contains(job.get("ijob")))
                    && (label == null || label.isEmpty() || label.equals(job.get(labelKey)))) {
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

    private List<Map<String, String>> all() {
        List<Map<String, String>> all = new ArrayList<>(jobs);
        all.addAll(aso);
        return all;
    }

    private Object jobDetails(Map<String, String> params) {
        for (Map<String, String> job : all()) {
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

    /** Yuan as text ("10.5") in 1/100 yuan, or -1 when it is no amount. */
    private static int cents(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private Carrier carrier(String mobile) {
        for (Carrier carrier : carriers) {
            if (mobile != null && mobile.matches("1\\d{10}") && carrier.prefixes.contains(mobile.substring(0, 3))) return carrier;
        }
        return null;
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

    /** Takes the amount from the balance and records it, unless the balance is too low. */
    private Object deduct(Account account, List<Map<String, Object>> records, String what, String to, int cents, String done) {
        if (account.integral < cents) return reply("0", "余额不足", null);
        account.integral -= cents;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userid", account.iuserid);
        record.put("what", what);
        record.put("to", to);
        record.put("amount", cents);
        records.add(record);
        return reply("1", done, null);
    }

    /** Why the phone top-up can't be made, or null. */
    private String phoneRefusal(Account account, String mobile, String amount) {
        if (account == null) return "请先登录";
        if (carrier(mobile) == null) return "暂不支持该号码充值";
        if (!phoneAmounts.contains(amount)) return "暂不支持该面额";
        return account.integral < cents(amount) ? "余额不足" : null;
    }

    private Object checkPhone(Map<String, String> params) {
        String refusal = phoneRefusal(users.get(params.get("userid")), params.get("mobile"), params.get("amount"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error_code", refusal == null ? 0 : 1);
        answer.put("reason", refusal == null ? "" : refusal);
        return answer;
    }

    private Object phoneOrder(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        String refusal = phoneRefusal(account, params.get("mobile"), params.get("amount"));
        if (refusal != null) return reply("0", refusal, null);
        return deduct(account, orders, params.get("amount") + "元话费", params.get("mobile"), cents(params.get("amount")), "充值成功");
    }

    /** The carrier of the number with its flows; an empty result and a reason for an unknown one. */
    private Object checkFlow(Map<String, String> params) {
        Carrier carrier = carrier(params.get("mobile"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reason", carrier == null ? "暂不支持该号码" : "");
        List<Map<String, Object>> result = new ArrayList<>();
        if (carrier != null) {
            Map<String, Object> company = new LinkedHashMap<>();
            company.put("company", carrier.company);
            company.put("flows", carrier.flows);
            result.add(company);
        }
        answer.put("result", result);
        return answer;
    }

    /** A data package of the number's carrier by its id, at its price. */
    private Object flowOrder(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        Carrier carrier = carrier(params.get("mobile"));
        if (account == null) return reply("0", "请先登录", null);
        if (carrier == null) return reply("0", "暂不支持该号码", null);
        for (Flow flow : carrier.flows) {
            if (flow.id.equals(params.get("flow"))) {
                if (!String.valueOf(flow.price).equals(params.get("price"))) return reply("0", "套餐价格有误", null);
                return deduct(account, orders, flow.p + "流量", params.get("mobile"), flow.price * 100, "充值成功");
            }
        }
        return reply("0", "套餐不存在", null);
    }

    /** The tiers for a user with WeChat bound; Code "-1" and no tiers when not bound. */
    private Object weixinList(Map<String, String> params) {
        if (!users.containsKey(params.get("userid"))) return reply("0", "请先登录", new ArrayList<>());
        if (!weixin.containsKey(params.get("userid"))) return reply("-1", "请先关注公众号并绑定微信", new ArrayList<>());
        return reply("1", "", tiers);
    }

    /** A withdrawal to the bound WeChat, whose name must be given. */
    private Object weixinWithdraw(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        String bound = weixin.get(account.iuserid);
        if (bound == null) return reply("-1", "请先关注公众号并绑定微信", null);
        if (!bound.equals(params.get("name"))) return reply("0", "微信姓名与绑定的不一致", null);
        return withdraw(account, "微信", bound, params.get("tier"));
    }

    private Object alipayList(Map<String, String> params) {
        return users.containsKey(params.get("userid")) ? reply("1", "", tiers) : reply("0", "请先登录", new ArrayList<>());
    }

    /** A withdrawal to the given Alipay account and name. */
    private Object alipayWithdraw(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        String to = params.get("account"), name = params.get("name");
        if (to == null || to.isEmpty() || name == null || name.isEmpty()) return reply("0", "请填写支付宝账号和姓名", null);
        return withdraw(account, "支付宝", to + " " + name, params.get("tier"));
    }

    /** Takes the tier's amount from the balance for the withdrawal. */
    private Object withdraw(Account account, String way, String to, String tierId) {
        for (Map<String, String> tier : tiers) {
            if (tier.get("id").equals(tierId)) {
                return deduct(account, withdrawals, way + "提现" + tier.get("actualMoney") + "元", to, cents(tier.get("trueMoney")), "提现申请成功");
            }
        }
        return reply("0", "提现金额不存在", null);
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

    /** A file's name here: its digest and its extension. */
    private static String fileName(String digest, String name) {
        return digest + (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
    }

    /** The URLs of the files by digest when all are held (code "0"), else code "1" for an upload. */
    private Object checkUploads(Map<String, String> params) {
        if (!users.containsKey(params.get("userid"))) return reply("-1", "请先登录", null);
        String[] names = params.getOrDefault("names", "").split(","), digests = params.getOrDefault("md5s", "").split(",");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < names.length && i < digests.length; i++) {
            String file = fileName(digests[i], names[i]);
            if (!uploads.containsKey(file)) return reply("1", "请上传文件", null);
            urls.add(baseUrl + "upload/" + file);
        }
        return reply("0", "", urls);
    }

    /** Stores the "files" parts of a multipart upload by a user and answers their URLs. */
    private Object upload(HttpExchange exchange) throws java.io.IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String userid = null;
        Map<String, byte[]> files = new LinkedHashMap<>();
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher header = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!header.find()) continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (header.group(3) != null && header.group(1).equals("files")) {
                files.put(header.group(3), content);
            } else if (header.group(1).equals("userid")) {
                userid = new String(content, StandardCharsets.UTF_8);
            }
        }
        if (!users.containsKey(userid)) return reply("-1", "请先登录", null);
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String stored = fileName(digest(file.getValue()), file.getKey());
            uploads.put(stored, file.getValue());
            urls.add(baseUrl + "upload/" + stored);
        }
        return reply("0", "", urls);
    }

    private static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
