/*
 * Calls the download presenter makes to push progress percentages, success with a file path, and
 * failure.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import com.lorrenia.framework.base.mvp.Viewer

interface BgmDownloadView : Viewer {
    /** 进度更新 */
    fun onDownloadProgress(progress: Int)
    /** 下载成功 */
    fun onDownloadSuccess(filePath: String?)
    /** 下载失败 */
    fun onDownloadFailed()
}
