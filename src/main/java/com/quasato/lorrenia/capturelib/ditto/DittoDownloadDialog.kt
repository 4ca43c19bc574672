/*
 * Shows a small, non-cancelable progress dialog while the presenter fetches a list of URLs for one
 * business id, then gives the resulting file paths to a DittoCallback. newInstance puts the id and
 * URLs into the arguments, and onCreate reads them back. If the presenter says everything is
 * already present, the dialog completes at once. Otherwise onViewCreated asks for storage
 * permission and starts the download, and showProgress, showEmpty and showError update the dialog.
 * When the round progress bar reports completion, the dialog finishes. Every dismissal cancels the
 * presenter in onDismiss.
 */
package com.quasato.lorrenia.capturelib.ditto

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
import com.quasato.lorrenia.capturelib.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.view.RoundProgressBar

class DittoDownloadDialog : MvpFragment<DittoDownloadPresenter, DittoDownloadView>(), DittoDownloadView {

    /**
     * Decides whether completeDownload hands paths to the callback; only onCreate's
     * already-downloaded check and showEmpty set it.
     */
    private var downloadFinished = false

    private var downloadUrls: ArrayList<String>? = null

    /**
     * Set through setCallback and kept only in this field; it is not stored in the arguments
     * Bundle.
     */
    private var callback: DittoCallback? = null

    private var progressBar: RoundProgressBar? = null

    private var titleView: TextView? = null

    private var businessId: String? = null

    override fun createPresenter(): DittoDownloadPresenter {
        return createDownloader()
    }

    /**
     * Used by createPresenter, so the presenter is always a fresh DittoDownloader.
     */
    fun createDownloader(): DittoDownloader {
        return DittoDownloader()
    }

    fun setCallback(callback: DittoCallback?) {
        this@DittoDownloadDialog.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        businessId = arguments?.getString(EXTRA_BUSINESS_ID)
        downloadUrls = arguments?.getStringArrayList(EXTRA_DOWNLOAD_URL)
        // Checked before any view exists, so an already-complete set is delivered and the dialog
        // is dismissed without starting a download.
        if (getPresenter().isAllDownloaded(businessId, downloadUrls)) {
            downloadFinished = true
            completeDownload()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be removed before the dialog's content is set, so this happens
        // here rather than in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
        return inflater.inflate(R.layout.capturelib_dialog_download_ditto, container, false).apply {
            titleView = findViewById(R.id.tv_title_dialog_download_share_file)
            progressBar = findViewById(R.id.rpb_progress_dialog_download_share_file)
            // Only completion matters here; intermediate progress callbacks are ignored.
            progressBar?.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
                override fun onProgressChanged(done: Int, total: Int) {}

                override fun onComplete() {
                    completeDownload()
                }
            })
        }
    }

    override fun dismiss() {
        // Uses the state-loss variant, so a dismiss triggered by an async result after the host
        // has saved its state does not throw.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The presenter is cancelled before the framework teardown, on every dismissal path:
        // completion, error or an early finish from onCreate.
        getPresenter().cancel()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ResourceUtils.getDrawable2(R.color.black_10))
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        // Centered, 150 dp wide and as tall as its content, over a black_10 background.
        params?.width = ResourceUtils.dpToPx(150f)

        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // Back presses and outside touches are ignored, which leaves closing to completeDownload
        // and showError.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // A denied storage permission reports the same download-failed message as a failed
            // download and closes the dialog.
            val disposable = RxPermissions(it).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if (granted) {
                    getPresenter().startDownload(businessId, downloadUrls)
                } else {
                    showError()
                }
            }
            addDisposable(disposable)
        }
    }

    override fun showEmpty() {
        // Nothing needs fetching: marks the download finished so completeDownload will deliver
        // paths, and fills the bar to 100.
        downloadFinished = true
        progressBar?.setProgressInternal(100, true)
    }

    override fun showError() {
        callback?.showError(ResourceUtils.getString(R.string.capture_download_failed))
        dismiss()
    }

    override fun showProgress(progress: Int) {
        progressBar?.setProgressInternal(progress, true)
    }

    /**
     * Reached from onCreate and from the bar's onComplete. It calls onFilesReady only when
     * downloadFinished is set, and it dismisses the dialog in both cases.
     */
    private fun completeDownload() {
        if (downloadFinished) {
            callback?.onFilesReady(getPresenter().getDownloadPaths(businessId, downloadUrls))
        }
        dismiss()
    }

    companion object {

        private const val EXTRA_DOWNLOAD_URL = "extra_download_url"
        private const val EXTRA_BUSINESS_ID = "extra_business_id"

        /**
         * Returns null instead of a dialog when the id is null or empty or there are no URLs, so
         * callers must check for null before showing it.
         */
        fun newInstance(businessId: String?, urls: List<String>, callback: DittoCallback?): DittoDownloadDialog? {
            if (businessId.isNullOrEmpty() || CollectionUtils.isNullOrEmpty(urls)) return null
            return DittoDownloadDialog().apply {
                setCallback(callback)
                arguments = Bundle().apply {
                    putString(EXTRA_BUSINESS_ID, businessId)
                    // Copied into an ArrayList because that is the type putStringArrayList
                    // accepts.
                    putStringArrayList(EXTRA_DOWNLOAD_URL, ArrayList(urls))
                }
            }
        }

        /**
         * Single-URL convenience that wraps the URL in a one-element list.
         */
        fun newInstance(businessId: String?, url: String, callback: DittoCallback?): DittoDownloadDialog? = newInstance(businessId, listOf(url), callback)
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
