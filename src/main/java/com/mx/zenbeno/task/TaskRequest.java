/*
 * Builds and sends the signed requests of a task and points SDK: initialization, the app, sign-in
 * and share lists, task detail, apply, submit and end, step and install reports, and point
 * changes. Each request method checks for a CPA token, which only a successful initialize stores,
 * then puts the sign interceptor on the shared DownloadManager client. It joins its fields with
 * commas into a params string, takes the Unix time in seconds as t, and concatenates user id,
 * params, key, t and token into a sign. RequestSender encodes that sign, packs the pieces into a
 * Base64 "datastr" field in the order the server's SignRule gives, and posts it, with a
 * DecryptTaskListener receiving the JSON reply. List requests made before the token exists are
 * queued in pendingTasks and replayed once initialize succeeds. All state is static and shared
 * across calls: appInfo, the token kept in SdkSettings, the retry counter and the client.
 */
package com.mx.zenbeno.task;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.annotation.MainThread;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.crypto.Base64Utils;
import com.mx.zenbeno.b.SignInterceptor;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.net.HttpCallback;
import com.mx.zenbeno.download.RequestParams;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.d.DeviceInfo;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.d.NetworkUtils2;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.AdTaskModel;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.CpaInitBean;
import com.mx.zenbeno.data.TaskConfig;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.listener.DecryptTaskListener;
import com.mx.zenbeno.task.listener.PointsChangListener;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.task.n.Api;
import com.mx.zenbeno.task.permission.AppInstallChecker;
import com.mx.zenbeno.task.permission.ThreadPool;
import com.mx.zenbeno.task.permission.UsageAccessHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

public class TaskRequest {
    public static boolean networkConnected = true;
    /**
     * Replaced as a whole by a successful initialize. It holds the per-context balance, sign rule,
     * point rate and unit. The static block makes it non-null from the start, so buildRequestBody
     * can read the sign rule before any init reply arrives.
     */
    protected volatile static CpaInitBean appInfo;
    public static int[] digitSequence = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Set through setPointsListener. addPoints updates the stored balance only while this is
     * non-null.
     */
    protected static PointsChangListener pointsListener;

    /**
     * Filled lazily from DownloadManager.getInstance() inside attachInterceptor.
     * RequestSender.send uses it without a null check, so every path must call attachInterceptor
     * before send, as each request method here does.
     */
    public static DownloadManager httpClient;
    /**
     * Requests made before the token exists, replayed by initialize. A CopyOnWriteArrayList lets
     * the replay loop remove entries while iterating, because the loop walks a snapshot and so
     * cannot throw ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<TaskConfig> pendingTasks = new CopyOnWriteArrayList<>();
    public static SignInterceptor signInterceptor;
    /**
     * Retry budget for failed init replies, never reset on success. Each failure retries only
     * while the value is between 0 and 9. Starting from 2, the failures see 2, 1 and 0 and retry,
     * then -1 stops, so there are at most three retries after the first failure.
     */
    private static int count = 2;

    static {
        // A single interceptor instance is reused so that remove() in attachInterceptor finds the
        // one added earlier, by identity, and never stacks copies.
        signInterceptor = new SignInterceptor();
        appInfo = new CpaInitBean();
    }

    /**
     * 注入拦截器
     */
    private static boolean attachInterceptor(HttpCallback listener) {
        if (httpClient == null) {
            httpClient = DownloadManager.getInstance();
        }
        // The client is rebuilt with the sign interceptor in place of the CPL header interceptor, so
        // each request runs exactly one of them. The method always returns true, so the callers'
        // early returns are never taken.
        OkHttpClient.Builder builder = httpClient.getClient().newBuilder();
        builder.networkInterceptors().remove(CplRequests.headerInterceptor);
        builder.networkInterceptors().remove(signInterceptor);
        httpClient.setClient(builder.addNetworkInterceptor(signInterceptor).build());
        return true;
    }

    public static void setPointsListener(PointsChangListener listener) {
        TaskRequest.pointsListener = listener;
    }

