/*
 * Drives the upload-status area of the share screen for one recording. It shows progress or
 * success for that recording's publish task, blocks video-dependent channels on the record grid
 * until the upload succeeds, and offers retry and share-later dialogs. The constructor binds the
 * views and calls updateUploadState, which reads the task from PublishTaskManager and, unless the
 * task has already succeeded, registers this object as a task listener. Task callbacks, filtered
 * by the recording id, then update the views and the optional UploadShareListener. release must be
 * called when the screen goes away, to unregister that listener and cancel the shrink animation.
 */
package com.lorrenia.quasato.share

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R

/**
 * recordGridLayout may be null, in which case the share-gating calls are skipped. page is the page
 * name used for click logging and for updateDraftPage on retry.
 */
class ShareUploadController(mTvUploadVideo: android.widget.TextView, mTvUploadTip: android.widget.TextView, mTvUploadSuccessBtn: android.widget.TextView, mPbUploadVideo: com.lorrenia.quasato.general.view.RoundProgressBar, recordGridLayout: com.lorrenia.quasato.share.ui.ShareRecordGridLayout?, mMyRecordings: com.lorrenia.quasato.MyRecordings, page: String) : com.lorrenia.quasato.general.view.RoundProgressBar.ProgressListener, com.lorrenia.quasato.publish.upload.PublishTaskListener {
    /**
     * UI
     */
    private val tvUploadVideo: android.widget.TextView

    private val tvUploadTip: android.widget.TextView

    private val tvUploadSuccessBtn: android.widget.TextView

    private val pbUploadVideo: com.lorrenia.quasato.general.view.RoundProgressBar

    /**
     * UI
     */
    private var recordGridLayout: com.lorrenia.quasato.share.ui.ShareRecordGridLayout?

    /**
     * 上传任务的信息
     */
    private val myRecordings: MyRecordings

    /**
     * 上传任务
     */
    private var uploadTask: com.lorrenia.quasato.publish.upload.PublishTask? = null

    /**
     * 上传动画
     */
    private var animatorSet: android.animation.AnimatorSet? = null

    /**
     * Defaults to false. When true, showSharePrompt marks the current upload task as local before
     * it shows the prompt.
     */
    private var shareAfterUpload: Boolean = false

    /**
     * Optional, and cleared by release, so any callbacks after release reach no one.
     */
    private var uploadShareListener: com.lorrenia.quasato.share.ShareUploadController.UploadShareListener? = null

    private var page: String = ""

    /**
     * Called only from onStateChanged, so a task that had already succeeded when the controller
     * was built never triggers onUploadSucceeded.
     */
    interface UploadShareListener {
        fun onUploadFailed()

        fun onUploadSucceeded(taskId: Long, state: com.lorrenia.quasato.publish.upload.UploadState)
    }

    fun setUploadShareListener(uploadShareListener: UploadShareListener) {
        this.uploadShareListener = uploadShareListener
    }

    fun setShareAfterUpload(shareAfterUpload: Boolean) {
        this.shareAfterUpload = shareAfterUpload
    }

    init {
        this.tvUploadVideo = mTvUploadVideo
        this.tvUploadTip = mTvUploadTip
        this.tvUploadSuccessBtn = mTvUploadSuccessBtn
        this.pbUploadVideo = mPbUploadVideo
        this.recordGridLayout = recordGridLayout
        this.myRecordings = mMyRecordings
        this.page = page
        // Lets the progress bar report back through onProgressChanged(Int, Int) and onComplete.
        mPbUploadVideo.setRoundProgressBarListener(this)
        // Must run after every field above is assigned, because it reads myRecordings and writes
        // all four views.
        updateUploadState()
    }

