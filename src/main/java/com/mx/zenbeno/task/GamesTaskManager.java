/*
 * Entry points for the games page. Each initAd overload clears the CPL settings and sets the id
 * only when the getter reports it blank; the three-argument form handles the user id the same way.
 * It then runs initConfigs, which requires a context and an id, stores the application Context,
 * and prepares the task database and download directory. startTask opens GamesActivity once an id
 * is present. onExit clears the settings, the push listener and Analytics state.
 */
package com.mx.zenbeno.task;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.statics.CplSettings;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.PushListener;

/**
 * 游戏任务管理类
 */
public class GamesTaskManager {

    static {
        System.loadLibrary("mxsdklib");
    }

    /**
     * Set by regResultListener and nulled by onExit.
     */
    public static PushListener pushListener;

    /**
     * @param context
     * @return 配置成功返回 true，否则返回false
     * 使用默认的 app 的标识ID 初始化。
     */
    public static boolean initAd(@NonNull Context context) {
        CplSettings.clearCpl(context);
        // clearCpl has just emptied the cache, so this getter reloads through CodecUtils, and the
        // meta-data id is applied only if that result is blank.
        if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
            CplSettings.setCplId(context, AppUtils.getMetaDataString(context, CplSettings.KEY_CPL_ID));
        }
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * @param context
     * @return 配置成功返回 true，否则返回false
     * 使用 app 的标识ID 初始化。
     */
    public static boolean initAd(@NonNull Context context, String appId) {
        CplSettings.clearCpl(context);
        if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
            CplSettings.setCplId(context, appId);
        }
        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * @param context
     * @param appId 标识ID
     * @param uid 用户ID
     * @return
     */
    public static boolean initAd(@NonNull Context context, String appId, String uid) {
        CplSettings.clearCpl(context);
        if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
            CplSettings.setCplId(context, appId);
        }
        // Applied only when getCplUserId reports blank; after clearCpl that getter reloads the
        // cleared value from CodecUtils.
        if (StringUtils2.isBlank(CplSettings.getCplUserId(context))) {
            CplSettings.setCplUserId(context, uid);
        }

        if (!initConfigs(context)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the CPL path, no key is required and no network init starts; success only sets the
     * holder, database and download directory.
     */
    private static boolean initConfigs(Context context) {

            if (context == null) {
                Logger.logClassError(GamesTaskManager.class, "context 传入空");
                return false;
            } else if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
                Logger.logClassError(GamesTaskManager.class, "cpl的id是空的");
                return false;
            }
        ContextHolder.contextHolder = new ContextHolder.ValueHolder<Context>(context.getApplicationContext());

        TaskDbHelper.init(context);
        DownloadManager.downloadDir = FileDeleter.getDownloadDir(context);
        Logger.logInfoChunked(SdkSettings.APP_TAG, "cpl sdk version:1\n" + "appid:" + CplSettings.getCplId(ContextHolder.contextHolder.get()));
        return true;
    }

    /**
     *  设置fileprovider的签名
     */
    public static void setFileProviderSign(@NonNull String signString){
        // Replaces the default "fileProvider" value in SdkSettings.
        SdkSettings.fileProviderSign = signString;

    }

    /**
     * 打开任务页面
     *
     * @param context
     */
    public static void startTask(@NonNull Context context) {
        // Checks only the id, so the page can open without any token.
        if (StringUtils2.isBlank(CplSettings.getCplId(context))) {
            Logger.logError(SdkSettings.APP_TAG, "CPL还未初始化成功");
            return;
        }
        Intent intent = new Intent(context, GamesActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the Activity; SINGLE_TOP reuses
        // an instance already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 结果集监听
     * @param pushListener  推送结果接口
     */
    public static void regResultListener(PushListener pushListener){
        GamesTaskManager.pushListener = pushListener;
    }

    public static void onExit(@NonNull Context context) {

        CplSettings.clearCpl(context);
        pushListener = null;
        Analytics.getInstance().clear();
    }
}
