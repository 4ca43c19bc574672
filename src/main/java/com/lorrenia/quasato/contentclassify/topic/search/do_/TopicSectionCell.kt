/*
 * A list cell that registers a topic item binder and a category header binder, forwarding topic
 * selections from the item binder to the cell's listener.
 */
package com.lorrenia.quasato.contentclassify.topic.search.do_

import com.quavarex.lego.d
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder

class TopicSectionCell : d() {

    private val itemBinder: TopicItemBinder by lazy {
        TopicItemBinder().apply {
            listener = object : TopicItemBinder.TopicSelectListener {
                override fun onTopicSelected(topic: String, id: Long) {
                    // The listener is read at selection time, so it may be set after construction,
                    // and while it is null selections are dropped.
                    this@TopicSectionCell.listener?.onTopicSelected(topic, id)
                }
            }
        }
    }

    private val categoryBinder: TopicCategoryBinder by lazy {
        TopicCategoryBinder()
    }

    init {
        d(true)
        f(itemBinder)
        f(categoryBinder)
    }

    var listener: TopicItemBinder.TopicSelectListener? = null
}
