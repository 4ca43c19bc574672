/*
 * Runs commands on the main thread by posting them to a Handler on the main Looper; execute always
 * queues, even when called from the main thread. cancel removes pending posts of that same
 * Runnable instance.
 */
package com.lorrenia.framework.utils.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Main Thread Executor
 */
class MainThreadExecutor : Executor{

    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }

    fun postDelayed(command: Runnable, delayMillis: Long) {
        handler.postDelayed(command, delayMillis)
    }

    fun cancel(command: Runnable) {
        handler.removeCallbacks(command)
    }
}
