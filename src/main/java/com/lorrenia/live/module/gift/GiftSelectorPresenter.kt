/*
 * Declares what the gift dialog asks its presenter for: balances, and a gift list for a work type
 * and id.
 */
package com.lorrenia.live.module.gift

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * 弹窗Presenter
 */
abstract class GiftSelectorPresenter : BasePresenter<GiftPanelView>() {
    abstract fun loadCounts()
    override fun getViewClass(): Class<*> {
        return GiftPanelView::class.java
    }

    abstract fun loadGiftList(workType:String,cover:String)
}
