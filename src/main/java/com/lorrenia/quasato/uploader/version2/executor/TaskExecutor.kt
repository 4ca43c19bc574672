/*
 * Shared pool with 2 core threads; because its queue is unbounded, extra tasks wait in the queue
 * instead of growing toward 5 threads.
 */
package com.lorrenia.quasato.uploader.version2.executor

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskExecutor {
    private val executor = ThreadPoolExecutor(2, 5, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())

    fun execute(runnable: Runnable) = executor.execute(runnable)
}
