/*
 * Small centered dialog that makes a background-music package available locally and shows download
 * progress on a round bar. When the view is created it asks the presenter whether the model is
 * already downloaded. If it is, success is reported at once; otherwise the dialog subscribes to a
 * Boolean source and starts the download only when that source emits true. Presenter callbacks
 * update the bar, and on success or failure they notify the PropsSelectCallback and dismiss. Every
 * dismissal detaches the presenter from PropsManager.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.view.RoundProgressBar

class BgmDownloadDialog : MvpFragment<BgmDownloadPresenter, BgmDownloadView>(),
    BgmDownloadView {
    private var titleView: TextView? = null
    private var progressBar: RoundProgressBar? = null
    /**
     * Must be assigned by newInstance before onViewCreated reads it, because reading an unassigned
     * lateinit property throws.
     */
    lateinit var model: PropsDbModel
    private var callback: PropsSelectCallback? = null
    private var downloaded: Boolean = false


    override fun createPresenter(): BgmDownloadPresenter {
        return BgmDownloadPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists at this point, and the title feature is removed before the
        // inflated layout becomes its content.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.apply {
            this.attributes?.windowAnimations = android.R.style.Animation_Dialog
        }
        return inflater.inflate(R.layout.capture_dialog_download_bgm_file, container, false)?.apply {
            titleView = this.findViewById(R.id
                .tv_title_dialog_download_share_file)
            progressBar = this.findViewById(R.id
                .rpb_progress_dialog_download_share_file)
            // Events coming from the bar itself are ignored; the bar only displays values pushed
            // in through setProgressInternal.
            progressBar?.setRoundProgressBarListener(NoOpProgressListener())
        }
    }

    override fun dismissDialog() {
        super.dismiss()
    }

    class NoOpProgressListener() : RoundProgressBar.ProgressListener {
        override fun onProgressChanged(progressId: Int, percent: Int) {
            //do nothing
        }

        override fun onComplete() {
            //do nothing
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaching before super.onDismiss keeps late download callbacks from reaching this view
        // once it is going away.
        presenter.cancelDownload()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        // Reapplied on every start: a translucent background, and a window 150 dp wide, centered,
        // with height wrapping the content.
        window?.setBackgroundDrawable(ResourceUtils.getDrawable2(R.color.black_10))
        val attributes = window?.attributes
        attributes?.gravity = Gravity.CENTER
        attributes?.width = ResourceUtils
            .dpToPx(150f)
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
        dialog!!.setCancelable(true)
        // Back still cancels the dialog, but touches outside it do not.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // addDisposable returns PropsManager.isDownloaded(model). When a package is already
        // present, the permission step is skipped and success is reported immediately with
        // pkgLocalUrl.
        if (presenter.addDisposable(model)) {
            downloaded = true
            onDownloadSuccess(model.pkgLocalUrl)
        } else {
            // Only an emitted true starts the download; any other value ends in onDownloadFailed.
            activity?.let { activty ->
                val disposable = com.for_.do_.c(activty)
                    .d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { aBoolean ->
                        if (aBoolean == true) {
                            presenter.downloadBgm(model)
                        } else {
                            // 没权限下不了
                            onDownloadFailed()
                        }
                    }
                // The subscription is handed to the fragment's own addDisposable instead of being
                // dropped.
                addDisposable(disposable)
            }
        }
    }

    override fun onDownloadSuccess(path: String?) {
        // Download callbacks may arrive on any thread. This method re-posts itself to the main
        // handler and returns, so the view updates below only run on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadUtils.getMainHandler().post {
                onDownloadSuccess(path)
            }
            return
        }
        titleView?.setText(
            ResourceUtils.getString3(
                R.string
                    .capture_bgm_download_success
            )
        )
        downloaded = true
        progressBar?.setProgressInternal(100, true)
        // The callback receives either the path from the presenter or pkgLocalUrl when the package
        // was already downloaded.
        callback?.onPropsSelected(model, path)
        dismissDialog()
    }

    /**
     * A failure gives the callback a localized message through onResult and no path.
     */
    override fun onDownloadFailed() {
        callback?.onResult(
            ResourceUtils.getString3(R.string
                .capture_download_failed)
        )
        dismissDialog()
    }

    override fun onDownloadProgress(value: Int) {
        // Expects a percentage from 0 to 100, as computed by the presenter.
        progressBar?.setProgressInternal(value, true)
    }

    companion object {
        fun newInstance(
            callback: PropsSelectCallback?,
            model: PropsDbModel
        ): BgmDownloadDialog {
            val dialog = BgmDownloadDialog()
            // The arguments bundle stays empty; model and callback live only in fields.
            dialog.arguments = Bundle()
            dialog.model = model
            dialog.callback = callback
            return dialog
        }
    }

}
