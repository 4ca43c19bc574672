/*
 * Shows a small centred dialog that downloads a list of URLs for a business id through its
 * presenter, draws progress on a round bar, and then reports either the local file names or a
 * failure message to the callback before closing. If the presenter already holds all files
 * locally, onCreate reports success and dismisses at once. Otherwise onViewCreated asks for
 * storage write permission: a grant starts the downloads and a denial goes straight to
 * showFailure. The presenter then drives updateProgress, showSuccess or showFailure, and the bar's
 * onComplete listener calls finishWithResult. The downloaded flag links these paths, and every
 * dismissal cancels any running downloads.
 */
package com.lorrenia.quasato.share.ui

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.share.ShareOperator
import com.lorrenia.quasato.share.ShareView
import com.lorrenia.quasato.share.invite.MediaDownloadPresenter
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.functions.Consumer

class DownloadShareDialog : MvpFragment<ShareOperator, ShareView>(), ShareView {

    companion object {

        /**
         *
         * @param businessId 分享的业务id
         * @param needCancel 是否添加取消按钮
         */
        fun newInstance(
            businessId: String?,
            userName: String?,
            userId: Long?,
            userAvatar: String?,
            urls: List<String>,
            callback: ShareCallback?,
            needCancel: Boolean,
            tweetTrendLog: TweetTrendLogBean?,
            extras: Map<String, Any>?,
            source: String?
        ): DownloadShareDialog? {
            // No dialog is built for a missing or empty business id, or for a null or empty URL
            // list, so callers must handle a null result.
            if (businessId.isNullOrEmpty()) {
                return null
            }
            if (CollectionUtils.isNullOrEmpty(urls)) {
                return null
            }

            // Only the bundle values can be read back in onCreate; callback, extras, source and
            // the log bean are set straight on the instance.
            return DownloadShareDialog().apply {
                this.extras = extras
                this.source4 = source
                this.tweetTrendLog = tweetTrendLog
                this.callback = callback
                arguments = Bundle().apply {
                    putString("extra_business_id", businessId)
                    putString("extra_user_name", userName)
                    putString("extra_user_avatar", userAvatar)
                    // A null user id is stored as -1, and that value is later passed to
                    // startDownloads unchanged.
                    putLong("extra_user_sid", userId ?: -1)
                    putStringArrayList("extra_download_urls", ArrayList(urls))
                    putBoolean("extra_need_cancel", needCancel)
                }
            }
        }

    }

    interface ShareCallback {
        fun onSuccess(fileNames: List<String>)
        fun onFailure(msg: String)
    }

    private var businessId: String? = null
    private var userName: String? = null
    private var userAvatar: String? = null
    private var userSid: Long? = null
    private var downloadUrls: ArrayList<String>? = null
    private var needCancel: Boolean? = false

    private var tweetTrendLog: TweetTrendLogBean? = null
    private var extras: Map<String, Any>? = null
    private var source4: String? = null

    var callback: ShareCallback? = null

    private var titleTv: TextView? = null
    private var progressBar: RoundProgressBar? = null
    private var cancelTv: TextView? = null

    /**
     * Set either by the local-file check in onCreate or by showSuccess, and read only by
     * finishWithResult to decide whether onSuccess fires.
     */
    private var downloaded = false

    override fun createPresenter(): ShareOperator {
        return MediaDownloadPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        businessId = arguments?.getString("extra_business_id")
        userName = arguments?.getString("extra_user_name")
        userSid = arguments?.getLong("extra_user_sid")
        userAvatar = arguments?.getString("extra_user_avatar")
        downloadUrls = arguments?.getStringArrayList("extra_download_urls")
        needCancel = arguments?.getBoolean("extra_need_cancel")

        // Runs before any view exists, so when every file is already present the callback gets its
        // names and the dialog is dismissed without asking for permission.
        if (presenter.hasAllLocalFiles(businessId, downloadUrls)) {
            downloaded = true
            finishWithResult()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The no-title feature is requested here, before the inflated view is returned as the
        // dialog's content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog

        val root = inflater.inflate(R.layout.dialog_download_share_file, container, false)
        titleTv = root.findViewById(R.id.tv_title_dialog_download_share_file)

        progressBar = root.findViewById(R.id.rpb_progress_dialog_download_share_file)
        cancelTv = root.findViewById(R.id.tv_cancel_dialog_download_share_file)
        // A null flag shows the button as well, so only an explicit false hides it.
        cancelTv?.visibility = if (needCancel != false) View.VISIBLE else View.GONE
        cancelTv?.setOnClickListener {
            logCancel()
            dismissDialog()
        }

        progressBar?.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
            override fun onProgressChanged(current: Int, max: Int) {

            }

            override fun onComplete() {
                // Also runs after a failure-free pass; if downloaded is still false it only
                // dismisses, without reporting success.
                finishWithResult()
            }
        })
        return root
    }

    private fun finishWithResult() {
        // For example, a close reached before showSuccess skips onSuccess entirely, and the caller
        // hears nothing.
        if (downloaded) {
            callback?.onSuccess(presenter.buildFileNames(businessId, downloadUrls))
        }
        dismissDialog()
    }

    private fun logCancel() {
        // Assumes the host activity is an SMBaseActivity; the cast fails for any other host.
        EventLogger.getInstance().logClick((activity as SMBaseActivity).getCurrentPageName()
                , "cancel"
                , (activity as SMBaseActivity).getSourceName()
                , extras
        )
    }

    override fun dismissDialog() {
        // Allowing state loss lets asynchronous presenter callbacks close the dialog even after
        // the host has saved its state.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including cancel, back press, failure and success, so downloads
        // never outlive the dialog.
        presenter.cancelDownloads()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Window size and background are set here because the dialog's window exists by onStart;
        // the width is fixed at 150dp and the height wraps the content.
        dialog?.window?.run {
            setBackgroundDrawable(ResourceUtils.getDrawable(R.color.black_10))
            attributes?.run {
                gravity = Gravity.CENTER
                width = ResourceUtils.dpToPx(150f)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Assigning the attributes back makes the window apply the changed gravity and size.
            this.attributes = attributes
        }
        // The back key can close the dialog, but a touch outside it cannot.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            addDisposable(RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        // When the arguments bundle is missing, userSid is null and -1 is used
                        // here as well.
                        presenter.startDownloads(businessId, userName, userSid ?: -1, userAvatar, downloadUrls)
                    } else {
                        showFailure()
                    }
                }))
        }
    }


    override fun showSuccess() {
        titleTv?.setText(ResourceUtils.getString(R.string.success))
        // Setting the bar to 100 may trigger the onComplete listener, which then reports success
        // because the flag is already true.
        downloaded = true
        progressBar?.setProgress(100)
    }

    override fun showFailure() {
        // Also reached when permission is denied, with the same generic message.
        callback?.onFailure(ResourceUtils.getString(R.string.download_failed_and_later))
        dismissDialog()
    }

    override fun updateProgress(progress: Int) {
        progressBar?.setProgress(progress)
    }

}
