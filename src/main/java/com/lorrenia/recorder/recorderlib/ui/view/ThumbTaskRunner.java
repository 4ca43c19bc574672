/*
 * Runs ThumbTask jobs on a shared scheduled thread pool, holding back a task whose key matches an
 * already started pending task. Tagged or keyed tasks are recorded in pendingTasks under the class
 * lock. When a keyed task finishes it removes itself and resubmits the earliest waiting task with
 * its key, with the delay shortened by the time already passed. A thread-local holds the running
 * task's key.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务执行，相同 key 的任务依次执行
 */

public final class ThumbTaskRunner {


    /**
     * The deadline counts from construction, not from execute, so time spent waiting for a key
     * shortens the later delay.
     */
    public static abstract class ThumbTask implements Runnable {

        private String tag;
        private long delayMillis;
        private long deadlineMillis;
        private Future<?> future;
        private boolean started;
        private AtomicBoolean running = new AtomicBoolean();
        private String key;

        public ThumbTask(String tag, long delayMillis, String key) {
            // An empty tag or key stays null, leaving the task untracked by that field; a
            // non-positive delay leaves delay and deadline at 0.
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            if (delayMillis > 0) {
                this.delayMillis = delayMillis;
                deadlineMillis = System.currentTimeMillis() + delayMillis;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }


        @Override
        public void run() {
            // getAndSet makes a second run of the same instance a no-op, even from another thread.
            if (!running.getAndSet(true)) {
                try {
                    currentTag.set(this.key);
                    runTask();
                } finally {
                    // Runs even if runTask throws, so the key is freed and the next waiting task
                    // still starts.
                    finishTask();
                }
            }
        }

        private void finishTask() {
            if (tag != null || key != null) {
                currentTag.set(null);
                synchronized (ThumbTaskRunner.class) {
                    pendingTasks.remove(this);
                    if (key != null) {
                        // pendingTasks keeps insertion order, so waiting tasks with one key start
                        // in the order they were executed.
                        ThumbTask removed = removePendingByKey(key);
                        if (removed != null) {
                            // Example: a 500 ms delay created at 1000 has deadline 1500; freed at
                            // 1300 it waits 200 ms more, freed at 1600 it runs at once.
                            if (removed.delayMillis != 0) {
                                // 重新计算等待耗时
                                removed.delayMillis = Math.max(0, removed.deadlineMillis - System.currentTimeMillis());
                            }
                            ThumbTaskRunner.execute(removed);
                        }
                    }
                }
            }
        }

        public abstract void runTask();
    }


    /**
     * The executor used by {@link ThumbTaskRunner}.
     */
    public static final Executor sharedExecutor = Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() * 2);

    private static Executor activeExecutor = sharedExecutor;

    /**
     * The list of pending
     * {@link ThumbTaskRunner.ThumbTask}s
     */
    private static final List<ThumbTask> pendingTasks = new ArrayList<>();
    private static final ThreadLocal<String> currentTag = new ThreadLocal<>();

    private ThumbTaskRunner() {
        //NO OP
    }

    private static Future<?> submitTask(Runnable runnable, long delayMillis) {
        Future<?> future = null;
        // A positive delay needs a ScheduledExecutorService, else IllegalArgumentException; the
        // shared pool is one. A plain Executor yields no Future, so null is returned.
        if (delayMillis > 0) {
            if (activeExecutor instanceof ScheduledExecutorService) {
                future = ((ScheduledExecutorService) activeExecutor).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException(
                        "The executor set does not support scheduling");
            }
        } else if (activeExecutor instanceof ExecutorService) {
            future = ((ExecutorService) activeExecutor).submit(runnable);
        } else {
            activeExecutor.execute(runnable);
        }
        return future;
    }

    /**
     * 执行 ThumbTask
     *
     * @param runnable 需要执行的任务
     */
    public static synchronized void execute(ThumbTask runnable) {
        Future<?> future = null;
        // A held-back keyed task is stored unsubmitted and later started by finishTask of the task
        // holding its key.
        boolean canRun = runnable.key == null || !hasRunningKey(runnable.key);
        if (canRun) {
            runnable.started = true;
            future = submitTask(runnable, runnable.delayMillis);
        }

        if (runnable.tag != null || runnable.key != null) {
            // A task already running is not listed again after it may have removed itself.
            if (!runnable.running.get()) {
                runnable.future = future;
                pendingTasks.add(runnable);
            }
        }
    }

    private static boolean hasRunningKey(String key) {
        for (ThumbTask runningTask : pendingTasks) {
            // Only started tasks block a key; held-back ones with the same key do not.
            if (runningTask.started) {
                if (key.equals(runningTask.key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ThumbTask removePendingByKey(String key) {
        ThumbTask removed = null;
        int count = pendingTasks.size();
        for (int i = 0; i < count; i++) {
            ThumbTask task = pendingTasks.get(i);
            if (key.equals(task.key)) {
                pendingTasks.remove(i);
                removed = task;
                break;
            }
        }
        return removed;
    }
}
