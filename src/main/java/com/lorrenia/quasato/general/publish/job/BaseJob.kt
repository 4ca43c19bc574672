/*
 * Runs a list of Operations in order on whatever thread calls run(), and reports start, weighted
 * progress, success, failure and cancellation to JobListeners. Each report first updates state,
 * then posts a Message with the job id in arg1 to a Handler bound to the main Looper. Listeners
 * are therefore called on the main thread, after the worker has already moved on. Operations must
 * be added with addOperation before run(). The value of the last operation becomes the job's
 * result, and onFinished() runs once the job ends by any path.
 */
package com.lorrenia.quasato.general.publish.job

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Job是一个执行任务的抽象，一个Job由一个或多个Operation组成。
 */
abstract class BaseJob : Runnable {

    @Volatile
    var progress = 0.0f
        private set

    /**
     * Created on the first addOperation; if it is null or empty when the job runs, runOnce reports
     * error code 1 right after the start message.
     */
    private var operations: MutableList<Operation<*>>? = null
    @Volatile
    private var cancelled = false
    private val listeners = CopyOnWriteArrayList<JobListener>()
    /**
     * Bound to the main Looper, so every listener callback runs on the main thread, whatever
     * thread runs the job.
     */
    private val handler: MessageHandler = MessageHandler(Looper.getMainLooper())
    /**
     * Taken from a counter shared by all jobs, so the first job gets 1 and each later job gets the
     * next number.
     */
    private val id = NEXT_JOB_ID.incrementAndGet()

    override fun run() {
        try {
            runOnce()
        } catch (t: Throwable) {
            // Any Throwable from runOnce, such as one thrown inside an Operation's execute(), is
            // reported as a JobException with code 0; the finally block still calls onFinished.
            notifyError(JobException(0, "job interrupted", t))
        } finally {
            onFinished()
        }
    }

    /**
     * 任务执行结束时回调。
     */
    protected abstract fun onFinished()

    /**
     * 执行任务
     */
    private fun runOnce() {
        //回调任务开始
        notifyStart()

        //任务是否执行过cancel
        if (cancelled) {
            notifyCancelled()
            return
        }

        //任务结果
        var result: Any? = null
        var t: Throwable? = null
        //成功执行任务
        var success = false

        val ops = operations
        if (CollectionUtils.isNullOrEmpty(ops)) {
            //执行异常
            val ex = JobException(1, "job ops empty")
            notifyError(ex)
            return
        }

        val size = ops!!.size
        for (i in 0 until size) {
            //任务是否取消
            if (cancelled) {
                break
            }
            // A null returned by execute() fails the cast below, and the exception ends up in
            // run()'s catch.
            val op = ops[i]
            //执行当前Operation
            val opResult = op.execute() as OperationResult<*>
            //执行结果
            if (opResult.isFailed) {
                success = false
                // The failed result's exception, which may be null, is what notifyError passes on
                // to listeners.
                t = opResult.exception
                break
            }
            //最后一次任务的执行结果
            if (i == size - 1) {
                // success is set only here, so the job succeeds only when every operation ran
                // without failing; the last operation's value is the result.
                success = true
                result = opResult.value
            }
        }

        //执行过程中被取消
        if (cancelled) {
            // A cancel seen during the loop takes precedence over any success or failure found
            // before it.
            notifyCancelled()
            return
        }

        if (success) {
            notifySuccess(result)
        } else {
            notifyError(t)
        }
    }

    /**
     * 添加一个正在等待的任务
     */
    @Synchronized
    fun addOperation(op: Operation<*>) {
        if (operations == null) {
            operations = ArrayList()
        }
        operations?.add(op)
    }

