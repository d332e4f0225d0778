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
import java.time.LocalDate;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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
    /** The task records (what each user did and earned: check-ins, uploads, …); addTask appends to them. */
    final List<Map<String, Object>> tasks;
    /** Each user's feedback conversation, and the problems reported. */
    final Map<String, List<Map<String, String>>> feedback = new HashMap<>();
    final List<Map<String, String>> problems = new ArrayList<>();
    /** The shopping guide's ads (posters for a job or an item) and the items. */
    final List<Map<String, String>> ads;
    final List<Map<String, String>> goods;
    /** The check-in reward a day in 1/100 yuan, and the days the stand-in's calendar has been moved on. */
    final int sysdaybymoney;
    private int daysPassed;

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
        /** Who invited the user (given at register), and the invite stages the user has claimed. */
        String inviter;
        List<Integer> claimed = new ArrayList<>();
        /** The check-in streak and the day of the last check-in. */
        int isgin;
        String slastday;
    }

    /** An invite stage: the users to invite and the reward in yuan. */
    static class Stage {
        String userphase;
        String phase;
    }

    /** The invite stages, and the day they started. */
    final List<Stage> stages;
    final String inviteStart;

    /** The articles to share; shareurl is the page the stand-in serves, readcount its views. */
    static class Article {
        String id, title, icon, label, price, shareurl, content;
        int readcount;
        List<String> platforms;
    }

    final List<Article> articles;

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
        tasks = gson.fromJson(seed.get("tasks"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        ads = gson.fromJson(seed.get("ads"), new TypeToken<List<Map<String, String>>>() { }.getType());
        goods = gson.fromJson(seed.get("goods"), new TypeToken<List<Map<String, String>>>() { }.getType());
        stages = gson.fromJson(seed.get("stages"), new TypeToken<List<Stage>>() { }.getType());
        inviteStart = seed.get("inviteStart").getAsString();
        articles = gson.fromJson(seed.get("articles"), new TypeToken<List<Article>>() { }.getType());
        for (Article article : articles) {
            article.icon = baseUrl + article.icon;
            article.shareurl = baseUrl + "share/" + article.id;
        }
        sysdaybymoney = seed.get("sysdaybymoney").getAsInt();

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
        routes.put("record/tasks", this::taskRecords);
        routes.put("record/exchanges", this::exchangeRecords);
        routes.put("feedback/add", this::addFeedback);
        routes.put("feedback/list", this::listFeedback);
        routes.put("problem/add", this::addProblem);
        routes.put("ad/list", this::listAds);
        routes.put("goods/search", this::searchGoods);
        routes.put("invite/stages", this::inviteStages);
        routes.put("invite/claim", this::claimStage);
        routes.put("article/list", this::listArticles);
        routes.put("user/getqiandao", this::getQianDao);
        routes.put("user/goqiandao", this::goQianDao);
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

    /** Moves the calendar on by the days, as their passing does. */
    public void passDays(int days) {
        daysPassed += days;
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
        } else if (path.startsWith("share/")) {
            body = sharePage(path.substring(6));
            status = body.length == 0 ? 404 : 200;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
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

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String body) throws java.io.UnsupportedEncodingException {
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
        record.put("dtinsert", now());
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
        // the inviter, when given, is an existing user's id
        if (users.containsKey(params.get("inviter"))) account.inviter = params.get("inviter");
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

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The page (from 1) of the list, RECORDS_PAGE long. */
    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int from = Math.min(all.size(), (number(params, "page", 1) - 1) * RECORDS_PAGE);
        return all.subList(from, Math.min(all.size(), from + RECORDS_PAGE));
    }

    static final int RECORDS_PAGE = 10;

    /** A task record for the user: what was done, the money in 1/100 yuan, the review state ("0" unreviewed, "1" done, else refused). */
    public void addTask(String userid, String name, int money, String state, String remark) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("userid", userid);
        task.put("jobdate", now());
        task.put("name", name);
        task.put("money", money);
        task.put("state", state);
        task.put("sremark", remark);
        tasks.add(task);
    }

    /** The user's task records, newest first. */
    private Object taskRecords(Map<String, String> params) {
        String userid = params.get("userid");
        if (!users.containsKey(userid)) return reply("0", "请先登录", null);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            if (userid.equals(task.get("userid"))) mine.add(0, task);
        }
        return reply("1", "", Collections.singletonMap("data", page(mine, params)));
    }

    /** What the user's balance went to (top-ups and withdrawals), newest first; irow counts the page's rows. */
    private Object exchangeRecords(Map<String, String> params) {
        String userid = params.get("userid");
        if (!users.containsKey(userid)) return reply("0", "请先登录", null);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> record : orders) {
            if (userid.equals(record.get("userid"))) mine.add(record);
        }
        for (Map<String, Object> record : withdrawals) {
            if (userid.equals(record.get("userid"))) mine.add(record);
        }
        mine.sort((a, b) -> ((String) b.get("dtinsert")).compareTo((String) a.get("dtinsert")));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, Object> record : page(mine, params)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("dtinsert", (String) record.get("dtinsert"));
            row.put("sremark", record.get("what") + " " + record.get("to"));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("irow", rows.size());
        data.put("pageindex", number(params, "page", 1));
        data.put("rows", rows);
        return reply("1", "", data);
    }

    /** Adds to the user's feedback conversation: "1" the user, "2" the administrators. */
    private void say(String userid, String who, String text) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ifanonymous", who);
        row.put("sdes", text);
        feedback.computeIfAbsent(userid, k -> new ArrayList<>()).add(row);
    }

    /** The administrators answer the user's feedback. */
    public void answerFeedback(String userid, String text) {
        say(userid, "2", text);
    }

    private Object addFeedback(Map<String, String> params) {
        if (!users.containsKey(params.get("userid"))) return reply("0", "请先登录", null);
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) return reply("0", "请输入反馈内容", null);
        say(params.get("userid"), "1", content);
        return reply("1", "反馈成功", null);
    }

    private Object listFeedback(Map<String, String> params) {
        if (!users.containsKey(params.get("userid"))) return reply("0", "请先登录", null);
        List<Map<String, String>> rows = feedback.getOrDefault(params.get("userid"), new ArrayList<>());
        return reply("1", rows.isEmpty() ? "暂无反馈" : "", Collections.singletonMap("rows", rows));
    }

    private Object addProblem(Map<String, String> params) {
        if (!users.containsKey(params.get("userid"))) return reply("0", "请先登录", null);
        String title = params.getOrDefault("title", "").trim(), content = params.getOrDefault("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) return reply("0", "请填写问题标题和内容", null);
        Map<String, String> problem = new LinkedHashMap<>();
        problem.put("userid", params.get("userid"));
        problem.put("title", title);
        problem.put("content", content);
        problems.add(problem);
        return reply("1", "提交成功", null);
    }

    private Object listAds(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("irow", ads.size());
        data.put("rows", page(ads, params));
        return reply("1", "", data);
    }

    /** The item of the id (an ad's num_iid). */
    private Object searchGoods(Map<String, String> params) {
        for (Map<String, String> item : goods) {
            if (item.get("num_iid").equals(params.get("num_iid"))) return reply("1", "", item);
        }
        return reply("0", "商品不存在", null);
    }

    private int invited(Account account) {
        int count = 0;
        for (Account user : users.values()) {
            if (account.iuserid.equals(user.inviter)) count++;
        }
        return count;
    }

    /** Each stage with its state: 2 claimed, 1 reached (the invited count meets it), else 0. */
    private Object inviteStages(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        int count = invited(account);
        Map<String, Object> data = new LinkedHashMap<>();
        for (int n = 1; n <= stages.size(); n++) {
            Stage stage = stages.get(n - 1);
            data.put("userphase" + n, stage.userphase);
            data.put("phase" + n, stage.phase);
            data.put("phasestate" + n, account.claimed.contains(n) ? 2 : count >= Integer.parseInt(stage.userphase) ? 1 : 0);
        }
        data.put("count", count);
        data.put("dateTime", inviteStart);
        return reply("1", "", data);
    }

    /** Pays a reached stage's reward into the balance, once. */
    private Object claimStage(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        int n = number(params, "stage", 0);
        if (n < 1 || n > stages.size()) return reply("0", "活动阶段不存在", null);
        if (account.claimed.contains(n)) return reply("0", "该阶段奖励已领取", null);
        if (invited(account) < Integer.parseInt(stages.get(n - 1).userphase)) return reply("0", "邀请人数未达到", null);
        account.claimed.add(n);
        account.integral += cents(stages.get(n - 1).phase);
        return reply("1", "领取成功", null);
    }

    private Object listArticles(Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state", 1);
        answer.put("message", "");
        answer.put("data", Collections.singletonMap("adlist", articles));
        return answer;
    }

    /** The article's page, counting the read; nothing for an unknown article. */
    private byte[] sharePage(String id) {
        for (Article article : articles) {
            if (article.id.equals(id)) {
                article.readcount++;
                return ("<html><head><meta charset=\"utf-8\"><title>" + article.title + "</title></head><body><h1>" + article.title
                        + "</h1><p>" + article.content + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return new byte[0];
    }

    private LocalDate today() {
        return LocalDate.now().plusDays(daysPassed);
    }

    /** The streak still running: the last check-in was today or yesterday. */
    private int streak(Account account) {
        return account.slastday != null && !LocalDate.parse(account.slastday).isBefore(today().minusDays(1)) ? account.isgin : 0;
    }

    private Map<String, Object> qianDao(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("signintegral", sysdaybymoney);
        data.put("sysdaybymoney", sysdaybymoney);
        data.put("slastday", account.slastday);
        data.put("isgin", streak(account));
        return data;
    }

    private Object getQianDao(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        return reply("1", "", qianDao(account));
    }

    /** Once a day: the streak grows by a day, a missed day or a full ten starts it again; the day's reward goes to the balance. */
    private Object goQianDao(Map<String, String> params) {
        Account account = users.get(params.get("userid"));
        if (account == null) return reply("0", "请先登录", null);
        if (today().toString().equals(account.slastday)) return reply("0", "今天已经签到过了，明天再来吧", null);
        int streak = streak(account);
        account.isgin = streak < 10 ? streak + 1 : 1;
        account.slastday = today().toString();
        account.integral += sysdaybymoney;
        addTask(account.iuserid, "每日签到", sysdaybymoney, "1", "");
        return reply("1", "签到成功", qianDao(account));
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
        List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher header = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!header.find()) continue;
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (header.group(3) != null && header.group(1).equals("files")) {
                files.add(new java.util.AbstractMap.SimpleEntry<>(header.group(3), content));
            } else if (header.group(1).equals("userid")) {
                userid = new String(content, StandardCharsets.UTF_8);
            }
        }
        if (!users.containsKey(userid)) return reply("-1", "请先登录", null);
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files) {
            String stored = fileName(digest(file.getValue()), file.getKey());
            uploads.put(stored, file.getValue());
            urls.add(baseUrl + "upload/" + stored);
        }
        addTask(userid, "上传截图", 0, "0", "");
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
