/*
 * A list cell that registers only a topic item binder and relays its topic selections to the
 * cell's own listener property.
 */
package com.lorrenia.quasato.contentclassify.topic.search.do_

import com.quavarex.lego.d
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder

class TopicSearchCell : d() {

    private val binder: TopicItemBinder by lazy {
        TopicItemBinder().apply {
            listener = object : TopicItemBinder.TopicSelectListener {
                override fun onTopicSelected(topic: String, id: Long) {
                    // The listener is looked up on each event, so while it is null the selection
                    // is simply dropped.
                    this@TopicSearchCell.listener?.onTopicSelected(topic, id)
                }
            }
        }
    }

    init {
        d(true)
        f(binder)
    }

    var listener: TopicItemBinder.TopicSelectListener? = null
}
