/*
 * Runs send jobs on a fixed pool of three threads but admits one job at a time, because submit
 * refuses any job unless the running list is empty. A job stays in the running list until
 * removeJob takes it out, so a caller must remove a finished job before another can be submitted.
 * A separate pending-removal list holds jobs marked by id, and getCurrentJob looks in it for the
 * job whose id matches the stored last-failed job id. Every method that touches either list holds
 * the object's monitor.
 */
package com.lorrenia.quasato.general.publish

import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.user.UserPreferences
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 处理发送任务的管理类
 *
 * 一条通道
 */
object SendJobManager {

    private class JobThreadFactory() : ThreadFactory {
        private val namePrefix = "send_job_pool-thread-"
        private val threadNumber = AtomicInteger(1)
        /**
         * Fixed once, when the factory is created: the security manager's group if one is
         * installed, otherwise the group of the creating thread.
         */
        private val group: ThreadGroup

        init {
            val s = System.getSecurityManager()
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        }

        override fun newThread(r: Runnable): Thread {
            // Threads are named send_job_pool-thread-1, -2 and so on. A stack size of 0 leaves the
            // stack size at the default.
            return Thread(group, r, namePrefix + threadNumber.andIncrement, 0).apply {
                // New threads inherit the creator's daemon flag and priority, so both are forced
                // back to non-daemon and normal priority.
                if (isDaemon) isDaemon = false
                if (priority != Thread.NORM_PRIORITY) priority = Thread.NORM_PRIORITY
            }
        }
    }

    /**
     * 线程池
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3, JobThreadFactory())
    private val running = ArrayList<BaseJob>(3)
    private var pendingRemoval = ArrayList<BaseJob>()

    /**
     * 提交任务
     */
    @Synchronized
    internal fun submit(job: BaseJob): Boolean {
        // With the limit of one, a second submit returns false even for a different job until the
        // first is removed.
        if (!isIdle()) return false
        if (!running.contains(job)) {
            executor.submit(job)
            running += job
            return true
        }
        return false
    }

    /**
     * 当前是否空闲
     */
    @Synchronized
    internal fun isIdle(): Boolean {
        return running.size < 1
    }

    /**
     * 查找指定jobId的[BaseJob], 如果没有找到。返回null
     */
    internal fun getJob(jobId: Int): BaseJob? {
        return findJob(jobId)
    }

    /**
     * 移除指定的任务
     */
    @Synchronized
    internal fun removeJob(jobId: Int): Int {
        // Returns the given jobId when a job was removed, and 0 when no running job has that id.
        val job = findJob(jobId)
        return if (job != null) {
            running.remove(job)
            jobId
        } else {
            0
        }
    }

    /**
     * 获取当前正在运行的job
     */
    @Synchronized
    internal fun getRunningJobs(): List<BaseJob> {
        // Returns a copy so callers can iterate while the list changes.
        return ArrayList(running)
    }

    /**
     * 查找指定jobId的[BaseJob] 如果没有找到。返回null
     */
    @Synchronized
    fun findJob(jobId: Int): BaseJob? {
        running.forEach { job ->
            if (job.jobId == jobId) {
                return job
            }
        }
        return null
    }

    /**
     * 标记需要移除的任务
     */
    @Synchronized
    fun markForRemoval(jobId: Int) {
        // Only jobs still in the running list can be marked, and marking the same job twice adds
        // it once.
        findJob(jobId)?.let {
            if (!pendingRemoval.contains(it)) pendingRemoval += it
        }
    }

    /**
     * 清除已经标记的任务
     */
    @Synchronized
    fun purgeMarked() {
        // Empties the pending list, so getCurrentJob returns null until more jobs are marked.
        if (pendingRemoval.isNotEmpty()) pendingRemoval.removeAll(pendingRemoval.toList())
    }

    /**
     * 获取待删除的任务
     */
    @Synchronized
    fun getCurrentJob(): BaseJob? {
        // A stored id of -1 means there is no failed job. Null is also returned when no marked job
        // has the stored id.
        return UserPreferences.instance.lastFailedJobId.takeIf { it != -1 }?.let { jobId ->
            if (pendingRemoval.isNotEmpty()) {
                for (job in pendingRemoval) {
                    if (job.jobId == jobId) {
                        return job
                    }
                }
            }
            null
        }
    }
}
