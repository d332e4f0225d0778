package com.mx.zenbeno.task.permission;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {

    private static final ThreadPool instance = new ThreadPool();

    /**
     * At most two tasks run at once. Further ones wait in the executor's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