    private static String buildSign(String params, String t) {
        // Plain concatenation with no separators. For example, user id "u", params "p", key "k", t
        // "100" and token "x" give "upk100x". The key appears only here, inside the sign, and
        // never on its own in the body.
        return SdkSettings.getUserId() + params + SdkSettings.getUserKey() + t + SdkSettings.getCpaToken();
    }

    /**
     * 构建请求
     */
    private static RequestParams buildRequestBody(String params, String t, String sign) {
        RequestParams requestParams = null;
        try {
            StringBuilder sb = new StringBuilder();
            String[] signRule;
            // A blank stored rule, as after initialize clears it, falls back to the default order:
            // user id, params, t, token, sign.
            if (StringUtils2.isBlank(appInfo.getSignRule(ContextHolder.contextHolder.get()))) {
                signRule = new String[]{"1", "0", "2", "3", "4"};
            } else {
                // Splitting on the empty string yields single characters. Any character other than
                // 0 to 4, including a possible leading empty element, matches no case and is
                // skipped. A repeated digit appends its piece again.
                signRule = appInfo.getSignRule(ContextHolder.contextHolder.get()).split("");
            }
            // Example with the default rule, user id "u", params "p", t "100", token "x" and sign
            // "s": the pieces join as "u&p&100&x&s". Only the sign piece has no trailing "&", so a
            // rule that does not end in 4 leaves a trailing "&".
            for (int i = 0; i < signRule.length; i++) {
                if (signRule[i].equals("1")) {
                    sb.append(SdkSettings.getUserId() + "&");
                }
                if (signRule[i].equals("0")) {
                    sb.append(params + "&");
                }
                if (signRule[i].equals("2")) {
                    sb.append(t + "&");
                }
                if (signRule[i].equals("3")) {
                    sb.append(SdkSettings.getCpaToken() + "&");
                }
                if (signRule[i].equals("4")) {
                    sb.append(sign);
                }
            }
            requestParams = new RequestParams();
            // The joined string is Base64-encoded and sent as the single form field "datastr", so
            // the server must split it using the same rule.
            requestParams.put("datastr", Base64Utils.encode(sb.toString()));
        } catch (Exception ignored) {
        }

        return requestParams;
    }

    /**
     * 初始化
     */
    protected static void initialize() {
        // Both user id and key are needed, because buildSign embeds them. Without them nothing is
        // sent and the retry counter is untouched.
        if (StringUtils2.isBlank(SdkSettings.getUserId()) || StringUtils2.isBlank(SdkSettings.getUserKey())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id and key is null");
            return;
        }
        // Clearing the stored rule first makes the init request itself, and any request built
        // before the reply, use the default field order.
        if (appInfo != null) appInfo.setSignRule(ContextHolder.contextHolder.get(), "");
        DecryptTaskListener listener = new DecryptTaskListener() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject result) {
                try {
                    if (result.has("Result")) {
                        JSONObject resultObject = result.getJSONObject("Result");
                        // A fresh bean replaces the old one. getLong, getString and getInt throw
                        // JSONException on a missing key, and the catch below skips the rest. The
                        // token is set last, so a reply lacking any earlier field leaves the SDK
                        // uninitialized.
                        appInfo = new CpaInitBean();
                        appInfo.setMoney(ContextHolder.contextHolder.get(), resultObject.getLong("Points"));
                        appInfo.setSignRule(ContextHolder.contextHolder.get(), resultObject.getString("SignRule"));
                        appInfo.setPointRate(ContextHolder.contextHolder.get(), resultObject.getInt("PointRate"));
                        appInfo.setPointStr(ContextHolder.contextHolder.get(), resultObject.getString("Unit"));
                        SdkSettings.setCpaToken(resultObject.getString("Token"));
                        // The token is already stored here, so each replayed call passes its token
                        // check and is sent instead of being queued again. The replay runs on
                        // ApptaskManager's handler, not on the thread that delivered the reply.
                        ApptaskManager.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 重新发起初始化完成前排队的请求
                                for (TaskConfig config : pendingTasks) {
                                    // Type codes match the ones the list methods store: 0 for the
                                    // app list, 1 for the sign list, 2 for the share list. Any
                                    // other type is still removed without being sent.
                                    if (config.getType() == 0) {
                                        requestAppList(config.getPageIndex(), config.getPageSize(), config.getResultListener());
                                    } else if (config.getType() == 1) {
                                        requestSignList(config.getPageIndex(), config.getPageSize(), config.getResultListener());
                                    } else if (config.getType() == 2) {
                                        requestShareList(config.getStatus(), config.getResultListener());
                                    }
                                    pendingTasks.remove(config);
                                }
                            }
                        });

