package com.quasato.lorrenia.capturelib.trimmer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Runs tasks on the main thread after a delay (tasks posted with an id carry it as their token).
 */
object UiThreadExecutor {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runTask(id: String, task: Runnable, delay: Long) {
        if (id.isEmpty()) {
            handler.postDelayed(task, delay)
        } else {
            handler.postAtTime(task, id, SystemClock.uptimeMillis() + delay)
        }
    }
}
