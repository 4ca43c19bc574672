/*
 * Base presenter for ranking screens, bound to RankView; subclasses supply the refresh and load
 * logic.
 */
package com.lorrenia.livelib.rank

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class RankBasePresenter<V : RankView> : BasePresenter<V>() {

    override fun getViewClass(): Class<*> = RankView::class.java

    abstract fun refreshRanking()

    abstract fun loadRanking()
}
