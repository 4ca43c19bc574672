/*
 * Pairs a view that is told when a topic is saved with a presenter base bound to that view, whose
 * subclasses save a topic name and id.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.base.mvp.Viewer

interface TopicHistoryContract {

    interface HistoryView : Viewer {
        fun onTopicSaved(topic: String, id: Long)
    }

    abstract class HistoryPresenter : com.lorrenia.framework.base.mvp.BasePresenter<TopicHistoryContract.HistoryView>() {
        override fun getViewClass(): Class<*> = TopicHistoryContract.HistoryView::class.java
        abstract fun saveTopic(topic: String, id: Long)
    }
}