    private fun updateUploadState() {
        tvUploadVideo.visibility = View.VISIBLE
        pbUploadVideo.visibility = View.VISIBLE
        val publishTaskManager = com.lorrenia.quasato.publish.upload.PublishTaskManager.getInstance()
        // A null recording id becomes 0. If no task is found, uploadTask stays null and the else
        // branch shows the uploading state with progress 0.
        val recId = myRecordings.id ?: 0L
        uploadTask = publishTaskManager.getTask(recId)
        // Progress uses a 0..100 scale throughout this class.
        pbUploadVideo.max = 100
        // 上传成功
        if (uploadTask != null && uploadTask!!.state?.isSuccess == true) {
            pbUploadVideo.progress = 100
            pbUploadVideo.visibility = View.GONE
            tvUploadVideo.text = ResourceUtils.getString3(R.string.album_upload_success)
            tvUploadVideo.setTextColor(ResourceUtils.getColor2(R.color.st_pink))
            tvUploadSuccessBtn.visibility = View.VISIBLE
            tvUploadTip.visibility = View.GONE
            recordGridLayout?.setVideoUnableShare(false)
        } else {// 上传中或者失败
            tvUploadVideo.text = ResourceUtils.getString3(R.string.activity_failed_uploading_2)
            tvUploadVideo.setTextColor(ResourceUtils.getColor2(R.color.white))
            tvUploadSuccessBtn.visibility = View.GONE
            tvUploadTip.visibility = View.VISIBLE
            pbUploadVideo.visibility = View.VISIBLE
            pbUploadVideo.progress = uploadTask?.currentProgress ?: 0
            // 监听任务的变化
            com.lorrenia.quasato.publish.upload.PublishTaskManager.getInstance().addListener(this)
            recordGridLayout?.setVideoUnableShare(true)
        }
    }

    override fun onComplete() {
        // 播放success动画
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        animatorSet = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(pbUploadVideo, "scaleX", 1.0f, 0.0f)
        val animatorY = ObjectAnimator.ofFloat(pbUploadVideo, "scaleY", 1.0f, 0.0f)
        // Both scale animators run together over 2000 ms, shrinking the bar from full size to
        // zero.
        animatorSet?.duration = 2000
        animatorSet?.interpolator = DecelerateInterpolator()
        animatorSet?.play(animatorX)?.with(animatorY)
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Hides the shrunken bar and removes the label's top margin so the label moves
                // into the freed space.
                pbUploadVideo.visibility = View.GONE
                tvUploadVideo.setTopMargin(0)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        animatorSet?.start()
    }

    /**
     * The bar-side progress callback does nothing, because the bar's progress is driven by the
     * task callbacks below.
     */
    override fun onProgressChanged(progress: Int, targetProgress: Int) {

    }

    /**
     * 监听上传，显示上传动画
     */
    override fun onProgressChanged(taskId: Long, progress: Int) {
        // Events for other tasks are ignored. If the recording id is null, the comparison is false
        // for every task.
        if ((taskId == myRecordings.id)) {
            if (pbUploadVideo.progress != progress) {
                // 最大到99
                pbUploadVideo.progress = if (progress >= 100) 99 else progress
                tvUploadVideo.text = ResourceUtils.getString3(R.string.activity_failed_uploading_2)
            }
        }
    }

    /**
     * Like onProgressChanged, only state changes for this recording's id update this view and
     * notify the listener.
     */
    override fun onStateChanged(taskId: Long, uploadState: com.lorrenia.quasato.publish.upload.UploadState?) {
        if (uploadState != null && taskId == myRecordings.id) {
            // States that are neither success nor failure change nothing here.
            if (uploadState.isSuccess) {
                pbUploadVideo.progress = 100
                tvUploadVideo.text = ResourceUtils.getString3(R.string.album_upload_success)
                tvUploadVideo.setTextColor(ResourceUtils.getColor2(R.color.st_pink))
                tvUploadSuccessBtn.visibility = View.VISIBLE
                tvUploadTip.visibility = View.GONE
                recordGridLayout?.setVideoUnableShare(false)
                uploadShareListener?.onUploadSucceeded(taskId, uploadState)
            } else if (uploadState.isFailed){
                // On failure only the bar and the title are reset. Visibility stays as it was, and
                // the task listener stays registered, so a retry can update the view again.
                pbUploadVideo.progress = 0
                tvUploadVideo.text = ResourceUtils.getString3(R.string.activity_failed_title)
                uploadShareListener?.onUploadFailed()
            }
        }
    }

