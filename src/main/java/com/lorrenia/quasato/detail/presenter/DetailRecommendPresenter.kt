/*
 * Ties BaseDetailPresenter's recommendation logic to RecommendListView as the view class it
 * reports.
 */
package com.lorrenia.quasato.detail.presenter

/**
 * 明细页面推荐逻辑
 */

abstract class DetailRecommendPresenter : BaseDetailPresenter<BaseRecommendView>() {

    override fun getViewClass(): Class<*> {
        return RecommendListView::class.java
    }
}
