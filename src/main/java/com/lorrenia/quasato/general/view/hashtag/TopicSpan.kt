/*
 * Defines a clickable text span that hands taps, with its TopicTag, to a listener.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.view.View
import com.lorrenia.quasato.general.view.hashtag.model.TopicTag

class TopicSpan(
        topicTag: TopicTag? = null,
        listener: TopicClickListener? = null,
        normalTextColor: Int = HashTagHelper.normalTextColor,
        pressedTextColor: Int = HashTagHelper.pressedTextColor
) : BaseTagSpan(normalTextColor, pressedTextColor) {

    private var topicTag: TopicTag? = topicTag

    private var clickLister: TopicClickListener? = listener

    /**
     * Nothing happens unless both a tag and a listener were given. The colours default to the
     * shared values in HashTagHelper.
     */
    override fun onClick(widget: View) {
        topicTag?.let {
            clickLister?.onTopicClick(widget, it)
        }
    }

    interface TopicClickListener {
        fun onTopicClick(v: View, tag: TopicTag)
    }
}