    fun addListener(l: JobListener) {
        //监听器是否已经存在
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    /**
     * 通知任务开始
     * 异步
     */
    private fun notifyStart() {
        state = 1
        this.progress = 0f
        //给主线程发消息，任务开始了
        val msg = Message.obtain()
        // These what codes match MessageHandler: 1 start, 2 progress, 3 success, 4 error, 5
        // cancelled.
        msg.what = 1
        msg.arg1 = jobId
        handler.sendMessage(msg)
        Log.d("BaseJob", "notifyJobStart jobId: $jobId")
    }

    /**
     * 更新当前Job的进度。
     */
    @Synchronized
    protected fun notifyProgress() {
        state = 2
        // Each operation counts by its share of the total weight: weights 1 and 3 with progress
        // 1.0 and 0.5 give 0.25*1.0 + 0.75*0.5 = 0.625. A total of zero leaves progress unchanged
        // and sends nothing.
        val weightSum = computeTotalWeight()
        if (weightSum <= 0) {
            return
        }

        var prog = 0f
        if (operations != null) {
            for (op in operations!!) {
                //op的权重占比*op的progress
                prog += 1.0f * (op.weight / weightSum) * op.progress
            }
        }
        if (this.progress != prog) {
            //更新进度
            this.progress = prog

            // Drops progress messages that have not yet been delivered, so a busy main thread gets
            // only the newest value instead of a backlog; the handler belongs to this job, so
            // other jobs' messages stay.
            if (handler.hasMessages(2)) {
                handler.removeMessages(2)
            }
            //给主线程发消息，进度到哪了
            val msg = Message.obtain()
            msg.what = 2
            msg.arg1 = jobId
            msg.obj = prog
            handler.sendMessage(msg)
            Log.d("BaseJob", "notifyJobProgress jobId: $jobId progress: $prog")
        }
    }

    @Synchronized
    protected fun notifySuccess(result: Any?) {
        state = 3
        // Progress is set to 1.0 without a progress message, so listeners learn of completion only
        // through onJobSuccess.
        progress = 1.0f
        val msg = Message.obtain()
        msg.what = 3
        msg.arg1 = jobId
        msg.obj = result
        handler.sendMessage(msg)
        Log.d("BaseJob", "notifyJobSuccess jobId: $jobId")
    }

    @Synchronized
    protected fun notifyError(throwable: Throwable?) {
        state = 4
        val msg = Message.obtain()
        msg.what = 4
        msg.arg1 = jobId
        msg.obj = throwable
        handler.sendMessage(msg)
        Log.e("BaseJob", "notifyJobError jobId: $jobId", throwable)
    }

    @Synchronized
    protected fun notifyCancelled() {
        state = 5
        val msg = Message.obtain()
        msg.what = 5
        msg.arg1 = jobId
        handler.sendMessage(msg)
    }

    /**
     * 计算总权重
     */
    @Synchronized
    private fun computeTotalWeight(): Float {
        var sum = 0f
        if (operations != null) {
            for (op in operations!!) {
                sum += op.weight
            }
        }
        return sum
    }

    private inner class MessageHandler constructor(looper: Looper) : Handler(looper) {

        // 1: 开始, 2: 进度, 3: 成功, 4: 失败, 5: 取消
        override fun handleMessage(msg: Message) {
            // Runs on the main thread and calls listeners in the order they were added; unknown
            // what values are ignored.
            when (msg.what) {
                1 -> {
                    val jobId = msg.arg1
                    for (l in listeners) {
                        l.onJobStarted(jobId)
                    }
                }
                2 -> {
                    val jobId1 = msg.arg1
                    val prog = msg.obj as Float
                    for (l in listeners) {
                        l.onJobProgress(jobId1, prog)
                    }
                }
                3 -> {
                    val jobId2 = msg.arg1
                    val result = msg.obj
                    for (l in listeners) {
                        l.onJobSuccess(jobId2, result)
                    }
                }
                4 -> {
                    val jobId3 = msg.arg1
                    val t = msg.obj as Throwable?
                    for (l in listeners) {
                        l.onJobError(jobId3, t)
                    }
                }
                5 -> {
                    val jobId4 = msg.arg1
                    for (l in listeners) {
                        l.onJobCancelled(jobId4)
                    }
                }
                else -> {
                }
            }
        }
    }

    val jobId: Int
        get() = id

    /**
     * True while the job is not started, started or in progress; false once success, error or
     * cancel has been reported.
     */
    val isRunning: Boolean
        get() = state == 0 || state == 1 || state == 2

    //任务状态：0未开始，1已开始，2执行中，3成功，4失败，5已取消
    @Volatile
    var state: Int = 0
        private set

    companion object {

        private var NEXT_JOB_ID = AtomicInteger(0)
    }
}
