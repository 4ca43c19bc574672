package com.lorrenia.quasato.general.publish.job

/**
 * Every callback is posted to the main thread, so it arrives after the state has already changed.
 */
interface JobListener {

    /**
     * 任务开始执行时回调，此通知是异步的
     */
    fun onJobStarted(jobId: Int) {}

    /**
     * 任务执行中，进度有变化时回调，此通知是异步的
     *
     * @param progress 任务执行进度，范围是[0.0, 1.0]，已经计算过各个子任务的进度权重
     */
    fun onJobProgress(jobId: Int, progress: Float) {}

    /**
     * 任务成功执行完成时回调，此通知是异步的
     *
     * @param result 任务执行结果
     */
    fun onJobSuccess(jobId: Int, result: Any?)

    /**
     * 任务执行失败时回调，此通知是异步的
     *
     * @param t 错误信息
     */
    fun onJobError(jobId: Int, t: Throwable?)

    /**
     * 任务执行被取消时回调，此通知是异步的
     */
    fun onJobCancelled(jobId: Int) {}
}
