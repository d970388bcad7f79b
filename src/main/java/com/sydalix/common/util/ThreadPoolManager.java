/*
 * Runs tasks on one shared cached pool, which reuses idle threads and creates new ones without a
 * limit.
 */
package com.sydalix.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void executeTaskInThread(Runnable task) {
        sExecutor.execute(task);
    }
}
