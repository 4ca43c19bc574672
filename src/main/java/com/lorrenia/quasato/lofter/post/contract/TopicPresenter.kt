/*
 * Abstract presenter for TopicView; getViewClass returns TopicView's class, and subclasses
 * implement loadTopics.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class TopicPresenter : BasePresenter<TopicView>() {
    override fun getViewClass(): Class<TopicView>? = TopicView::class.java

    abstract fun loadTopics()
}
