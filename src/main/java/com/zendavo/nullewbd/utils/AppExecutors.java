/*
 * Lazily builds, by double-checked locking, one process-wide holder of two executors: a cached
 * pool for blocking I/O and a two-thread scheduled pool for timed work. The threads of both pools
 * come from the same naming factory and are daemons.
 */
package com.zendavo.nullewbd.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池：networkIO 执行网络和网关收发，scheduledExecutor 执行心跳、重连等定时任务。
 */
public class AppExecutors {

    /**
     * volatile ensures that another thread sees a fully built instance once it reads the field as
     * non-null.
     */
    private static volatile AppExecutors instance;

    private final ExecutorService networkIO;
    private final ScheduledExecutorService scheduledExecutor;

    private AppExecutors() {
        // A cached pool starts a new thread whenever none is idle, so the number of concurrent I/O
        // tasks has no cap.
        networkIO = Executors.newCachedThreadPool(new NamedThreadFactory("network-io"));
        // Two core threads: a third task due at the same moment waits until one of them is free.
        scheduledExecutor = Executors.newScheduledThreadPool(2, new NamedThreadFactory("scheduled"));
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * 带名字的后台线程（守护线程，不阻止进程退出）
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named network-io-1, network-io-2 and so on, numbered by this factory's
            // own counter.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
