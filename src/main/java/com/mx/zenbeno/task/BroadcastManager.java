/*
 * Receives package, Wi-Fi, connectivity and "com.mx.send" broadcasts and routes each one by its
 * action string. Package events are matched against the static pendingPackage and drive
 * ServiceManager.currentTask and ServiceManager.onAction. Network events set
 * TaskRequest.networkConnected and show a toast when there is no connection. onReceive wraps all
 * handling, so any exception, including one from a null action or a null data URI, is printed
 * rather than rethrown.
 */
package com.mx.zenbeno.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.Gravity;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.statics.MessageStrings;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.permission.UsageAccessHelper;

import java.io.File;

public class BroadcastManager extends BroadcastReceiver {

    /**
     * Package name that an install or removal must match; cleared once a matching install arrives
     * while installPending is set.
     */
    public static String pendingPackage;

    /**
     * When true, the next matching install posts EVENT_DOWNLOAD_FINISH once and then clears both
     * fields.
     */
    public static boolean installPending;

    public static boolean connectionFlag;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            handleIntent(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntent(Context context, final Intent intent) {
        context.getPackageManager();

        if (intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")
                || intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // For package broadcasts the scheme-specific part of the data URI is the package name,
            // e.g. package:com.example.app gives com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals(pendingPackage)) {
                onPackageInstalled(context,packageName);
            }
        }

        else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // A removal only affects the task when it matches pendingPackage and a task is
            // running; it reports ACTION_CLOSE, then sets the task state to 0.
            if (packageName.equals(pendingPackage) && ServiceManager.currentTask != null) {
                ServiceManager.onAction(packageName, ServiceManager.ACTION_CLOSE);
                ServiceManager.currentTask.setTaskState(0);
            }
        }
        else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            try {
                // The extra holds a NetworkInfo, and only CONNECTED counts as connected, so
                // CONNECTING or DISCONNECTED set the flag false and show the no-network toast.
                Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    android.net.NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        TaskRequest.networkConnected = true;

                    } else {
                        TaskRequest.networkConnected = false;
                        CodecUtils.showToast(context, "没有网络连接");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可以使用的连接都包括
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network leaves networkConnected unchanged with no toast; a connected
            // type other than Wi-Fi or mobile also leaves it unchanged.
            if (activeNetInfo != null) {

                // 注意，这里也能监听到Wifi的连接状态
                if (activeNetInfo != null) {
                    if (activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            TaskRequest.networkConnected = true;
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            TaskRequest.networkConnected = true;
                        }

                    } else {
                        TaskRequest.networkConnected = false;
                        CodecUtils.showToast(context, "没有网络连接");
                    }
                }
            }
        } else if (intent.getAction().equals("com.mx.send")) {
            // The action string matches the value of SdkSettings.ACTION_SEND.
            context.startService(new Intent(context, ServiceManager.class));
        }
    }

    /**
     * A current task with activities, or an app-type task whose usage state is 2, takes the
     * install path. Otherwise the user may be warned and the listener gets CODE_NOT_INITIALIZED.
     */
    private void onPackageInstalled(Context context, String packageName) {


        // Analytics is posted before pendingPackage is cleared, because post is given that field.
        if (installPending) {
            Analytics.getInstance().post(EventNames.EVENT_DOWNLOAD_FINISH, pendingPackage);
            pendingPackage = null;
            installPending = false;
        }

        // States 1 and 2 select the branches below; any other value reaches only the listener
        // failure and the final report.
        int permissionState = UsageAccessHelper.getPermissionState(context, packageName);
        if (ServiceManager.currentTask != null && (ServiceManager.currentTask.getActivities().size() > 0 || (ServiceManager.currentTask.getTaskType() == ServiceManager.TYPE_APP && permissionState == 2))) {
            ServiceManager.onAction(packageName, ServiceManager.ACTION_OPEN);
            if (ServiceManager.listener != null)
                ServiceManager.listener.instull(packageName);
            ServiceManager.currentTask.setTaskState(0);
            ServiceManager.currentTask.setStatus(2);
            // Deletes the downloaded APK named sourceId + ".apk" in DownloadManager.downloadDir;
            // sourceId 42 gives 42.apk.
            FileDeleter.deleteRecursively(new File(DownloadManager.downloadDir, ServiceManager.currentTask.getSourceId() + ".apk"));


        } else {
            //不是我们平台的包
            if (permissionState == 1) {
                CodecUtils.showToastAt(context, MessageStrings.MSG_NOT_OUR_PACKAGE, Gravity.CENTER);

                TaskRequest.reportTaskStep(TaskRequest.digitSequence[8]);

                Logger.logError(SdkSettings.APP_TAG, MessageStrings.MSG_NOT_OUR_PACKAGE);

            }

            // Also reached when currentTask is null, so any unmatched install reports failure to
            // the listener.
            if (ServiceManager.listener != null)
                ServiceManager.listener.fail(ResultCodes.CODE_NOT_INITIALIZED);
        }
        // Runs on both branches, after the digitSequence[8] report when permissionState is 1.
        TaskRequest.reportTaskStep(TaskRequest.digitSequence[5]);
    }

}
