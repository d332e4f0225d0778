package com.mx.zenbeno.event;

/**
 * 事件回调：收到 Analytics 上发布的事件数据
 */
public interface ResultCallback<T> {
    /**
     * Analytics does not check T. A payload of another type fails with ClassCastException when the
     * callback is reached.
     */
    void onResult(T result);
}
