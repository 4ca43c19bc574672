package com.lorrenia.quasato.share

import com.lorrenia.framework.base.mvp.Viewer

interface ShareView : Viewer {
    fun showLoading()

    fun hideLoading()

    /**
     * Receives an Int value when a share target is chosen.
     */
    fun onTargetSelected(stable: Int)
}
