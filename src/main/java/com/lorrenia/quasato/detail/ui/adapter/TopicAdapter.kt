/*
 * Wraps one TopicItemBinder, hands it to f, and relays each topic click from that binder to
 * whatever listener is set at click time; a null listener drops the click.
 */
package com.lorrenia.quasato.detail.ui.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.detail.exhibit.TopicItemBinder

class TopicAdapter : d() {

    var listener: TopicItemBinder.TopicClickListener? = null

    init {
        val topicItemBinder = TopicItemBinder()
        topicItemBinder.listener = (object : TopicItemBinder.TopicClickListener {
            override fun onTopicClick(topicId: Long, topicName: String?) {
                listener?.onTopicClick(topicId, topicName)
            }
        })
        f(topicItemBinder)
    }

}
