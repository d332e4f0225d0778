/*
 * Public entry points for CPL tasks. Each initAd overload clears the CPL settings and sets id, key
 * and user id, from manifest meta-data or from arguments. It then stores the application Context
 * in ContextHolder and runs initConfigs, which checks the id and key, prepares the task database
 * and download directory, and calls CplRequests.initCpl with the registered listener. The product
 * list, bind, money, detail and start calls each fill ContextHolder if it is empty. Each one
 * refuses with CODE_NOT_INITIALIZED while CplSettings holds no token. setTaskInitListener must run
 * before initAd for its listener to reach CplRequests.initCpl.
 */
package com.mx.zenbeno.task;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.download.DownloadListener2;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.CplDetailBean;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.PointConfig;
import com.mx.zenbeno.statics.CplSettings;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.BooleanStateListener;
import com.mx.zenbeno.task.listener.CplStartTaskListener;
import com.mx.zenbeno.task.listener.TaskResultListener;

import java.io.File;

/**
 * CPL任务管理类
 */
public class CPLTaskManager {

    /**
     * Passed to CplRequests.initCpl during initConfigs; it is null if setTaskInitListener was not
     * called first.
     */
    private static BooleanStateListener taskInitListener;

    static {
        // Loads the native mxsdklib library when the class is initialized; a missing library
        // throws UnsatisfiedLinkError at that point.
        System.loadLibrary("mxsdklib");
    }

