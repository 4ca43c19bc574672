/*
 * Screen contract for the main bgm page: a loading state, then a loaded BgmMainRes to show.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturelib.pickbgm.model.BgmMainRes
import com.lorrenia.framework.base.mvp.Viewer

interface BgmMainView : Viewer {
    /**
     * show loading status
     */
    fun showLoading()

    /**
     * show bgm list
     */
    fun showBgmMain(bgmMainRes: BgmMainRes)
}
