package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmDownloadPresenter

/**
 * Downloads the files of a picked background music (the audio, then its lyric) with a progress
 * ring, and hands their saved paths to the listener, or tells it of the failure.
 */
class BgmDownloadDialog : MvpFragment<BaseBgmDownloadPresenter, BaseBgmDownloadPresenter.View>(), BaseBgmDownloadPresenter.View {

    companion object FACTORY {
        private const val KEY_REQUEST_ID = "request_id"
        private const val KEY_URLS = "urls"

        fun newInstance(requestId: String?, urls: List<String>, listener: CaptureListener?): BgmDownloadDialog {
            return BgmDownloadDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_REQUEST_ID, requestId)
                    putStringArrayList(KEY_URLS, ArrayList(urls))
                }
                this.listener = listener
            }
        }
    }

    private var listener: CaptureListener? = null
    private var progressBar: RoundProgressBar? = null
    private val requestId: String? get() = arguments?.getString(KEY_REQUEST_ID)
    private val urls: ArrayList<String>? get() = arguments?.getStringArrayList(KEY_URLS)

    override fun createPresenter(): BaseBgmDownloadPresenter = BgmDownloadPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return inflater.inflate(R.layout.capture_dialog_download_bgm_file, container, false)?.apply {
            findViewById<TextView>(R.id.tv_title_dialog_download_share_file)?.setText(R.string.capture_bgm_downloading)
            progressBar = findViewById(R.id.rpb_progress_dialog_download_share_file)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter.isDownloaded(requestId, urls)) {
            onDownloadComplete()
        } else {
            presenter.startDownload(requestId, urls)
        }
    }

    override fun updateProgress(progress: Int) {
        progressBar?.progress = progress
    }

    override fun onDownloadComplete() {
        listener?.onPathsReady(presenter.resolveDownloadUrls(requestId, urls))
        dismissAllowingStateLoss()
    }

    override fun onDownloadFailed() {
        listener?.onPathReady(getString(R.string.capture_download_failed))
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        presenter.release()
        super.onDestroyView()
    }
}
