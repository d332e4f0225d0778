package com.mx.zenbeno.net;

/**
 * Result of one request of DownloadManager.post, called on the main thread: onStart before it is
 * sent, then onSuccess with the body as a String or onFailure, then onFinish.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    /**
     * From DownloadManager.post the body is always the response text as a String.
     */
    public abstract void onSuccess(Object body);

    /**
     * From DownloadManager, headers holds the error message, and statusCode is -1 when no answer
     * came.
     */
    public abstract void onFailure(int statusCode, String headers, Throwable throwable);

    public void onFinish() {
    }
}
