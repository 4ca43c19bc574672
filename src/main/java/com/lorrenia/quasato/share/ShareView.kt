package com.lorrenia.quasato.share

import com.lorrenia.framework.base.mvp.Viewer

interface ShareView : Viewer {
    /** Every file of the share is downloaded. */
    fun showSuccess()

    /** A download failed. */
    fun showFailure()

    /**
     * Receives the downloads' progress, in percent.
     */
    fun updateProgress(progress: Int)
}
