/*
 * Closes the screens of the posting flow by walking the activity list kept by LaunchManager and
 * finishing every live activity whose class is in activityClasses.
 */
package com.lorrenia.quasato.lofter.post

import androidx.appcompat.app.AppCompatActivity
import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity
import com.quasato.lorrenia.capturelib.pickbgm.PickBgmActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.CapturePreviewActivity
import com.quasato.lorrenia.capturelib.trimmer.TrimmerActivity
import com.lorrenia.framework.launch.LaunchManager
import com.lorrenia.photoalbum.MatisseActivity
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity

object PostActivityCloser {

/**
 * Matched by exact class equality, so a subclass of any of these is not closed.
 */
val activityClasses: ArrayList<Class<out AppCompatActivity>> = arrayListOf<Class<out AppCompatActivity>>(
        MatisseActivity::class.java,
        PickBgmActivity::class.java,
        CaptureActivity::class.java,
        CapturePreviewActivity::class.java,
        CaptureEditActivity::class.java,
        MixRecordActivity::class.java,
        TrimmerActivity::class.java
)

fun closePostActivities() {
    val launchManager = LaunchManager.getInstance()
    // Removal goes through this iterator rather than the list itself, which keeps the walk valid
    // while entries are dropped.
    val iterator = launchManager.activities.iterator()
    while (iterator.hasNext()) {
        val activityRef = iterator.next()
        val activity = activityRef.get()
        if (null != activity) {

            val contains = activityClasses.any { it == activity.javaClass }
            if (contains) {
                // finish() only asks the activity to close, but its entry leaves the list at once.
                activity.finish()
                // Finished activities are dropped from this walk's list; refs whose activity was
                // collected are left in place.
                iterator.remove()
            }
        }
    }
}
}
