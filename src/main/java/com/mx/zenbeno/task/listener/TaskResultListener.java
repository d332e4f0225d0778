package com.mx.zenbeno.task.listener;

/**
 * The result is typed Object, so a receiver casts it by the request it made.
 */
public interface TaskResultListener {
    /**
     * 失败返回错误码
     * @param errorCode 错误码
     */
    void fail(int errorCode);

    /**
     * 请求结果
     * @param result 列表、详情、积分或提交结果
     */
    void resultList(Object result);
}
