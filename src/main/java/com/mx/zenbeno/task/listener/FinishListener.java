/*
 * Callback with no arguments, called when some work has finished.
 */
package com.mx.zenbeno.task.listener;

/**
 * 完成时回调
 */
public interface FinishListener {
    void onFinish();
}
