/*
 * Presents a rating dialog over an activity that has no layout of its own, and finishes the
 * activity when the dialog is dismissed. Choosing feedback or the store both call the rating task
 * endpoint and log the rating. A plain dismissal logs a failure. RatingTaskCallback ignores
 * success and shows toasts for errors.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.view.RatingDialog

class RatingActivity : BaseActivity2() {
    /**
     * Left empty, so this activity applies no status bar changes of its own.
     */
    override fun applyStatusBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val topic = ResourceUtils.getString(R.string.task_rating_dialog_title)
        val info = ResourceUtils.getString(R.string.task_rating_dialog_info)
        val listener = object : RatingDialog.RatingListener {
            override fun onFeedbackRequested(rating: Int) {
                loadRatingTask()
                RatingDialog.logRatingResult(rating, false, "task")
            }

            override fun onStoreRequested(rating: Int) {
                loadRatingTask()
                RatingDialog.logRatingResult(rating, true, "task")
            }

            override fun onDismissed() {
                RatingDialog.logFailure("task")
            }

        }
        // The dialog is built on the context held by StateManager, not on this activity. Its
        // dismissal is what finishes this activity.
        val context = StateManager.getInstance().context
        val dialog = RatingDialog(context, topic, info, "", listener)
        dialog.setOnDismissListener { this.finish() }
        dialog.show()
        RatingDialog.logPopupShown("task")
    }

    /**
     * Each call subscribes a new callback to the request, passed through the RxCache write-through
     * transformer. The empty response body is not used.
     */
    private fun loadRatingTask() {
        val callback = RatingTaskCallback()
        val appComponent = QuasaToApplication.getAppComponent()
        appComponent.apiService
                .api()
                .ratingTask()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
    }

    class RatingTaskCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {}

        /**
         * Falls back to the generic server error text when the server sends no message.
         */
        override fun showError(code: Int, errorMessage: String?) {
            ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.no_network_toast))
        }

        override fun onFinish() {

        }
    }
}
