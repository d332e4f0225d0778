package com.mx.zenbeno.download;

/**
 * 传输进度：已传字节、总字节、是否完成
 */
public interface DownloadCallback {
    /**
     * total is the file's full length. current counts from 0, or from the resume point.
     */
    void onProgress(long current, long total, boolean done);
}