    /**
     * @param context 上下文context
     * @return 配置成功返回 true，否则返回false
     * 初始化 appid 及key，使用了默认的用户id.
     */
    public static boolean initAd(@NonNull Context context) {
        CplSettings.clearCpl(context);
        // AppUtils.getMetaDataString is looked up with the same KEY_ constants that CplSettings
        // uses for storage.
        CplSettings.setCplId(context, AppUtils.getMetaDataString(context, CplSettings.KEY_CPL_ID));
        CplSettings.setCplKey(context, AppUtils.getMetaDataString(context, CplSettings.KEY_CPL_KEY));
        CplSettings.setCplUserId(context,CplSettings.cplUserId);
        // Keeps the application Context rather than the caller's, so the holder does not hold on
        // to an Activity.
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * @param context 初始化 appid 及APP用户
     * @return 配置成功返回 true，否则返回false
     * 初始化 appid 及key.
     */
    public static boolean initAd(@NonNull Context context, String cplUserId) {
        CplSettings.clearCpl(context);
        CplSettings.setCplId(context, AppUtils.getMetaDataString(context, CplSettings.KEY_CPL_ID));
        CplSettings.setCplKey(context, AppUtils.getMetaDataString(context, CplSettings.KEY_CPL_KEY));
        CplSettings.setCplUserId(context, cplUserId);
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * @param context 上下文context
     * @param cplId AppId
     * @param cplKey AppKey
     * @return 配置成功返回 true，否则返回false
     * 使用 app 的标识ID及软件key 初始化.
     */
    public static boolean initAd(@NonNull Context context,@NonNull String cplId, @NonNull String cplKey) {
        CplSettings.clearCpl(context);
        CplSettings.setCplId(context, cplId);
        CplSettings.setCplKey(context, cplKey);
        // Sets the "-1" marker, so getCplUserId treats the user id as unset.
        CplSettings.setCplUserId(context,"-1");
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * @param context 上下文context
     * @param cplId AppId
     * @param cplKey AppKey
     * @param cplUserId APP用户
     * @return 配置成功返回 true，否则返回false
     * 使用 app 的标识ID及软件key 初始化.
     */
    public static boolean initAd(@NonNull Context context,@NonNull String cplId, @NonNull String cplKey,@NonNull String cplUserId) {
        CplSettings.clearCpl(context);
        CplSettings.setCplId(context, cplId);
        CplSettings.setCplKey(context, cplKey);
        CplSettings.setCplUserId(context, cplUserId);
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * Checks context, id and key in that order and stops at the first failure with a logged
     * message, before any database, directory or network setup. On success it prepares storage and
     * then calls CplRequests.initCpl, returning true once that call has been made.
     */
    private static boolean initConfigs(Context context) {
        if (context == null) {
            Logger.logClassError(CPLTaskManager.class, "context 传入空");
            return false;
        }  else if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
            Logger.logClassError(CPLTaskManager.class, "cpl的id是空的");
            return false;
        } else if(StringUtils2.isBlank(CplSettings.getCplKey(context))){
            Logger.logClassError(CPLTaskManager.class, "cpl的key是空的");
            return false;
        }
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<>(context.getApplicationContext());
        TaskDbHelper.init(context);
        // Must be set before cplStart, which builds the APK and .temp paths from
        // DownloadManager.downloadDir.
        DownloadManager.downloadDir = FileDeleter.getDownloadDir(context);
        Logger.logInfoChunked(SdkSettings.APP_TAG, "cpldata sdk version:1\n" + "cplappid:" + CplSettings.getCplId(ContextHolder.contextHolder.get()));
        // A fresh PointConfig replaces any config left from an earlier init.
        CplRequests.userConfig = new PointConfig();
        CplRequests.initCpl(taskInitListener);
        return true;
    }

    public static void setTaskInitListener(BooleanStateListener taskInitListener){
        CPLTaskManager.taskInitListener = taskInitListener;
    }

    public static void cplProductList(Context context, int page, int pageSize, final TaskResultListener listener){
        // Fills ContextHolder from the caller when it is empty, because CplSettings.getCplToken
        // reaches storage through it.
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        }
        // A blank token means init has not completed; listener must be non-null, since
        // fail(CODE_NOT_INITIALIZED) is called on it.
        if (StringUtils2.isBlank(CplSettings.getCplToken())) {
            Logger.logError(SdkSettings.APP_TAG,"cpl 还未初始化成功");
            listener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        CplRequests.requestProductList(page,pageSize,listener);
    }

    public static void cplBindUser(Context context, String userId, int bindType, final TaskResultListener listener){
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        }
        if (StringUtils2.isBlank(CplSettings.getCplToken())) {
            Logger.logError(SdkSettings.APP_TAG,"cpl 还未初始化成功");
            listener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        CplRequests.requestBind(userId,bindType,listener);
    }

    public static void cplGetMoney(Context context, int productId, int stepId, String groupId, final TaskResultListener listener){
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        }
        if(StringUtils2.isBlank(CplSettings.getCplToken())){
            Logger.logError(SdkSettings.APP_TAG,"cpl 还未初始化成功");
            listener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        CplRequests.requestMoney(productId,stepId,groupId,listener);
    }

    /**
     * Takes one of three paths. If the package is installed, it launches the app. If the cached
     * APK exists and passes the integrity check, it installs that file. Otherwise it deletes any
     * leftover .temp file, downloads again and installs once progress reports done.
     */
    public static void cplStart(Context context, @NonNull final CplDetailBean detailBean , @NonNull final CplStartTaskListener taskListener){

        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        }
        if(StringUtils2.isBlank(CplSettings.getCplToken())){
            Logger.logError(SdkSettings.APP_TAG,"cpl 还未初始化成功");
            taskListener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        // Checked only after the token check; a null bean returns without any listener callback.
        if (detailBean == null) {
            Logger.logError(SdkSettings.APP_TAG, "CplDetailBean is null");
            return;
        }


        // The file name is the encoded download URL, so the same URL maps to the same file on
        // every call; the fresh-download path deletes the same name plus ".temp".
        final File downloadFile = new File(DownloadManager.downloadDir, CodecUtils.encode(detailBean.getDownloadUrl()));
        if(AppUtils.isPackageInstalled(context,detailBean.getPackageName())){
            AppUtils.launchApp(context,detailBean.getPackageName());
        }else if(downloadFile.exists() && AppUtils.checkApkIntegrity(downloadFile.getAbsolutePath())){
            AppUtils.installApk(context,downloadFile);
        }else {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                // Records the caller as package + "." + local class name; package com.example with
                // local class ui.MainActivity gives com.example.ui.MainActivity.
                DownloadController.className = activity.getPackageName() + "." +activity.getLocalClassName();
            }
            FileDeleter.deleteRecursively(new File(DownloadManager.downloadDir, CodecUtils.encode(detailBean.getDownloadUrl()) + ".temp"));
            DownloadManager.getInstance().download(detailBean.getDownloadUrl(), null, new DownloadListener2() {
                // lastProgress starts at -1, so the first report, even 0, is passed on.
                String path;
                int  lastProgress = -1;
                @Override
                public void onFilePath(String path) {
                    this.path = path;
                }

                @Override
                public void onFailure(String url, String message) {
                    // Failure and error both map to CODE_UNKNOWN for the caller.
                    taskListener.fail(ResultCodes.CODE_UNKNOWN);
                }

                @Override
                public void onError(Exception e) {
                    taskListener.fail(ResultCodes.CODE_UNKNOWN);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(long current, long total, boolean done) {
                    // The percentage is current divided by one hundredth of total: with total
                    // 2,000,000 and current 500,000 the result is 500000 / 20000 = 25. A total
                    // under 100 gives a divisor of 0, and the result then depends on
                    // MathUtils.divide.
                    int progress = (int) MathUtils.divide(current, total / 100);
                    // Skips repeated percentages so each value reaches the listener once; a done
                    // report always goes through.
                    if (!done && progress == lastProgress) {
                        return;
                    }
                    taskListener.progress(progress);
                    lastProgress =  progress;
                    // Waits one second before installing, which blocks the thread that delivers
                    // progress; installApk sits in finally, so an interrupted sleep still
                    // installs.
                    if (done) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }finally {

                            AppUtils.installApk(context,downloadFile);
                        }
                    }

                }
            });
        }

    }

    public static void cplDetail(Context context, int id,final TaskResultListener listener){
        if (ContextHolder.contextHolder.get() == null) {
            ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());
        }
        if(StringUtils2.isBlank(CplSettings.getCplToken())){
            Logger.logError(SdkSettings.APP_TAG,"cpl 还未初始化成功");
            listener.fail(ResultCodes.CODE_NOT_INITIALIZED);
            return;
        }
        CplRequests.requestProductDetail(id,listener);
    }

    /**
     * 注销账号
     * @param context
     */
    public static void onExit(@NonNull Context context) {

        // Clears stored CPL values and Analytics state but leaves ContextHolder as it is; the
        // token is now blank, so later calls fail with CODE_NOT_INITIALIZED until a token is set
        // again.
        CplSettings.clearCpl(context);
        Analytics.getInstance().clear();
    }

}
