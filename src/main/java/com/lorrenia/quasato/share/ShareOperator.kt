package com.lorrenia.quasato.share

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Presenter bound to ShareView that downloads the media of a share into local files before it is
 * shared.
 */
abstract class ShareOperator : BasePresenter<ShareView>() {

    override fun getViewClass(): Class<*>? {
        return ShareView::class.java
    }

    /**
     * 获得目标列表: the local files the downloads of these URLs give
     */
    abstract fun buildFileNames(userStartRecordingId: String?, sharedImgList: ArrayList<String>?): List<String>

    /**
     * 分享目标: downloads the media to share
     */
    abstract fun startDownloads(userStartRecordingId: String?, userName: String?, duration: Long, videoMid: String?, sharedImgList: ArrayList<String>?)

    /**
     * 是否能分享到类型: whether all of the media is already on disk, so nothing has to be downloaded
     */
    abstract fun hasAllLocalFiles(userStartRecordingId: String?, sharedImgList: ArrayList<String>?): Boolean

    /**
     * Stops the downloads.
     */
    abstract fun cancelDownloads()
}
