/*
 * Narrows the detail presenter's view to RelatedRecommendView. Both the reported view class and
 * getView change, and getView yields null when the attached view is another kind.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer

abstract class DetailPagePresenter : BaseDetailPresenter2() {
    override fun getView(): BaseRecommendView? {
        return getRelatedView()
    }

    override fun getViewClass(): Class<*> {
        return RelatedRecommendView::class.java
    }

    fun getRelatedView(): RelatedRecommendView? {
        // Reads super.getView rather than getView, so the override above does not recurse.
        return super.getView() as? RelatedRecommendView
    }

}
