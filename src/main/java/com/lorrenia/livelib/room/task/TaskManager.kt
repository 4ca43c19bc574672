/*
 * Runs LiveTasks on one dedicated HandlerThread. addTask registers tasks, runAllTasks posts each
 * once, delayed by its getInterval in milliseconds, and removeAllTasks cancels every pending post
 * and destroys each task. release also quits the looper, so nothing posted afterwards runs.
 */
package com.lorrenia.livelib.room.task

import android.os.Handler
import android.os.HandlerThread
import com.lorrenia.framework.utils.LogUtils

class TaskManager{
    private val tasks : MutableList<LiveTask> = mutableListOf()
    private var handler: Handler? = null
    init {
        // If the thread cannot be created, the handler stays null and every post and removal
        // silently does nothing.
        try {
            handler = createHandler()
        }catch (e: OutOfMemoryError){
            e.printStackTrace()
        }

    }

    private fun createHandler(): Handler {
        val handlerThread = HandlerThread("Live-Task-Manager-Thread")
        handlerThread.start()
        return Handler(handlerThread.looper)
    }

    fun addTask(task: LiveTask){
        LogUtils.warn("TaskManager", "Live Task register:" + task)
        tasks.add(task)
    }

    fun runAllTasks(){
        LogUtils.warn("TaskManager", "Live Task runAllTask")
        tasks.forEach {
            handler?.postDelayed(it, it.getInterval())
        }
    }

    fun removeAllTasks(){
        LogUtils.warn("TaskManager", "Live Task removeAllTask")
        handler?.removeCallbacksAndMessages(null)
        tasks.forEach {
            it.onDestroy2()
        }
        tasks.clear()
    }

    fun release(){
        removeAllTasks()
        handler?.looper?.quit()
    }
}
