/*
 * Dialog that offers to retry or drop a publish task that did not finish last time. It is shown
 * through requireDialog and dismiss. The task arrives as a Parcelable argument from newInstance,
 * and its cover image is loaded into the dialog. Retry restarts the task in BackgroundService and
 * opens the home page. Cancel or back removes the task through PublishTaskManager and resets the
 * stored failed-publish id. A PublishCompleteEvent on RxBus also closes the dialog if it is still
 * showing. All four closing paths set UserGuideStateManager.dismissed back to false.
 */
package com.lorrenia.quasato.publish.uncompleted

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.publish.upload.PublishTask
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 上次发布未完成的 Dialog
 */
class UncompletedPublishDialog : BaseFragment() {

    companion object Factory {
        private const val ARGS_TASK = "publish_task"

        /**
         * The task is stored in the arguments bundle under ARGS_TASK, and onCreate reads it back
         * from there.
         */
        fun newInstance(publishTask: PublishTask): UncompletedPublishDialog {
            val fragment = UncompletedPublishDialog()
            val args = Bundle()
            args.putParcelable(ARGS_TASK, publishTask)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Marker event with no data: posting one to RxBus closes this dialog if it is showing.
     */
    class PublishCompleteEvent {

    }

    private lateinit var ivCover: ImageView
    private lateinit var cancelBtn: FrameLayout
    private lateinit var btnRetry: FrameLayout

    private var publishTask: PublishTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            publishTask = it.getParcelable(ARGS_TASK)
        }

        // Events are moved to the main thread before dismiss runs. The subscription is registered
        // through addDisposable so it is disposed with the fragment.
        addDisposable(RxBus.getDefault().observe(PublishCompleteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (requireDialog().isShowing) {
                        this@UncompletedPublishDialog.dismiss()
                        UserGuideStateManager.dismissed = false
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A colour of 0 is fully transparent, so only the inflated layout is visible and not the
        // default dialog window background.
        requireDialog().window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.fragment_publish_uncompleted_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivCover = view.findViewById(R.id.cover)
        cancelBtn = view.findViewById(R.id.btn_cancel)
        btnRetry = view.findViewById(R.id.btn_retry)
        cancelBtn.setOnClickListener {
            EventLogger.getInstance().logEvent("publish_uncompleted_dialog", "cancel", getSource(), linkedMapOf<String, Any?>())
            dismiss()
            cancelPublishTask()
        }
        // Taps outside the dialog and the default cancel do not close it, so the only exits are
        // the buttons, the back-key listener below and the completion event.
        requireDialog().setCancelable(false)
        requireDialog().setCanceledOnTouchOutside(false)
        // Back counts as cancel: when the key is released the dialog closes and the task is
        // dropped once, and the key is consumed.
        requireDialog().setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    cancelPublishTask()
                }
                true
            } else {
                false
            }
        }
        btnRetry.setOnClickListener {
            // With no network, a toast is shown and the dialog stays open with the task untouched,
            // so the user can retry later.
            if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
                ToastUtils.showMessage(R.string.network_error_tips)
                return@setOnClickListener
            }
            EventLogger.getInstance().logEvent("publish_uncompleted_dialog", "retry", getSource(), linkedMapOf<String, Any?>())
            dismiss()
            UserGuideStateManager.dismissed = false
            // If no task was passed, the dialog still closes, but nothing is started and no page
            // is opened.
            publishTask?.let {
                BackgroundService.startPublish(App.INSTANCE, it.id)
                // The home destination depends on UserPreferences.enableExplore.
                DeepLinkHandler.openUrl(App.INSTANCE, if (UserPreferences.enableExplore) SmLinks.homeChannel5() else SmLinks.homeFeed())
            }
        }
        publishTask?.let {
            // The default video icon is shown while the cover loads and stays in place if loading
            // fails.
            GlideSdk.with(ivCover)
                    .load(it.coverImage)
                    .error(R.drawable.video_defaut_icon)
                    .placeholder(R.drawable.video_defaut_icon) // 先显示默认图
                    .into(ivCover)
        }

        // The view event is logged each time the view is created, not only when the fragment is
        // first made.
        EventLogger.getInstance().logView("publish_uncompleted_dialog", "publish_tweet", getSource(), linkedMapOf<String, Any?>())
    }

    /**
     * Called after dismiss by both the cancel button and the back key, so the task is dropped on
     * either path.
     */
    private fun cancelPublishTask() {
        publishTask?.let {
            PublishTaskManager.getInstance().removeTask(it.id)
        }
        UserGuideStateManager.dismissed = false
        // Besides removing the task, this resets the stored id of the last failed publish.
        AppPreferences.getInstance().lastFailedPublishId = -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
