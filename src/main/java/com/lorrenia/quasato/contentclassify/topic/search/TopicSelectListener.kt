/*
 * Callback that receives the name and id of a topic the user picked.
 */
package com.lorrenia.quasato.contentclassify.topic.search

interface TopicSelectListener {
    fun onTopicSelected(topic: String, id: Long)
}
