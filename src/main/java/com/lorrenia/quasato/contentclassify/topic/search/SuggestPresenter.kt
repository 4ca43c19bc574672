/*
 * Base for presenters bound to SuggestView, whose subclasses implement suggest for the typed text.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SuggestPresenter : BasePresenter<SuggestView>() {
    override fun getViewClass(): Class<*> = SuggestView::class.java
    abstract fun suggest(content: String)
}
