package com.lorrenia.quasato.recommend

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Binds presenters of this package to RecommendView; subclasses react to the record result type.
 */
abstract class RecommendPresenter : BasePresenter<RecommendView>() {

    override fun getViewClass(): Class<RecommendView> {
        return RecommendView::class.java
    }

    abstract fun onResult(resultType: String)

}
