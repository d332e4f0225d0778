/*
 * Static entry point of the task SDK. The initAd overloads store the id and key, register
 * lifecycle callbacks and register a listener for the init-success event. That listener runs
 * start(), which launches ServiceManager and creates the permission retry runnable that every task
 * start requires. List, detail, points and submit calls delegate to TaskRequest after making sure
 * ContextHolder holds an application context. startTask and startDeepTask first require usage
 * access through a dialog and a polling TaskRetryRunnable, then set ServiceManager.currentTask and
 * ServiceManager.listener, which destory and onExit clear. submit validates the answers, reuses
 * recorded upload ids and hands the remaining images to SubmitUploadHandler.
 */
package com.mx.zenbeno.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mx.zenbeno.R;
import com.mx.zenbeno.data.AdTaskModel;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.CpaInitBean;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.data.TaskResultBean;
import com.mx.zenbeno.data.TaskSubmitBean;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.event.ResultCallback;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.statics.MessageStrings;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.BooleanStateListener;
import com.mx.zenbeno.task.listener.DecryptTaskListener;
import com.mx.zenbeno.task.listener.PointsChangListener;
import com.mx.zenbeno.task.listener.TaskListener;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.task.permission.UsageAccessHelper;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.view.activity.MxTaskDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApptaskManager {
    /**
     * Created in start() once init succeeds and set back to null by onExit; while it is null, task
     * starts are refused. The one instance is reused for every permission retry and holds the
     * pending task id, listener and start type.
     */
    private static TaskRetryRunnable checkPermissionRunnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, so that
     * thread needs one. It runs the 200 ms usage-access polling.
     */
    protected static Handler handler = new Handler();
    public static int taskState = 0;
    /**
     * Told true once start() has run; onExit drops it.
     */
    private static BooleanStateListener taskInitListener;
    private static boolean downNotification = true;
    /**
     * The usage-access prompt; while it is showing, checkPermission returns false without building
     * another.
     */
    private static AlertDialog alertDialog;
    /**
     * Class names, as Class.toString(), of contexts that started a task. When
     * ActivityLifecycleListener sees one of them destroyed, it calls destory. Entries are added on
     * each start and not removed in this class.
     */
    private static List<String> taskDoing = new ArrayList<>();
    /**
     * Task ids with a submit in progress. The id is removed again on each validation failure, on
     * the upload failure in SubmitUploadHandler and after the server reply is parsed.
     */
    static List<String> submittingTaskIds = new ArrayList<>();

    static {
        // Loads the native mxsdklib library when the class is first initialized; if the library is
        // missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("mxsdklib");
    }

    /**
     * 保存 cpa 的 id、key 和用户 id
     */
    private static boolean setInfo(Context context, String id, String key, String cpaUserId) {
        // Stores the application context and empties the token, id and key through clearData
        // before the blank check, so the given id and key are the ones checked and stored. A blank
        // id or key returns false. cpaUserId is stored only when non-blank. Any exception is
        // printed and also returns false.
        try {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
            clearData();
            if (StringUtils2.isBlank(SdkSettings.getUserId()) || StringUtils2.isBlank(SdkSettings.getUserKey())) {
                if (StringUtils2.isBlank(id)) {
                    Logger.logClassError(ApptaskManager.class, "cpaid 没有设置");
                    return false;
                }
                if (StringUtils2.isBlank(key)) {
                    Logger.logClassError(ApptaskManager.class, "cpakey 没有设置");
                    return false;
                }
                SdkSettings.setUserId(id);
                SdkSettings.setUserKey(key);
                if (!StringUtils2.isBlank(cpaUserId)) {
                    SdkSettings.setCpaUserId(cpaUserId);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the id and key through AppUtils.getMetaDataString under SdkSettings.KEY_USER_ID and
     * KEY_USER_KEY. It then follows the same chain as the other overloads: setInfo, then
     * initConfigs, and TaskRequest.initialize only when both succeed.
     */
    public static boolean initAd(Context context) {
        String userId = AppUtils.getMetaDataString(context, SdkSettings.KEY_USER_ID);
        String userKey = AppUtils.getMetaDataString(context, SdkSettings.KEY_USER_KEY);
        //设置信息
        if (!setInfo(context, userId, userKey, null)) {
            return false;
        } else {
            if (initConfigs(context)) {
                TaskRequest.initialize();
                return true;
            }
        }
        return false;
    }

    /**
     * Same as initAd(Context) but also passes cpaUserId, which setInfo stores only when it is not
     * blank.
     */
    public static boolean initAd(Context context, String cpaUserId) {
        String userId = AppUtils.getMetaDataString(context, SdkSettings.KEY_USER_ID);
        String userKey = AppUtils.getMetaDataString(context, SdkSettings.KEY_USER_KEY);

        //设置信息
        if (!setInfo(context, userId, userKey, cpaUserId)) {
            return false;
        } else {
            if (initConfigs(context)) {
                TaskRequest.initialize();
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the id and key from the caller instead of reading them from the context.
     */
    public static boolean initAd(Context context, String cpaId, String cpaKey) {
        //设置信息
        if (!setInfo(context, cpaId, cpaKey, null)) {
            return false;
        } else {
            if (initConfigs(context)) {
                TaskRequest.initialize();
                return true;
            }
        }
        return false;
    }

    /**
     * Caller-supplied id, key and user id; returns true only after setInfo, initConfigs and
     * TaskRequest.initialize have all run.
     */
    public static boolean initAd(Context context, String cpaId, String cpaKey, String cpaUserId) {
        //设置信息
        if (!setInfo(context, cpaId, cpaKey, cpaUserId)) {
            return false;
        } else {
            if (initConfigs(context)) {
                TaskRequest.initialize();
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化基本信息
     */
    private static boolean initConfigs(Context context) {
        if (context == null) {
            Logger.logClassError(ApptaskManager.class, "context 传入空");
            return false;
        }

        // Runs on every init call that gets this far, so repeated initAd calls register another
        // lifecycle listener and low-memory callback each time.
        regAppLifeCallback(context.getApplicationContext());

        // Re-reads the values setInfo just stored; a blank id or key fails init after the
        // callbacks are already registered.
        if (StringUtils2.isBlank(SdkSettings.getUserId())) {
            Logger.logError(SdkSettings.APP_TAG, "id is null,init error");
            return false;
        }
        if (StringUtils2.isBlank(SdkSettings.getUserKey())) {
            Logger.logError(SdkSettings.APP_TAG, "key is null,init error");
            return false;
        }
        // When Analytics delivers EVENT_INIT_SUCCESS with the matching name, start() runs and the
        // registration is removed, but only while checkPermissionRunnable is still null. A success
        // event after start therefore does nothing.
        Analytics.getInstance().register(EventNames.EVENT_INIT_SUCCESS, String.class, new ResultCallback() {
            @Override
            public void onResult(Object eventName) {
                if (EventNames.EVENT_INIT_SUCCESS.equals(eventName)) {
                    if (checkPermissionRunnable == null) {
                        start();
                        Analytics.getInstance().remove(EventNames.EVENT_INIT_SUCCESS);
                    }
                }
            }
        });
        Logger.logInfoChunked(SdkSettings.APP_TAG, "cpa sdk version:1\nappid:" + SdkSettings.getUserId());
        // Drops any task left from an earlier session and gives TaskRequest a fresh CpaInitBean;
        // onExit sets appInfo back to null.
        ServiceManager.currentTask = null;
        TaskRequest.appInfo = new CpaInitBean();
        return true;
    }

    private static void start() {
        //开启服务后台任务
        try {
            // Any exception from starting the service, opening the database or sizing the download
            // directory is swallowed. The retry runnable is still created below, so task starts
            // are allowed even if this setup failed.
            Intent intent = new Intent(ContextHolder.contextHolder.get(), ServiceManager.class);
            ContextHolder.contextHolder.get().startService(intent);
            TaskDbHelper.getInstance(ContextHolder.contextHolder.get());
            DownloadManager.downloadDir = FileDeleter.getDownloadDir(ContextHolder.contextHolder.get());
            //超过500m 清理下载目录
            if (FileDeleter.getSizeKb(new File(FileDeleter.getDownloadDir(ContextHolder.contextHolder.get()))) > 500 * 1024) {
                FileDeleter.deleteRecursively(new File(FileDeleter.getDownloadDir(ContextHolder.contextHolder.get())));
            }
        } catch (Exception e) {

        }
        // From here on a non-null runnable marks the SDK as started, which startTask and
        // startDeepTask check for.
        checkPermissionRunnable = new TaskRetryRunnable();
        if (taskInitListener != null) {
            taskInitListener.onToggle(true);
        }
    }

    /**
     * sdk初始化状态监听
     *
     * @param listener
     */
    public static void setTaskInitListener(BooleanStateListener listener) {
        taskInitListener = listener;
    }

    public static boolean isInitSuccess(@Nullable Context context) {
        // The context is dereferenced only when the holder is empty, so null is accepted once a
        // context is held; the same pattern repeats in the calls below. Success is judged by a
        // non-blank session token, not by the stored id and key.
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        return !StringUtils2.isBlank(SdkSettings.getCpaToken());
    }

    /**
     * 请求任务列表
     *
     * @param context
     * @param page
     * @param pageSize
     * @param taskResultListener
     */
    public static void getTasksList(@Nullable Context context, int page, int pageSize, TaskResultListener taskResultListener) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        // Page and size are passed straight to TaskRequest, and results reach the listener
        // asynchronously.
        TaskRequest.requestAppList(page, pageSize, taskResultListener);
    }

    /**
     * 请求每日签到的任务列表信息
     *
     * @param context
     * @param page
     * @param pageSize
     * @param taskResultListener
     */
    public static void getSignsList(@Nullable Context context, int page, int pageSize, TaskResultListener taskResultListener) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        TaskRequest.requestSignList(page, pageSize, taskResultListener);
    }

    /**
     * 请求投稿任务列表
     *
     * @param context
     * @param status
     * @param taskResultListener
     */
    public static void getShList(@Nullable Context context, int status, TaskResultListener taskResultListener) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        TaskRequest.requestShareList(status, taskResultListener);
    }

    /**
     * 获取任务当前状态,调用此方法应在请求列表之后，否则没有缓存
     * 0  代表任务可做
     * 1 代表任务正在下载
     * 2 代表任务已下载，在安装中
     * 3 代表已做标识
     *
     * @return
     */
    public static int getTaskStates(@Nullable Context context, String taskId) {
        // The file checks need the task to be cached in TaskCenter; the database check below works
        // without it.
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        AdTaskModel model = TaskCenter.getInstance().getTask(taskId);
        if (model != null) {
            // Files are named after the task's source id inside the download directory, e.g.
            // dir/123.apk.temp while downloading and dir/123.apk when finished.
            String path = DownloadManager.downloadDir + File.separator + model.getSourceId();
            // A .apk.temp file wins over a finished .apk, so a task with both files reports 1.
            if (new File(path + ".apk.temp").exists()) {
                return 1;
            }
            if (new File(path + ".apk").exists()) {
                return 2;
            }
        }
        // Any stored record with a taskid key counts as done and returns 3. With no matching file
        // and no record, the result is 0.
        JSONObject stateObject = TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).getTaskRecord(taskId);
        if (stateObject.has("taskid")) {
            return 3;
        }
        return 0;
    }

    /**
     * 开始任务
     */
    public static void startTask(@Nullable Context context, String taskId, @Nullable TaskListener callback) {
        // A null context returns without calling callback.
        if (context == null) {
            Logger.logClassError(ApptaskManager.class, "context 传入空");
            return;
        }
        // Before start() has run, the caller gets CODE_NOT_INITIALIZED.
        if (checkPermissionRunnable == null) {
            Logger.logClassError(ApptaskManager.class, "请重新初始化");
            if (callback != null) callback.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        // Without usage access, the request is parked in the shared retry runnable as type 1 and
        // the prompt is shown; the runnable calls startTask again once access is granted. A second
        // request while one is pending overwrites the first one's task id and listener.
        if (!checkPermission(context)) {
            checkPermissionRunnable.setType(1);
            checkPermissionRunnable.taskId = taskId;
            checkPermissionRunnable.taskListener = callback;
            return;
        }
        // Recorded before the model lookup, so even a start that fails below makes destroying this
        // context's activity call destory.
        taskDoing.add(context.getClass().toString());

        //检查app是否已经存在或在任务中
        AdTaskModel model = TaskCenter.getInstance().getTask(taskId);
        // An id not cached in TaskCenter, for example one that no list request has returned, is
        // reported as CODE_NOT_INITIALIZED.
        if (model == null) {
            if (callback != null) callback.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        // If this task is already current and its first package is installed, the app is just
        // launched and start is reported, with no new server apply.
        if (ServiceManager.currentTask != null
                && model.getTaskId().equals(ServiceManager.currentTask.getTaskId())) {
            if (AppUtils.isPackageInstalled(context, model.getPackName().get(0))) {
                AppUtils.launchApp(context, model.getPackName().get(0));
                if (callback != null) callback.start();
                return;
            }
        }
        // Any other current task is ended on the server, its download is cancelled and the shared
        // download state is cleared before this task is applied.
        destory(context);
        DownloadController.className = context.getClass().toString();
        // Wraps the caller's listener. start is not forwarded because it is reported directly once
        // the apply reply is accepted. addPoints resets the current task's state to 0 before
        // forwarding.
        TaskListener taskListener = new TaskListener() {

            @Override
            public void start() {
            }

            @Override
            public void progress(int progress) {
                if (callback != null) callback.progress(progress);
            }

            @Override
            public void instull(String packageName) {
                if (callback != null) callback.instull(packageName);
            }

            @Override
            public void fail(int code) {
                if (callback != null) callback.fail(code);
            }

            @Override
            public void addPoints(double points) {
                ServiceManager.currentTask.setTaskState(0);
                if (callback != null) callback.addPoints(points);
            }


        };
        // An appId of 0 ends here with only a log, after destory has already cleared any previous
        // task; callback is not called.
        if (model.getAppId() == 0) {
            Logger.logError(SdkSettings.APP_TAG, "请先获取列表，再开始任务");
            return;
        }
        // The apply reply rebuilds the model from scratch and later replaces the cached entry,
        // rather than updating the cached one.
        TaskRequest.applyTask(taskId, model.getAppId(), new DecryptTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    // A false Success flag is reported as STATE_8.
                    if (!response.getBoolean("Success")) {
                        if (callback != null) callback.fail(ResultCodes.STATE_8);
                        return;
                    }
                    JSONObject task = response.getJSONObject("Result");
                    AdTaskModel model = new AdTaskModel();
                    // fActivity is a comma-separated list; a missing or blank value leaves the
                    // activities unset, and a split error is only printed.
                    if (task.has("fActivity") && !StringUtils2.isBlank(task.getString("fActivity"))) {
                        try {
                            model.setActivities(Arrays.asList(task.getString("fActivity").split(",")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    model.setUrl(task.getString("DownUrl"));
                    model.setTaskType(task.getInt("TaskType"));
                    model.setTime(task.getInt("fUseTime"));
                    model.setDesc(task.getString("Desc"));
                    model.setPrice(task.getString("Points"));
                    model.setSize(task.getLong("AppSize"));
                    // Every field except fActivity and Toast is required. A missing key throws
                    // JSONException, which fails the task with CODE_UNKNOWN.
                    model.setAutoSubmit(task.getBoolean("IsAutoSubmit"));
                    model.setTaskId(task.getString("TaskId"));
                    model.setAppId(task.getLong("AppId"));
                    model.setFActivityOrder(task.getInt("fActivityOrder"));
                    model.setSourceId(task.getString("DownSourceId"));
                    model.setPackName(task.getString("PackName"));
                    model.setPriority(task.getInt("NeedUninstall"));
                    if (task.has("Toast")) {
                        model.setToast(task.getString("Toast"));
                    }
                    //在apk存在时
                    String currentPackageName = model.getPackName().get(model.getPackName().size() - 1);
                    // The last entry of the package list is the one checked for installation and,
                    // when needed, uninstalled.
                    if (AppUtils.isPackageInstalled(context, model.getPackName().get(model.getPackName().size() - 1))) {
                        // With several packages and no step in this task's local record, the
                        // installed app is uninstalled with a toast. The model gets task state
                        // 1000 and the package name is left in BroadcastManager.pendingPackage.
                        if (model.getPackName().size() > 1) {
                            JSONObject initData = TaskDbHelper.getInstance(context).getTaskRecord(taskId);
                            if (!initData.has("step")) {
                                CodecUtils.showToast(context, MessageStrings.MSG_UNINSTALL_FIRST);
                                AppUtils.uninstallApp(context, currentPackageName);
                                model.setTaskState(1000);
                                BroadcastManager.pendingPackage = currentPackageName;
                            }
                            //并不是我们的包
                        } else if (model.getTaskType() < 4
                                && model.getPackName().size() < 2
                                && UsageAccessHelper.getPermissionState(context, model.getPackName().get(0)) == 1) {
                            // Reached only for one-package tasks of type below 4 whose
                            // UsageAccessHelper state for the package is 1. The installed copy is
                            // uninstalled exactly as in the branch above.
                            CodecUtils.showToast(context, MessageStrings.MSG_NOT_OUR_PACKAGE);
                            AppUtils.uninstallApp(context, currentPackageName);
                            model.setTaskState(1000);
                            BroadcastManager.pendingPackage = currentPackageName;
                        }
                    } else {
                        // Not installed, so the task starts from state 0.
                        model.setTaskState(0);
                    }
                    //不在执行正常任务时，检查是否已经在下载列表中
                    if (ServiceManager.currentTask == null && DownloadController.downloadingUrls.contains(model.getSourceId())) {
                        return;
                    }
                    // Types 0 to 3 and 5 become ServiceManager.TYPE_APP, while 4 and values above
                    // 5 keep their own. For example, 4 stays 4 so that finshWebActivity can still
                    // match it later.
                    if (model.getTaskType() < 4 || model.getTaskType() == 5) {
                        model.setTaskType(ServiceManager.TYPE_APP);
                    }
                    // The new model replaces the cached entry and becomes the current task, which
                    // ServiceManager drives through the wrapping taskListener.
                    TaskCenter.getInstance().cacheTask(model);
                    if (callback != null) callback.start();
                    ServiceManager.currentTask = model;
                    ServiceManager.listener = taskListener;
                } catch (JSONException e) {
                    if (callback != null) callback.fail(ResultCodes.CODE_UNKNOWN);
                }
            }
        });
    }

    /**
     * 启动深度任务
     *
     * @param context
     * @param taskId
     * @param callback
     */
    public static void startDeepTask(@Nullable Context context, String taskId, TaskListener callback) {
        // callback must not be null here, since every path below calls it directly.
        if (checkPermissionRunnable == null) {
            Logger.logClassError(ApptaskManager.class, "请重新初始化");
            callback.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        // Parks the request as type 2 so that the retry runnable calls startDeepTask rather than
        // startTask.
        if (!checkPermission(context)) {
            checkPermissionRunnable.setType(2);
            checkPermissionRunnable.taskId = taskId;
            checkPermissionRunnable.taskListener = callback;
            return;
        }
        taskDoing.add(context.getClass().toString());

        DownloadController.className = context.getClass().toString();
        // Forwards start directly. On install it launches the package before forwarding, and
        // addPoints resets the current task's state to 0 first.
        TaskListener taskListener = new TaskListener() {

            @Override
            public void start() {
                callback.start();
            }

            @Override
            public void progress(int progress) {
                callback.progress(progress);
            }

            @Override
            public void instull(String packageName) {
                AppUtils.launchApp(context, packageName);
                callback.instull(packageName);
            }

            @Override
            public void fail(int code) {
                callback.fail(code);
            }

            @Override
            public void addPoints(double points) {
                ServiceManager.currentTask.setTaskState(0);
                callback.addPoints(points);
            }
        };

        // Uses the cached model as is; unlike startTask, no apply request is sent to the server.
        AdTaskModel model = TaskCenter.getInstance().getTask(taskId);

        if (model == null) {
            Logger.logError(SdkSettings.APP_TAG, "请先获取签到任务，再开始任务");
            taskListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        // A cached model whose isUse is false is refused with CODE_NOT_INITIALIZED.
        if (!model.isUse()) {
            Logger.logError(SdkSettings.APP_TAG, "任务不可做");
            taskListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        if (ServiceManager.currentTask != null
                && model.getTaskId().equals(ServiceManager.currentTask.getTaskId())) {
            if (AppUtils.isPackageInstalled(context, model.getPackName().get(0))) {
                AppUtils.launchApp(context, model.getPackName().get(0));
                callback.start();
                return;
            }
        }
        // Ends any previous task, then resets this model's state to 0 and makes it current with
        // the wrapping listener; start is reported later through that listener.
        destory(context);
        model.setTaskState(0);
        ServiceManager.currentTask = model;
        ServiceManager.listener = taskListener;
    }

    /**
     * 结束网页任务后的回调，由外部调用方法
     */
    public static void finshWebActivity(String taskId) {
        // Only a cached task of type 4 posts EVENT_WEB_FINISH with its id; unknown ids and other
        // types are ignored.
        AdTaskModel model = TaskCenter.getInstance().getTask(taskId);
        if (model != null && model.getTaskType() == 4) {
            if (model.getTaskType() == 4) {
                Analytics.getInstance().post(EventNames.EVENT_WEB_FINISH, taskId);
            }
        }
    }

    /**
     * 获取任务详情
     *
     * @param context
     * @param appId
     * @param taskId
     * @param listener
     */
    public static void taskDetail(@Nullable Context context, String appId, String taskId, TaskResultListener listener) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        TaskRequest.requestTaskDetail(taskId, appId, listener);
    }

    /**
     * 设置任务之间通知
     */
    public static void setTaskNotification(boolean canNotify) {
        // The autoInstall flag also decides whether submit shows its too-early toast.
        SdkSettings.autoInstall = canNotify;
    }

    /**
     * 看是否显示下载通知
     *
     * @param show
     */
    public static void setDownNotification(boolean show) {
        // Only stored here and read back by getDownNotification; it defaults to true.
        downNotification = show;
    }

    public static boolean getTaskNotification() {
        return SdkSettings.autoInstall;
    }

    public static boolean getDownNotification() {
        return downNotification;
    }

    /**
     * 从服务端添加积分
     *
     * @param context
     */
    public static void addPoints(@Nullable Context context, int point) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        // Mode 1 adds the amount; minusPoints sends the same request with mode 2.
        TaskRequest.addPoints(point, 1);
    }

    /**
     * 扣除积分
     */
    public static void minusPoints(@Nullable Context context, int point) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        TaskRequest.addPoints(point, 2);
    }

    /**
     * 获取当前积分
     *
     * @param listener
     */
    public static void getPoints(@Nullable Context context, TaskResultListener listener) {
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        TaskRequest.requestPoints(listener);
    }

    /**
     * 提交任务
     *
     * @param context
     * @param taskDetail
     * @param images
     * @param words
     * @param listener
     * @return
     */
    public static boolean submit(@Nullable Context context, TaskDetailBean taskDetail, List<String> images, List<String> words, TaskResultListener listener) {
        // Returns true once the request or the upload chain has started; the server answer arrives
        // later through listener.resultList. Each false return has already sent listener a fail
        // code and removed the task id from submittingTaskIds.
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        }
        submittingTaskIds.add(taskDetail.getTaskId());
        //check data
        try {
            // Only app task types 2 and 3 may be submitted. If reading the type throws, this check
            // is skipped and validation continues.
            int type = taskDetail.getTaskDetailItemResponse().get(0).getAppTaskType();
            if (type != 2 && type != 3) {
                listener.fail(ResultCodes.STATE_NONE);
                Logger.logError(SdkSettings.APP_TAG, "类型错误不能提交");
                submittingTaskIds.remove(taskDetail.getTaskId());
                return false;
            }
        } catch (Exception e) {
        }
        try {
            // The caller must pass exactly one image per screenshot description and one word per
            // text box, and none may be blank. For example, 2 descriptions and 1 text box need 2
            // images and 1 word. Null lists or missing detail items throw and are reported as
            // STATE_5.
            int imageCount = taskDetail.getTaskDetailItemResponse().get(0).getfScreensHotDescs().size();
            int wordCount = taskDetail.getTaskDetailItemResponse().get(0).getFTextBoxList().size();
            if (images.size() != imageCount) {
                listener.fail(ResultCodes.STATE_1);
                Logger.logError(SdkSettings.APP_TAG, "图片数量不正确");
                submittingTaskIds.remove(taskDetail.getTaskId());
                return false;
            }
            if (words.size() != wordCount) {
                listener.fail(ResultCodes.STATE_2);
                Logger.logError(SdkSettings.APP_TAG, "填写的数据的数量不正确");
                submittingTaskIds.remove(taskDetail.getTaskId());
                return false;
            }
            for (int i = 0; i < images.size(); i++) {
                if (StringUtils2.isBlank(images.get(i))) {
                    listener.fail(ResultCodes.STATE_3);
                    Logger.logError(SdkSettings.APP_TAG, "数据不能有空");
                    submittingTaskIds.remove(taskDetail.getTaskId());
                    return false;
                }
            }
            for (int i = 0; i < words.size(); i++) {
                if (StringUtils2.isBlank(words.get(i))) {
                    listener.fail(ResultCodes.STATE_4);
                    Logger.logError(SdkSettings.APP_TAG, "数据不能有空");
                    submittingTaskIds.remove(taskDetail.getTaskId());
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail(ResultCodes.STATE_5);
            Logger.logError(SdkSettings.APP_TAG, "请传入正确的数据");
            submittingTaskIds.remove(taskDetail.getTaskId());
            return false;
        }
        //check time
        JSONObject taskRecord = TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).getTaskRecord(taskDetail.getTaskId());
        try {
            if (taskRecord == null || !taskRecord.has("step") || !taskRecord.getString("step").equals("0")) {
                listener.fail(ResultCodes.STATE_6);
                Logger.logClassError(ApptaskManager.class, "任务还未体验到相应时间");
                if (SdkSettings.autoInstall)
                    CodecUtils.showToast(ContextHolder.contextHolder.get(), "任务还未体验到相应时间");
                submittingTaskIds.remove(taskDetail.getTaskId());
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or "null" Result counts as status 1. An object with Status fills the status,
        // money and message. Both cases mark the task record through updateState. A Result object
        // without Status leaves an unfilled bean and the record unchanged.
        DecryptTaskListener callback = new DecryptTaskListener() {
            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    //提交成功后 Result 为内容，否则为空
                    TaskSubmitBean bean = new TaskSubmitBean();
                    if (response.getString("Result").isEmpty() || response.getString("Result").equals("null")) {
                        //修改状态
                        TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).updateState(taskDetail.getTaskId());
                        bean.setStatus(1);
                    } else {
                        JSONObject result = response.getJSONObject("Result");
                        if (result.has("Status")) {
                            bean.setStatus(result.getInt("Status"));
                            bean.setMoney(result.getDouble("Money"));
                            bean.setMsg(result.getString("Msg"));
                            //修改状态
                            TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).updateState(taskDetail.getTaskId());
                        }
                    }
                    // A JSONException while parsing skips both this removal and the listener call.
                    submittingTaskIds.remove(taskDetail.getTaskId());
                    if (listener != null) {
                        listener.resultList(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Each answer is sent as name|value, pairing words[i] with text box i; for example, a box
        // named city with the word Paris gives city|Paris.
        List<String> textEntries = new ArrayList<>();
        List<TaskDetailBean.TextBoxListBean> controls = taskDetail.getTaskDetailItemResponse().get(0).getFTextBoxList();
        for (int i = 0; i < words.size(); i++) {
            textEntries.add(controls.get(i).getName() + "|" + words.get(i));
        }
        List<String> uploadIds = new ArrayList<>();
        ArrayList<String> compressPaths = new ArrayList<>();
        // a copy: the reused images are taken out below, the caller's picks stay
        images = new ArrayList<>(images);
        // The handler receives this same copy, so the reused images removed below also shorten the
        // list it uploads. uploadIds is shared and already holds the reused ids when the handler
        // runs.
        Handler handler = new SubmitUploadHandler(images, compressPaths, uploadIds, taskDetail, listener, textEntries, callback);
        // With no images, only the text entries are submitted, at once and with null upload ids.
        if (images == null || images.size() <= 0) {
            TaskRequest.submitTaskDetail(ContextHolder.contextHolder.get(), taskDetail, null, textEntries, callback);
        } else {
            //压缩图片将已上传的图片剔除出去
            ArrayList<Integer> removeItem = new ArrayList<>();
            try {
                for (int i = 0; i < images.size(); i++) {
                    // Upload records are keyed by the encoded absolute path of the original image.
                    // A non-blank uploadid means that image was uploaded before, so its id is
                    // reused and the image is dropped from the upload list.
                    JSONObject stateObject = TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).getUploadRecord(CodecUtils.encode(new File(images.get(i)).getAbsolutePath()));
                    if (stateObject.has("uploadid") && !StringUtils2.isBlank(stateObject.getString("uploadid"))) {
                        uploadIds.add(stateObject.getString("uploadid"));
                        removeItem.add(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Removes from the highest index down so that earlier indices stay valid. For example,
            // removeItem [0, 2] on [a, b, c] removes c and then a, leaving [b]. The int cast
            // selects remove(int) rather than remove(Object).
            for (int i = removeItem.size() - 1; i >= 0; i--) {
                images.remove((int) removeItem.get(i));
            }

            // Starts the chain at index 0; if every image was removed, submits at once.
            handler.obtainMessage(images.size() > 0 ? 0 : 1).sendToTarget();
        }
        return true;
    }

    /**
     * 打开任务详情需要的activity，返回提交结果
     *
     * @param context
     * @param appId
     * @param taskId
     * @param listener
     */
    public static void startTaskDetailActivity(@NonNull Context context, @NonNull final String appId, @NonNull final String taskId, @NonNull final TaskResultListener listener) {
        // Opens MxTaskDetailActivity with the appid and taskid extras and then waits for
        // EVENT_SELF_TASK_FINISH. Any earlier registration is removed first, so only the latest
        // call's listener is notified.
        Intent intent = new Intent(context, MxTaskDetailActivity.class);
        intent.putExtra("appid", appId);
        intent.putExtra("taskid", taskId);
        context.startActivity(intent);
        Analytics.getInstance().remove(EventNames.EVENT_SELF_TASK_FINISH);
        Analytics.getInstance().register(EventNames.EVENT_SELF_TASK_FINISH, String.class, new ResultCallback<TaskResultBean>() {
            @Override
            public void onResult(TaskResultBean bean) {
                // A bean with task id -1 is a failure whose points field carries the code, cast to
                // int. A bean for another task is ignored but still removes the registration. A
                // blank id leaves the registration in place.
                if (listener != null && !StringUtils2.isBlank(bean.getTaskId())) {
                    if (bean.getTaskId().equals("-1")) {
                        listener.fail((int) bean.getPoints());
                    } else if (taskId.equals(bean.getTaskId())) {
                        listener.resultList(bean);
                    }
                    Analytics.getInstance().remove(EventNames.EVENT_SELF_TASK_FINISH);
                }
            }
        });
    }

    public static void setPointsListener(PointsChangListener listener) {
        TaskRequest.setPointsListener(listener);
    }

    public static void setDebug(boolean debug) {
        SdkSettings.debugMode = debug;
    }

    public static boolean isDebug() {
        return SdkSettings.debugMode;
    }

    public static void destory(@NonNull Context context) {
        // Acts only when a task is current. It tells the server the task ended, ignoring the
        // reply, posts EVENT_DESTROY_DOWN, cancels the download by URL and clears the
        // ServiceManager and DownloadController state. The context argument is not read.
        if (ServiceManager.currentTask != null) {
            TaskRequest.endTask(ServiceManager.currentTask.getTaskId(), ServiceManager.currentTask.getAppId(), new DecryptTaskListener() {
                @Override
                public void onJsonResult(JSONObject response) {

                }
            });
            Analytics.getInstance().post(EventNames.EVENT_DESTROY_DOWN, "");
            DownloadManager.getInstance().cancel(ServiceManager.currentTask.getUrl());
            ServiceManager.currentTask = null;
            ServiceManager.listener = null;
            DownloadController.requestCancel();
            DownloadController.className = null;
            DownloadController.downloadingUrls.clear();
        }
    }

    public static void onExit(@NonNull Context context) {
        // Tears down what init set up: it cancels all downloads when a task is current, clears the
        // session and the download list, and sets appInfo, the retry runnable and the init
        // listener to null. It then closes the database and clears Analytics, so startTask refuses
        // until initAd runs again.
        if (ServiceManager.currentTask != null) {
            DownloadManager.getInstance().cancelAll();
            ServiceManager.currentTask = null;
            DownloadController.requestCancel();
            DownloadController.className = null;
        }
        SdkSettings.clearSession(context);
        DownloadController.downloadingUrls.clear();
        TaskRequest.appInfo = null;
        checkPermissionRunnable = null;
        taskInitListener = null;
        TaskDbHelper.getInstance(context).close();
        Analytics.getInstance().clear();
    }

    private static void clearData() {
        // Runs at the start of each setInfo, so a re-init always starts without a session token.
        SdkSettings.setCpaToken("");
        SdkSettings.setUserId("");
        SdkSettings.setUserKey("");
    }

    private static boolean checkPermission(Context context) {

        // Returns true when usage access is granted, when the SDK level is below KITKAT, or when
        // the check throws. Otherwise it shows or reuses the prompt and returns false. While the
        // prompt is up, every call returns false at once.
        if (alertDialog != null && alertDialog.isShowing()) {
            return false;
        }
        // An array so that the anonymous listeners can change it; it tells the cancel listener
        // whether the cancel came from pressing the settings button.
        final boolean[] settingsClicked = {false};

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !UsageAccessHelper.hasUsageAccess(context)) {

                // An existing hidden dialog is shown again instead of being rebuilt; no new poll
                // is posted in this case.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                    return false;
                }

                // Cancelling without having gone to settings stops the polling, forgets the dialog
                // and fails the parked task with CODE_INVALID_PARAM.
                final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog = null;
                        handler.removeCallbacks(checkPermissionRunnable);
                        if (!settingsClicked[0]) {
                            //callback
                            if (checkPermissionRunnable.taskListener != null)
                                checkPermissionRunnable.taskListener.fail(ResultCodes.CODE_INVALID_PARAM);
                            return;
                        }
                    }
                };
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.deaultDialog);
                builder.setTitle("权限提醒")
                        .setMessage("打开《" + AppUtils.getOwnPackageInfo(context).applicationInfo.loadLabel(context.getPackageManager()).toString() + "》权限，方便检测任务完成信息");
                // The first button opens the usage-access settings screen and rebuilds the dialog
                // with a second button. That button cancels the dialog if access is still missing,
                // or posts the retry runnable if access was granted.
                builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingsClicked[0] = true;
                        // Detached so that the cancel below does not fail the pending task.
                        alertDialog.setOnCancelListener(null);
                        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        builder.setNegativeButton("完成设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!UsageAccessHelper.hasUsageAccess(context)) {
                                    dialog.cancel();
                                } else {
                                    handler.post(checkPermissionRunnable);
                                }
                            }
                        });
                        // Cancels the first dialog. The second dialog gets the cancel listener,
                        // and settingsClicked is reset so that cancelling it later fails the task.
                        dialog.cancel();

                        alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnCancelListener(cancelListener);
                        settingsClicked[0] = false;
                        alertDialog.show();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setOnCancelListener(cancelListener);
                alertDialog.show();
                // Starts polling every 200 ms. Because the runnable's own checkPermission call
                // returns false while a dialog is showing, the parked start is replayed only once
                // the dialog is gone and access is granted.
                handler.postDelayed(checkPermissionRunnable, 200);

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean checkGetError() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Queries the last 60 * 1000 = 60000 ms of usage events only to see whether the
                // call throws. It returns true only when the query throws, and false when it ran
                // or when the SDK level is below LOLLIPOP.
                UsageStatsManager usageStatsManager = (UsageStatsManager) ContextHolder.contextHolder.get().getSystemService("usagestats");
                if (usageStatsManager != null) {
                    long now = System.currentTimeMillis();
                    //获取60秒之内的应用数据
                    usageStatsManager.queryEvents(now - 1000 * 60, now);
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static void regAppLifeCallback(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Nothing is registered when the application context is not an Application. Otherwise a
        // low-memory callback that calls AppUtils.killBackgroundApps is added next to the activity
        // listener.
        if (applicationContext instanceof Application) {
            ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener();
            ((Application) applicationContext).registerActivityLifecycleCallbacks(lifecycleListener);
            applicationContext.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    if (context != null) {
                        AppUtils.killBackgroundApps(context);
                    }
                }
            });
        }
    }

    /**
     * Only onActivityDestroyed does any work; the other callbacks are empty.
     */
    private static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Names are compared as Class.toString(), for example "class
            // com.example.MainActivity", which is the form startTask stores. A listed download
            // activity posts EVENT_DESTROY_DOWN, and an activity that started a task ends the
            // current task through destory.
            if (DownloadController.activityClassNames.contains(activity.getClass().toString())) {
                Analytics.getInstance().post(EventNames.EVENT_DESTROY_DOWN, activity.getClass().toString());
            }
            if (taskDoing.contains(activity.getClass().toString())) {
                destory(activity);
            }
        }
    }

    /**
     * The single pending start request. Type 1 replays startTask and type 2 replays startDeepTask,
     * both with the held application context, so taskDoing then records the application context's
     * class name rather than the caller activity's.
     */
    private static class TaskRetryRunnable implements Runnable {

        //1 开始任务，2 开始深度任务
        int type;
        String taskId;
        TaskListener taskListener;

        public TaskRetryRunnable() {

        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Once access is granted, it replays the start, removes any queued posts and drops the
            // listener, so a later cancel cannot fail a task that has already started. Otherwise
            // it reposts itself 200 ms later.
            if (checkPermission(ContextHolder.contextHolder.get())) {
                if (type == 1) {
                    startTask(ContextHolder.contextHolder.get(), taskId, taskListener);
                } else if (type == 2) {
                    startDeepTask(ContextHolder.contextHolder.get(), taskId, taskListener);
                }
                handler.removeCallbacks(checkPermissionRunnable);
                //callback end
                checkPermissionRunnable.taskListener = null;
            } else {
                handler.postDelayed(checkPermissionRunnable, 200);
            }
        }
    }
}
