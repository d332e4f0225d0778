package com.mx.zenbeno.task.permission;

import okhttp3.Call;

/**
 * 一个下载任务：总长度与取消
 */
public class DownloadTask {

    private final Call call;
    /**
     * Volatile, so a length written on one thread is seen by getTotalLength on another.
     */
    public volatile long totalLength;

    public DownloadTask(Call call) {
        this.call = call;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void cancel() {
        call.cancel();
    }
}
