package com.lorrenia.quasato.publish

import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.publish.uncompleted.UncompletedPublishDialog
import com.lorrenia.quasato.publish.upload.PublishTaskManager

/**
 * Offers to retry a publish that did not finish: when the current task of PublishTaskManager (or
 * the last failed draft) has failed, UncompletedPublishDialog shows it over the screen in front.
 * The offer is made once until reset; the main screen resets it each time it comes back.
 */
class UnfinishedPublishChecker {

    fun checkUnfinished(enabled: Boolean) {
        if (!enabled) return
        val task = PublishTaskManager.getInstance().currentTask ?: return
        if (task.state?.isFailed != true) return
        val activity = StateManager.getInstance().currentActivity as? FragmentActivity ?: return
        offered = true
        UncompletedPublishDialog.newInstance(task).showAllowingStateLoss(activity.supportFragmentManager, UncompletedPublishDialog::class.java.simpleName)
    }

    companion object {
        private var offered = false

        fun isEnabled(): Boolean = !offered

        fun reset() {
            offered = false
        }
    }
}
