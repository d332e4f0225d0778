package com.mx.zenbeno.task.listener;

public interface CplStartTaskListener {
    /**
     * Progress and failure are separate calls, and a failure carries only an error code.
     */
    void progress(int progress);

    /**
     * 失败返回错误码
     * @param errorCode 错误码
     */
    void fail(int errorCode);
}