    /**
     * 上传失败的对话框
     */
    fun showUploadFailedDialog(activity: Activity) {
        // The dialog is not cancelable, so the user must choose to keep waiting or to retry.
        MaterialDialog.Builder(activity)
                .content(ResourceUtils.getString3(R.string.activity_failed_title_dot))
                .negativeText(ResourceUtils.getString3(R.string.recording_preview_feedback_button2))
                .positiveText(ResourceUtils.getString3(R.string.retry))
                .positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink))
                .negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink))
                .cancelable(false)
                .onNegative { dialog, _ ->
                    EventLogger.getInstance().logClick(page, "keep_waiting", StateManager.getInstance().currentPageName, null)
                    dialog.dismiss()
                }.onPositive { dialog, _ ->
                    if (uploadTask != null) {
                        // Tags the task's draft with this page before the background service
                        // restarts publishing for the same task id.
                        com.lorrenia.quasato.publish.log.updateDraftPage(uploadTask!!.id, page)

                        com.lorrenia.quasato.publish.upload.BackgroundService.startPublish(com.lorrenia.framework.App.INSTANCE, uploadTask!!.id)
                        // Only the label goes back to uploading. The bar keeps the 0 that a
                        // failure set until new progress arrives.
                        tvUploadVideo.text = ResourceUtils.getString3(R.string.activity_failed_uploading_2)
                    }
                    dialog.dismiss()
                }.show()
    }

    /**
     * 显示分享弹窗
     */
    fun showSharePrompt(model: com.lorrenia.quasato.share.ui.ShareItemModel, activity: Activity) {
        // uploadTask is the snapshot taken in updateUploadState. isLocal is set before the dialog
        // appears, whichever button is later chosen.
        if (shareAfterUpload) {
            if (uploadTask != null) {
                uploadTask!!.isLocal = true
            }
        }
        MaterialDialog.Builder(activity)
                .title(ResourceUtils.getFormattedString(R.string.share_title_tip, model.shareTypeName))
                .content(ResourceUtils.getFormattedString(R.string.share_content_tip, model.shareTypeName))
                .negativeText(ResourceUtils.getString3(R.string.keep_waiting))
                .positiveText(ResourceUtils.getString3(R.string.share_later))
                .positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink))
                .negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink))
                .onNegative { dialog, _ ->
                    EventLogger.getInstance().logClick(page, "keep_waiting", StateManager.getInstance().currentPageName, null)
                    // Keep waiting only closes the dialog, while share later also finishes the
                    // activity.
                    dialog.dismiss() }.onPositive { dialog, _ ->
                    EventLogger.getInstance().logClick(page, "share_later", StateManager.getInstance().currentPageName, null)
                    dialog.dismiss()
                    activity.finish()
                }.show()
    }

    /**
     * 判断当前分享类型是否能点击分享。
     * 例如分享到Youtube，Facebook 和 Ins 就必须等上传成功后，才可以分享
     */
    fun canShareNow(model: com.lorrenia.quasato.share.ui.ShareItemModel): Boolean {
        // Only YouTube, Facebook video and Instagram depend on the upload. Every other type
        // returns true.
        if (model.typeId == com.lorrenia.quasato.share.model.ShareType.TYPE_YOUTUBE.typeId ||
                model.typeId == com.lorrenia.quasato.share.model.ShareType.TYPE_FACEBOOK_VIDEO.typeId ||
                model.typeId == com.lorrenia.quasato.share.model.ShareType.TYPE_INSTAGRAM.typeId) {
                // Looks the task up again instead of using uploadTask, so it sees the task's
                // current state.
                val recId = myRecordings.id ?: 0L
                val task = com.lorrenia.quasato.publish.upload.PublishTaskManager.getInstance().getTask(recId)
            // With no task, or a task with no state, the method falls through to true. Otherwise
            // only a success state allows sharing.
            if (task?.state != null) {
                return task.state?.isSuccess == true
            }
        }
        return true
    }

    fun release() {
        // Unregisters before the references are dropped, so task callbacks stop reaching this
        // controller's views.
        com.lorrenia.quasato.publish.upload.PublishTaskManager.getInstance().removeListener(this)
        animatorSet?.cancel()
        uploadShareListener = null
        recordGridLayout = null
    }
}
