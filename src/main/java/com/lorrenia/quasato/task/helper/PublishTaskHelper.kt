/*
 * Waits for an upload to succeed and then, after one second, runs a level-up check for an
 * activity. publish adds a shared listener that posts TaskUpdateEvent on success. register
 * subscribes a consumer for that event on the main thread. The consumer calls reset to remove the
 * listener, clears the event from the bus and starts a Timer for the check.
 */
package com.lorrenia.quasato.task.helper

import android.app.Activity
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.publish.upload.PublishTaskListener
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.user.level.LevelUpManager
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask

class PublishTaskHelper {
    companion object {
        private val uploadListener: PublishTaskListener = object : PublishTaskListener {
            override fun onStateChanged(taskId: Long, state: UploadState?) {
                // isSuccess is read through a safe call, so a null state counts as no success.
                if (state?.isSuccess == true) {
                    // 有上传成功了
                    RxBus.getDefault().put(
                        TaskUpdateEvent()
                    )
                }
            }

            override fun onProgressChanged(taskId: Long, progress: Int) {

            }

        }

        fun getUploadListener(): PublishTaskListener {
            return uploadListener
        }

        fun publish() {
            PublishTaskManager.getInstance().addListener(getUploadListener())
        }

        fun reset() {
            PublishTaskManager.getInstance().removeListener(getUploadListener())
        }

        fun register(activity: Activity) {
            val disposable = RxBus.getDefault().toObservable(
                TaskUpdateEvent::class.java
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActivityTaskConsumer(activity))
            UserGuideStateManager.addDisposable(
                disposable
            )
        }

        private class ActivityTaskConsumer(private val activity: Activity) : Consumer<TaskUpdateEvent> {
            @Throws(Exception::class)
            override fun accept(e: TaskUpdateEvent) {
                // Removing the listener first means later successes post nothing until publish
                // adds it again.
                reset()
                RxBus.getDefault().remove(TaskUpdateEvent::class.java)
                // A TimerTask runs on the Timer's own background thread after 1000 ms, so
                // showLevelDialog is called off the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        showLevelDialog(activity, 1)
                    }
                }, 1000L)
            }
        }

        fun showLevelDialog(activity: Activity, level: Int) {
            val manager =
                LevelUpManager()
            manager.checkLevelUp(activity, true)
        }
    }
}
