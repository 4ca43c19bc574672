package com.quasato.lorrenia.capturelib.pickbgm.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * Downloads the files of one background music request (the audio and its lyric) for
 * BgmDownloadDialog, reporting to its View.
 */
abstract class BaseBgmDownloadPresenter : BasePresenter<BaseBgmDownloadPresenter.View>() {

    interface View : Viewer {
        /** Progress from 0 to 100. */
        fun updateProgress(progress: Int)

        fun onDownloadComplete()

        fun onDownloadFailed()
    }

    override fun getViewClass(): Class<*> = View::class.java

    /** True when every file of the request is already saved. */
    abstract fun isDownloaded(requestId: String?, urls: ArrayList<String>?): Boolean

    abstract fun startDownload(requestId: String?, urls: ArrayList<String>?)

    /** Stops the downloads still running. */
    abstract fun release()

    /** The saved paths of the request's files, in the order of the urls. */
    abstract fun resolveDownloadUrls(requestId: String?, urls: ArrayList<String>?): List<String>
}
