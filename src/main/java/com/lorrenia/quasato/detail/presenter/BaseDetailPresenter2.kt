/*
 * Ties the detail presenter to BaseRecommendView as the view class it reports.
 */
package com.lorrenia.quasato.detail.presenter

abstract class BaseDetailPresenter2 : BaseDetailPresenter<BaseRecommendView>() {
    override fun getViewClass(): Class<*> {
        return BaseRecommendView::class.java
    }

}
