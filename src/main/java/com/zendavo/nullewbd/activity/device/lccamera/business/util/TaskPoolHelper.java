/*
 * Keeps one lazily created single-thread executor per task name in a static map, and addTask hands
 * each task to the executor found under its name. A null name is stored as "", so such a task
 * shares the queue of tasks named "".
 */
package com.zendavo.nullewbd.activity.device.lccamera.business.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 乐橙接口的后台任务队列：同名的任务在同一个后台线程里按加入顺序执行，
 * 不同名的任务互不等待（例如查询类的和设备初始化类的）。
 */
public class TaskPoolHelper {

    private static final Map<String, ExecutorService> QUEUES = new HashMap<>();

    private TaskPoolHelper() {
    }

    /**
     * 加入任务，放到与它同名的队列里
     */
    public static void addTask(RunnableTask task) {
        queueOf(task.getName()).execute(task);
    }

    /**
     * Synchronized so that two threads asking for a new name at the same moment share one executor
     * instead of creating two.
     */
    private static synchronized ExecutorService queueOf(final String name) {
        ExecutorService queue = QUEUES.get(name);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "lc-task-" + name);
                // Daemon threads do not keep the process alive; nothing here shuts an executor
                // down, so each name keeps its thread once created.
                thread.setDaemon(true);
                return thread;
            });
            QUEUES.put(name, queue);
        }
        return queue;
    }

    /**
     * 带队列名的任务
     */
    public abstract static class RunnableTask implements Runnable {

        private final String name;

        public RunnableTask(String name) {
            this.name = name == null ? "" : name;
        }

        public String getName() {
            return name;
        }

        @Override
        public abstract void run();
    }
}
