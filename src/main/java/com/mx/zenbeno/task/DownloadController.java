package com.mx.zenbeno.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.event.ResultCallback;
import com.mx.zenbeno.download.DownloadListener2;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.TaskListener;
import com.mx.zenbeno.task.permission.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadController {

    public static List<String> downloadingUrls = new ArrayList<>();
    public static List<String> activityClassNames = new ArrayList<>();

    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    public static int notificationId = 1041;

    private DownloadTask downloadTask;
    private int smallIconRes;
    private String downloadedFilePath = null;
    private long blockSize = 1024 * 1024 * 3;
    private long totalLength = 0;
    private boolean finished = false;
    private String taskUrl;

    public static String className;
    private static boolean cancelRequested = false;
    private Handler handler = new Handler();
    private boolean installTriggered = false;
    private String fileName;
    private int lastProgress = -1;

    public static void requestCancel() {
        cancelRequested = true;
    }

    private void startDownload(String url, ConcurrentHashMap<String, String> param, DownloadListener2 downloadListener) {
        downloadTask = DownloadManager.getInstance().createTask(url, param, downloadListener);
    }

    /**
     * 开始下载。
     */
    public DownloadController download(@Nullable final Context context,
                                       @Nullable final String url,
                                       @Nullable final TaskListener listener) {

        if (StringUtils2.isBlank(url)) {
            Logger.logContextError(context, "url不能为空");
            return null;
        }

        String key = CodecUtils.encode(url);
        if (!StringUtils2.isBlank(ServiceManager.currentTask.getSourceId())) {
            key = ServiceManager.currentTask.getSourceId();
        }
        if (!downloadingUrls.contains(key)) {
            downloadingUrls.add(key);

            try {
                if (url.contains("?") && StringUtils2.isBlank(ServiceManager.currentTask.getSourceId())) {
                    key = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the blocks go to <key>.apk.temp, then <key>.apk
            fileName = key;
            activityClassNames.add(context.getClass().toString());
            Analytics.getInstance().register(EventNames.EVENT_DESTROY_DOWN, String.class, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleEvent((String) result);
                }

                public void handleEvent(String className) {
                    if (context.getClass().toString().equals(className)) {
                        cancel();
                    }
                    if (StringUtils2.isBlank(className)) {
                        cancel();
                    }
                }
            });
            this.taskUrl = url;
            if (listener != null) reportLocalProgress(key, listener);
            startDownloadWithNotification(context, url, listener);
        } else {
            return null;
        }

        return this;
    }

    private void reportLocalProgress(String key, TaskListener listener) {
        File tempFile = new File(new File(DownloadManager.downloadDir), key + ".apk.temp");
        long fileOffset = 0;
        if (tempFile.exists()) fileOffset = tempFile.length();

        if (ContextHolder.contextHolder.get() != null) {
            JSONObject downTask = TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).queryDownload(key);
            if (downTask != null && downTask.has("id")) {
                try {
                    totalLength = downTask.getLong("totallength");
                    listener.progress((int) (MathUtils.percent(fileOffset, totalLength) * 100.0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.progress(0);
                }
            } else {
                listener.progress(0);
            }
        } else {
            listener.progress(0);
        }
    }

    private void startDownloadWithNotification(@Nullable final Context context, @Nullable final String url, @Nullable final TaskListener listener) {
        if (downloadTask != null && totalLength == 0) totalLength = downloadTask.getTotalLength();
        if (notificationBuilder == null && ApptaskManager.getDownNotification())
            notificationBuilder = new NotificationCompat.Builder(context);
        if (notificationManager == null && ApptaskManager.getDownNotification())
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        smallIconRes = context.getApplicationInfo().icon;

        AppUtils.ensurePermission(ContextHolder.contextHolder.get());

        startDownload(url, buildDownloadParams(context, url), new DownloadListener2() {
            @Override
            public void onProgress(long progress, long max, boolean done) {
                float current = progress;
                float total = max;
                try {
                    int progressPercent = (int) (MathUtils.percent(current, total) * 100.0);
                    if (progressPercent != lastProgress || progressPercent == 100) {
                        lastProgress = progressPercent;

                        if (cancelRequested) {
                            if (notificationManager != null) {
                                notificationManager.cancel(notificationId);
                            }
                            cancelRequested = false;
                            return;
                        }

                        if (listener != null) {
                            listener.progress(progressPercent);
                        }

                        if (ApptaskManager.getDownNotification()) {
                            notificationBuilder.setProgress(100, progressPercent, false);
                            notificationBuilder.setContentText("正在下载..." + progressPercent + "%");
                            notificationManager.notify(notificationId, notificationBuilder.build());
                        }

                        if (done) {
                            final File file = new File(downloadedFilePath);

                            if (!installTriggered && file.getName().contains(".apk")) {
                                installTriggered = true;
                                cancel();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.installApk(context, file);
                                    }
                                }, 200);

                                TaskRequest.reportTaskStep(TaskRequest.digitSequence[4]);

                                System.gc();
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFilePath(String path) {
                downloadedFilePath = path;
            }

            @Override
            public void onFailure(String tag, String msg) {
                if (finished) return;
                cancel();
                if (listener != null) listener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {
                if (!finished && getDownloadedLength() != totalLength) {
                    startDownloadWithNotification(ContextHolder.contextHolder.get(), url, listener);
                }
            }
        });

        if (ApptaskManager.getDownNotification()) {
            notificationBuilder.setSmallIcon(smallIconRes);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconRes));
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setContentTitle("下载");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentText("正在下载...");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    private ConcurrentHashMap<String, String> buildDownloadParams(Context context, String url) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        if (StringUtils2.isBlank(fileName) && url.contains("?")) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
        }
        long position = getDownloadedLength();

        if (totalLength == 0) {
            try {
                totalLength = TaskDbHelper.getInstance(context).queryDownload(fileName).getLong("totallength");
            } catch (JSONException e) {

            }
        }

        params.put("startposition", position + "");
        params.put("filename", fileName);

        if (totalLength != 0 && position + blockSize > totalLength) {
            params.put("downloadlenth", totalLength - position + "");
        } else if (totalLength == 0 || (totalLength != 0 && position + blockSize <= totalLength)) {
            params.put("downloadlenth", blockSize + "");
        }

        return params;
    }

    private long getDownloadedLength() {
        String tempFileName = fileName + ".apk" + ".temp";
        File tempFile = new File(DownloadManager.downloadDir, tempFileName);
        if (tempFile.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(tempFile);
                return fileInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            tempFileName = fileName + ".apk";
            tempFile = new File(DownloadManager.downloadDir, tempFileName);
            if (tempFile.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(tempFile);
                    return fileInputStream.available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (ContextHolder.contextHolder.get() != null) {
                    TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).deleteDownload(fileName);
                }
            }
        }

        return 0;
    }

    public void cancel() {
        if (notificationBuilder != null) notificationBuilder = null;
        if (notificationManager != null) notificationManager.cancel(notificationId);

        if (downloadTask != null) {
            DownloadManager.getInstance().removeTask(taskUrl);
            downloadTask.cancel();
        }

        if (ServiceManager.currentTask != null && !StringUtils2.isBlank(ServiceManager.currentTask.getSourceId())) {
            downloadingUrls.remove(ServiceManager.currentTask.getSourceId());
        } else {
            downloadingUrls.remove(CodecUtils.encode(taskUrl));
        }

        this.finished = true;
    }
}
