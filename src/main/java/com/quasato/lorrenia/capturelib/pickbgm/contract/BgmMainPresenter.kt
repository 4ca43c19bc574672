package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Base presenter for the bgm main page, bound to BgmMainView.
 */
abstract class BgmMainPresenter : BasePresenter<BgmMainView>() {
    /**
     * Must match the view interface the attached screen implements, otherwise binding the view
     * fails its type check.
     */
    override fun getViewClass(): Class<*> {
        return BgmMainView::class.java
    }

    /**
     * search bgm list
     * @param keyword search key word
     */
    abstract fun searchBgm(keyword: String?, type: String?, source: String?)

}
