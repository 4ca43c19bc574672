/*
 * Remembers one pending share task per activity and acts on it when that activity next resumes.
 * Tasks are keyed by the activity's hashCode. The lifecycle callbacks, registered when the object
 * is first used, look up the task on resume, dispatch on its taskType, then remove it, so each
 * task fires at most once. Type 0 emits an event through CacheManager. Types 1 to 3 mark the old
 * user guide as shown and report the share through ShareHelper.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.liveinterfacelib.model.IntegerCountPair
import com.lorrenia.quasato.share.model.ShareRecordingResultEvent
import com.lorrenia.quasato.share.model.ShareRecordingResultModel
import com.lorrenia.quasato.share.model.ShareSubscriberTaskModel
import com.lorrenia.quasato.user.UserPreferences
import java.lang.ref.WeakReference

/**
 * 跟踪不同类型的分享任务
 */
object ShareTaskTracker {

    /**
     * A second putTask for the same activity replaces the earlier task.
     */
    private var tasks : androidx.collection.ArrayMap<Int, ShareSubscriberTaskModel> = androidx.collection.ArrayMap()

    fun putTask(activity : Activity, task :ShareSubscriberTaskModel) {
        tasks.put(activity.hashCode(), task)
    }

    fun removeTask(activity: Activity) {
        tasks.remove(activity.hashCode())
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {

        }

        override fun onActivityResumed(activity: Activity?) {
            // A null activity or a missing task means there is nothing to do.
            activity ?: return
            val task = tasks.get(activity.hashCode())
            task ?: return
            // Any other taskType does nothing here, but the task is still removed below.
            when (task.taskType) {
                0 -> {
                    // The event carries the activity's hash and the task's typeId.
                    CacheManager.getInstance().emit(IntegerCountPair(activity.hashCode(), task.typeId))
                }

                1 -> {
                    UserPreferences.instance.hasShowOldUserGuide = true
                    // Only this branch reads the server's reply, through ShareRecordingCallback;
                    // the activity is held weakly so the pending request does not keep it
                    // reachable.
                    ShareHelper.reportShareChannel2(task.id, task.typeId)
                            .subscribe(ShareRecordingCallback(WeakReference(activity)))
                }

                2 -> {
                    UserPreferences.instance.hasShowOldUserGuide = true
                    ShareHelper.reportShareStatus(task.id, task.typeId)
                }

                3 -> {
                    UserPreferences.instance.hasShowOldUserGuide = true
                    ShareHelper.reportShare(task.id, task.typeId, task.smType)
                }
            }
            // Removed after dispatch, so a later resume of the same activity does not repeat the
            // report.
            removeTask(activity)
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

    }

    init {
        // Runs on first access to the object, which putTask also triggers, so the callbacks are in
        // place before any task is stored.
        App.INSTANCE.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private class ShareRecordingCallback(private val activityWeak: WeakReference<Activity?>) :
            ApiObserver<ShareRecordingResultModel>() {
        override fun onSuccess(result: ShareRecordingResultModel?) {
            activityWeak.get()?.let {
                // The event is dropped if the activity was collected, is finishing, is not an
                // AppCompatActivity or has already saved its fragment state.
                if(it is AppCompatActivity && !ActivityUtils.isFinishing(it)) {
                    if(!it.supportFragmentManager.isStateSaved) {
                        CacheManager.getInstance()
                                .emit(ShareRecordingResultEvent(result?.needUpdate, result?.recordingId, it.hashCode()))
                    }
                }
            }
        }

        /**
         * Completion and failures are ignored, and no event is emitted in those cases.
         */
        override fun onFinish() {
        }

        override fun onNetError() {

        }

        override fun showError(code: Int, message: String?) {
        }
    }
}
