/*
 * Abstract presenter bound to DittoDownloadView through getViewClass. Subclasses download a named
 * batch of URLs, report whether the batch is already on disk, cancel it, and list the final file
 * paths.
 */
package com.quasato.lorrenia.capturelib.ditto

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Ditto 下载逻辑协议
 */
abstract class DittoDownloadPresenter : BasePresenter<DittoDownloadView>() {
    override fun getViewClass(): Class<*>? {
        return DittoDownloadView::class.java
    }

    /**
     * 将所有url进行下载
     */
    abstract fun startDownload(name: String?, urls: ArrayList<String>?)

    /**
     * 判断是否所有urls都已经下载
     */
    abstract fun isAllDownloaded(name: String?, urls: ArrayList<String>?): Boolean

    abstract fun cancel()

    abstract fun getDownloadPaths(name: String?, urls: ArrayList<String>?): List<String>
}
