/*
 * Base for presenters tied to SearchResultView, whose subclasses supply loadData to fill it.
 */
package com.lorrenia.quasato.contentclassify.topic.search

abstract class SearchResultPresenter :
        com.lorrenia.framework.base.mvp.BasePresenter<SearchResultView>() {
    override fun getViewClass(): Class<*> = SearchResultView::class.java
    abstract fun loadData()
}
