/*
 * Base for one step of a Job: a subclass does its work in execute() and calls updateProgress as it
 * goes. updateProgress stores the value and passes it to the single listener set through
 * setListener. The weight must not be negative, and it decides how much this step counts in the
 * job's combined progress.
 */
package com.lorrenia.quasato.general.publish.operation

import java.util.concurrent.Callable

/**
 * 表示一个单一的操作。
 */
abstract class Operation<Result> : Callable<OperationResult<Result>> {

    var progress: Float = 0.toFloat()
        private set

    private var listener: ProgressListener? = null

    fun setListener(listener: ProgressListener?) {
        this.listener = listener
    }

    /**
     * 权重值
     */
    var weight: Float = 0f
        set(weight) {
            if (weight < 0) {
                throw IllegalArgumentException("weight must >= 0.0f, param weight=$weight")
            }
            field = weight
        }

    /**
     * 执行一个操作或者操作序列
     *
     * 实现者必须注意，**每次进度更新需要调用updateProgress()**。
     */
    abstract fun execute(): OperationResult<Result>?

    /** Runs the operation as a Callable: the same as [execute]. */
    override fun call(): OperationResult<Result>? = execute()

    /**
     * 更新progress，该方法供子类使用。
     */
    protected fun updateProgress(progress: Float) {
        this.progress = progress
        listener?.onProgress(this, progress)
    }

    /**
     * 操作进度监听器
     */
    interface ProgressListener {
        /**
         * 进度发生变化时触发
         */
        fun onProgress(operation: Operation<*>, progress: Float)
    }

    companion object
}
