package com.mx.zenbeno.download;

/**
 * 下载监听：进度、文件路径、失败与结束
 */
public interface DownloadListener2 extends DownloadCallback {

    /**
     * DownloadManager gives the path just before the last onProgress, the one with done true.
     * onFinish comes after success and after onFailure alike.
     */
    void onFilePath(String path);

    void onError(Exception e);

    void onFailure(String tag, String msg);

    void onFinish();
}
