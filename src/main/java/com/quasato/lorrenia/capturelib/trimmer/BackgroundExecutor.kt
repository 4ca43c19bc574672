package com.quasato.lorrenia.capturelib.trimmer

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runs tasks off the main thread after their delay; tasks that share a non-empty serial run one
 * after another, in order.
 */
object BackgroundExecutor {

    private val pool: ScheduledExecutorService = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())

    private val serials = ConcurrentHashMap<String, ScheduledExecutorService>()

    @JvmStatic
    fun execute(task: Task) {
        val executor = if (task.serial.isEmpty()) pool else serials.getOrPut(task.serial) { Executors.newSingleThreadScheduledExecutor() }
        executor.schedule({ task.execute() }, task.remainingDelay, TimeUnit.MILLISECONDS)
    }

    abstract class Task(val id: String, val remainingDelay: Long, val serial: String) {
        abstract fun execute()
    }
}
