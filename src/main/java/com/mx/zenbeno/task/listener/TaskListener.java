package com.mx.zenbeno.task.listener;

/**
 * Callbacks for one task, from start through progress to points, install or failure.
 */
public interface TaskListener {
    /**
     * 任务失败
     * @param errorCode 错误代码
     */
    void fail(int errorCode);

    /**
     * 开始任务
     */
    void start();

    /**
     * 任务进度更新
     * @param progress 进度
     */
    void progress(int progress);

    /**
     * 任务完成后给用户增加积分
     * @param points 积分
     */
    void addPoints(double points);

    /**
     * 游戏安装成功
     *  @param packageName 包名
     */
    void instull(String packageName);
}