                        // Installed-app loading runs on the shared thread pool, so it is kept off
                        // both the reply thread and the handler.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                TaskCenter.loadInstalledApps();
                            }
                        });
                    }
                    // Posted whenever no JSONException is thrown, even if the reply has no
                    // "Result" object and nothing was stored.
                    Analytics.getInstance().post(EventNames.EVENT_INIT_SUCCESS, EventNames.EVENT_INIT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                // The retry is issued before the decrement, and each retry builds a fresh listener
                // over the same static count.
                if (count < 10 && count > -1) {
                    TaskRequest.initialize();
                    count--;
                }
            }
        };
        if (!attachInterceptor(listener)) {
            return;
        }

        String deviceToken = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());

        // Joined from model and OS release, for example "Pixel/9". A comma inside either value
        // would shift the server-side fields.
        String deviceidentifier = Build.MODEL + "/" + Build.VERSION.RELEASE;
        String mac = "";
        WifiInfo wiFiInfo = NetworkUtils2.getWifiInfo(ContextHolder.contextHolder.get());
        if (wiFiInfo != null) {
            // The BSSID of the connected access point. It stays empty when NetworkUtils2 returns
            // no Wi-Fi info.
            mac = wiFiInfo.getBSSID();
        }
        // Booleans turned into text with + "" become "true" or "false" in the params.
        String isRoot = new DeviceInfo().isRooted() + "";
        String IsGetUsageAccessPermission = UsageAccessHelper.hasUsageAccess(ContextHolder.contextHolder.get()) + "";
        String IsInstallTargetApp = new AppInstallChecker().isTargetAppInstalled(ContextHolder.contextHolder.get()) + "";
        // "1" when Wi-Fi is connected and "2" otherwise, including when there is no network at
        // all.
        String NetType = "1";
        if (!NetworkUtils2.isWifiConnected(ContextHolder.contextHolder.get())) {
            NetType = "2";
        }
        // Eleven comma-separated fields in a fixed order: CPA user id, BSSID, package name, device
        // id, model/release, manufacturer, root flag, usage-access flag, target-app flag, net type
        // and a constant "1".
        String params = SdkSettings.getCpaUserId() + "," + mac + "," + ContextHolder.contextHolder.get().getPackageName() + "," + deviceToken + "," + deviceidentifier + ","
                + Build.MANUFACTURER + "," +
                isRoot + "," + IsGetUsageAccessPermission + "," + IsInstallTargetApp + "," + NetType + "," +
                "1";

        // Unix seconds, by integer division of milliseconds. For example, 1234567 ms gives "1234".
        // The same t goes into both the sign and the body.
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);

        RequestSender.getInstance().send(Api.init(), sign, params, t, listener);
    }

    /**
     * 获取应用列表
     *
     * @param pageindex      分页索引
     * @param pageSize       每页长度
     * @param resultListener 结果
     */
    protected static void requestAppList(final int pageindex, final int pageSize, final TaskResultListener resultListener) {
        // Without a token the listener gets CODE_NOT_INITIALIZED at once and the request is also
        // queued. A caller can therefore get fail() now and resultList() later, after initialize
        // replays it.
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            resultListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            TaskConfig config = new TaskConfig();
            config.setType(0);
            config.setPageIndex(pageindex);
            config.setPageSize(pageSize);
            config.setResultListener(resultListener);
            pendingTasks.add(config);
            return;
        }

        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                resultListener.resultList(TaskCenter.getInstance().parseTaskInfoList(result));
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                resultListener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

        };
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",";
        // deviceId already ends in a comma. With device "d", page 1 and size 20, params are
        // "0,d,1,20".
        String params = 0 + "," + deviceId + pageindex + "," + pageSize;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);

        RequestSender.getInstance().send(Api.getapplist(), sign, params, t, listener);
    }

    /**
     * 获取签到列表
     *
     * @param pageindex      分页索引
     * @param pageSize       每页长度
     * @param resultListener 结果
     */
    protected static void requestSignList(final int pageindex, final int pageSize, final TaskResultListener resultListener) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            resultListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            TaskConfig config = new TaskConfig();
            config.setType(1);
            config.setPageIndex(pageindex);
            config.setPageSize(pageSize);
            config.setResultListener(resultListener);
            pendingTasks.add(config);
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                resultListener.resultList(TaskCenter.getInstance().parseTaskItems(result));
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                resultListener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

        };
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",";
        // Same paging fields as the app list but without the leading 0. For example, "d,1,20".
        String params = deviceId + pageindex + "," + pageSize;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);

        RequestSender.getInstance().send(Api.getsignlist(), sign, params, t, listener);
    }

    /**
     * 获取分享记录
     *
     * @param status         状态
     * @param resultListener 结果
     */
    protected static void requestShareList(int status, final TaskResultListener resultListener) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            resultListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            TaskConfig config = new TaskConfig();
            config.setType(2);
            config.setResultListener(resultListener);
            config.setStatus(status);
            pendingTasks.add(config);
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                resultListener.resultList(TaskCenter.getInstance().parseTaskStatusList(result));
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                resultListener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

        };
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",";
        // With device "d" and status 3, params are "d,3". This is the only list request that
        // queues a status instead of paging values.
        String params = deviceId + status;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);

        RequestSender.getInstance().send(Api.shlist(), sign, params, t, listener);
    }

    /**
     * 应用安装上报
     *
     * @param devices 上报的数据
     */
    protected static void reportInstalled(final List<com.mx.zenbeno.data.DeviceInfo> devices) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {

            }

            @Override
            public void onJsonResult(JSONObject result) {
            }

            // The caller's list is emptied after the request ends, so it is owned by this call and
            // must not be reused or changed meanwhile.
            @Override
            public void onFinish() {
                if (devices != null) {
                    devices.clear();
                }
            }

        };
        if (!attachInterceptor(listener)) {
            return;
        }

        // Each entry adds device, Android id and package, each followed by a comma. For example,
        // two entries give "a,id1,p1,b,id2,p2," before the trimming below.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < devices.size(); i++) {
            stringBuilder.append(devices.get(i).getDevice() + ",");
            stringBuilder.append(devices.get(i).getAndroidId() + ",");
            stringBuilder.append(devices.get(i).getPackageName() + ",");
        }
        String str = stringBuilder.toString();
        // Cutting the last character removes the trailing comma. This relies on a non-null list
        // with at least one entry.
        String params = str.substring(0, str.length() - 1);
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);

        RequestSender.getInstance().send(Api.postinstalled(), sign, params, t, listener);
    }

    /**
     * 任务步骤上报
     *
     * @param stepNO 第几步
     */
    protected static void reportTaskStep(int stepNO) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        try {
            // Sent with no listener, so the reply is ignored. The client is rebuilt even when the
            // task check below then returns without sending.
            if (!attachInterceptor(null)) {
                return;
            }
            String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
            StringBuilder stringBuilder = new StringBuilder();
            // Builds "d,3," for device "d" and step 3. The current task id is appended after the
            // null check.
            String params = stringBuilder.append(deviceId + ",").append(stepNO + ",").toString();
            if (ServiceManager.currentTask == null) {
                return;
            }
            params += ServiceManager.currentTask.getTaskId();
            String t = System.currentTimeMillis() / 1000 + "";
            String sign = buildSign(params, t);
            RequestSender.getInstance().send(Api.taskstep(), sign, params, t, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务详情
     *
     * @param taskId 任务ID
     */
    protected static void requestTaskDetail(String taskId, String appId, final TaskResultListener resultListener) {
        // Unlike the list requests, a detail request made before init is failed and not queued, so
        // the caller must retry it itself.
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            resultListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                resultListener.resultList(TaskCenter.getInstance().parseTaskDetail(result));
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                resultListener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

        };
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
        // The field order is the app id, deviceId, taskId, as in apply and end.
        String finalStr = appId + "," + deviceId + "," + taskId;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(finalStr, t);
        RequestSender.getInstance().send(Api.taskdetail(), sign, finalStr, t, listener);
    }

    /**
     * 提交任务
     *
     * @param taskModel 需要上报的任务数据
     * @param listener  请求监听
     */
    protected static void submitTask(Context context, AdTaskModel taskModel, DecryptTaskListener listener) {
        // Returns silently without a token, so the listener is never called. This path and the
        // other submit path read the device id and permission state from the given context instead
        // of ContextHolder.
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(context);
        String params = taskModel.getAppId() + ",";
        params += deviceId + ",";
        params += "" + ",";
        params += "" + ",";
        // Type is 1 when the usage-access state for the task's last package is 2, and 2 otherwise.
        // The package list must be non-empty, because its last element is read twice.
        int type = UsageAccessHelper.getPermissionState(context,
                taskModel.getPackName().get(taskModel.getPackName().size() - 1)) == 2 ? 1 : 2;
        params += type + ",";
        params += taskModel.getPackName().get(taskModel.getPackName().size() - 1) + ",";
        // Seven fields, with the third and fourth left empty. For example, app 5, device "d",
        // state 2, package "p" and task 9 give "5,d,,,1,p,9".
        params += taskModel.getTaskId();
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);
        RequestSender.getInstance().send(Api.submit(), sign, params, t, listener);
    }

    /**
     * 提交任务
     *
     * @param model    任务model
     * @param uploadIds 截图的上传id列表
     * @param textEntries 填写的数据列表
     * @param listener 请求监听
     */
    protected static void submitTaskDetail(Context context, TaskDetailBean model, List<String> uploadIds,
                                           List<String> textEntries, DecryptTaskListener listener) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(model.getAppId() + ",");
        stringBuilder.append(deviceId + ",");
        // Fills the same third field that submitTask leaves empty. A null list still writes the
        // comma, so the field count stays at seven.
        if (uploadIds == null) {
            stringBuilder.append(",");
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uploadIds.size(); i++) {
                // "|" is the separator between upload ids, so it is stripped from each value
                // first. For example, ["a","b|c"] becomes "a|bc".
                String s = uploadIds.get(i).replace("|", "");
                builder.append(s).append("|");
            }
            String str = builder.toString();
            // An empty list leaves str empty and skips the cut. Otherwise str ends in "|" and that
            // last separator is dropped.
            if (!StringUtils2.isBlank(str)) {
                str = str.substring(0, str.length() - 1);
            }
            stringBuilder.append(str + ",");
        }
        if (textEntries == null) {
            stringBuilder.append(",");
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < textEntries.size(); i++) {
                // Commas are stripped because they separate the outer fields, and entries are then
                // joined with "|". For example, ["a,b","c"] becomes "ab|c".
                String s = textEntries.get(i).replace(",", "");
                builder.append(s).append("|");
            }
            String str = builder.toString();
            if (!StringUtils2.isBlank(str)) {
                str = str.substring(0, str.length() - 1);
            }
            stringBuilder.append(str + ",");
        }
        // Same type rule as submitTask, but the package list comes from getAppPackName and must be
        // non-empty.
        int type = UsageAccessHelper.getPermissionState(ContextHolder.contextHolder.get(),
                model.getAppPackName().get(model.getAppPackName().size() - 1)) == 2 ? 1 : 2;
        stringBuilder.append(type + ",");
        stringBuilder.append(model.getAppPackName().get(model.getAppPackName().size() - 1) + ",");
        stringBuilder.append(model.getTaskId());
        String params = stringBuilder.toString();
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);
        // Uses the same submit endpoint as submitTask. The server tells the two apart only by
        // whether the third and fourth fields are filled.
        RequestSender.getInstance().send(Api.submit(), sign, params, t, listener);
    }

    /**
     * 申请任务
     */
    protected static void applyTask(String taskid, long appId, DecryptTaskListener listener) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
        // Same three-field layout as taskdetail and taskend. For example, app 5, device "d" and
        // task "9" give "5,d,9".
        String param = appId + "," + deviceId + "," + taskid;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(param, t);
        RequestSender.getInstance().send(Api.taskapply(), sign, param, t, listener);
    }

    /**
     * 结束任务
     */
    protected static void endTask(String taskid, long appId, DecryptTaskListener listener) {
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        if (!attachInterceptor(listener)) {
            return;
        }
        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
        String param = appId + "," + deviceId + "," + taskid;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(param, t);
        // Same params as applyTask. Only the endpoint differs.
        RequestSender.getInstance().send(Api.taskend(), sign, param, t, listener);
    }

    /**
     * 增减积分
     *
     * @param points 积分变化
     * @param type   变化类型
     */
    protected static void addPoints(final int points, final int type) {
        // Returns silently before init, so no point change is sent or queued.
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                // The stored balance changes only when a listener is registered. Without one, the
                // reply is read by nobody and the local money stays as it was.
                if (pointsListener != null) {
                    try {
                        if (result.has("Result")) {
                            //增减值
                            int resultInt = result.getInt("Result");

                            //更新本地保存值
                            appInfo.setMoney(ContextHolder.contextHolder.get(), appInfo.getMoney(ContextHolder.contextHolder.get()) + resultInt);
                            // The listener gets the change, the new total and the previous total,
                            // derived back as new minus change. For example, from 100 with Result
                            // 10, the store becomes 110 and the listener gets 10, 110, 100.
                            pointsListener.chang(null, resultInt, appInfo.getMoney(ContextHolder.contextHolder.get()),
                                    appInfo.getMoney(ContextHolder.contextHolder.get()) - resultInt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
            }

            @Override
            public void onFinish() {

            }
        };
        if (!attachInterceptor(listener)) {
            return;
        }

        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());

        StringBuilder stringBuilder = new StringBuilder();
        // With device "d", points 10 and type 1, params become "d,10,1".
        String params = stringBuilder.append(deviceId + ",").append(points + ",").toString();
        params += type;

        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);
        RequestSender.getInstance().send(Api.pointchang(), sign, params, t, listener);
    }

    /**
     * 请求积分
     */
    protected static void requestPoints(final TaskResultListener resultListener) {
        // Unlike requestAppList, this returns without calling the listener when the token is
        // missing.
        if (StringUtils2.isBlank(SdkSettings.getCpaToken())) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "初始化还未成功");
            return;
        }
        DecryptTaskListener listener = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject result) {
                try {
                    if (result.has("Result")) {
                        // The balance is passed as an int. A reply without "Result" triggers no
                        // callback at all.
                        resultListener.resultList(result.getInt("Result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                resultListener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }
        };
        if (!attachInterceptor(listener)) {
            return;
        }

        String deviceId = AppUtils.getDeviceIdString(ContextHolder.contextHolder.get());
        String params = deviceId;
        String t = System.currentTimeMillis() / 1000 + "";
        String sign = buildSign(params, t);
        RequestSender.getInstance().send(Api.getpoints(), sign, params, t, listener);
    }

    /**
     * Created on first use and then reused by every request method.
     */
    private static class RequestSender {
        private static RequestSender instance;

        public static RequestSender getInstance() {
            if (instance != null) return instance;
            return instance = new RequestSender();
        }

        // 参数依次为: url, sign, params, t, listener
        @MainThread
        public void send(Object... objs) {
            // Positional arguments are cast by index, so callers must keep the order and types
            // exactly. A wrong type fails with ClassCastException at run time.
            String sign = (String) objs[1];
            if (!StringUtils2.isBlank(sign)) {
                // A blank sign is left as it is. Otherwise the CodecUtils form is what
                // buildRequestBody places in the rule's "4" slot.
                sign = CodecUtils.encode(sign);
            }
            // The fifth argument is passed as the reply callback, cast to HttpCallback or
            // DecryptTaskListener depending on the check on the third argument. A null listener,
            // as from reportTaskStep, is passed through unchanged.
            if (objs[2] instanceof HttpCallback) {
                httpClient.post((String) objs[0], buildRequestBody((String) objs[2], (String) objs[3], sign), (HttpCallback) objs[4]);
            } else {
                httpClient.post((String) objs[0], buildRequestBody((String) objs[2], (String) objs[3], sign), (DecryptTaskListener) objs[4]);
            }
        }
    }

}
