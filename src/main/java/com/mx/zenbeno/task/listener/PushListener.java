package com.mx.zenbeno.task.listener;

import com.mx.zenbeno.data.GamePushBean;

/**
 * Called once for each GamePushBean the game page pushes.
 */
public interface PushListener {
    /**
     * 游戏页面推送的结果
     */
    void result(GamePushBean bean);
}
