/*
 * Callbacks for progress percent, failure, and the nothing-to-do or finished state.
 */
package com.quasato.lorrenia.capturelib.ditto

import com.lorrenia.framework.base.mvp.Viewer

/**
 * Ditto下载view
 */
interface DittoDownloadView : Viewer {
    fun showProgress(progress: Int)
    fun showError()
    fun showEmpty()

}
