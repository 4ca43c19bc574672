/*
 * Builds analytics events for the posting flow and sends them through EventLogger; the helpers
 * turn a draft into media-type and data-source strings that callers pass to trackIndexedPost.
 * pageIndex is shared mutable state set by callers and read on each indexed event. EventLogger
 * takes the button before refer, unlike the parameter order of these functions.
 */
package com.lorrenia.quasato.lofter.post

import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.framework.utils.extensions.CollectionUtils

object PostTracker {

/**
 * Sent as "index" with every trackIndexedPost call; nothing here resets it.
 */
var pageIndex = 0L

fun trackTopicRecommend(pageRef: String?, refer: String?, topicId: String?, topicName: String?) {
    val params = ArrayMap<String, Any?>()
    params["name"] = topicName
    params["topic_id"] = topicId
    EventLogger.getInstance().logEvent(pageRef, "recommend_topic", refer, params)
}

fun getMediaType(draftPayload: TweetDraft.DraftPayload?): String? {
    var type: String? = null
    if (null != draftPayload) {
        // Videos win over images and images over text, so a draft with both videos and images
        // reports "video"; a draft with none yields null.
        type = when {
            !CollectionUtils.isNullOrEmpty(draftPayload.videos) -> "video"
            !CollectionUtils.isNullOrEmpty(draftPayload.images) -> "image"
            draftPayload.text?.isNotEmpty() == true -> "text"
            else -> null
        }
    }
    return type
}

@Suppress("FoldInitializerAndIfToElvis")
fun getDataSource(draftPayload: TweetDraft.DraftPayload?): String? {
    var dataSource: String? = null
    if (null != draftPayload) {
        if (!CollectionUtils.isNullOrEmpty(draftPayload.videos)) {
            // Only the first video's source is used.
            val we = draftPayload.videos?.getOrNull(0)
            dataSource = we?.source
        } else if (!CollectionUtils.isNullOrEmpty(draftPayload.images)) {
            // Null sources are collected too, so images with sources "a" and null count as two and
            // give "mix", while sources "a", "a" give "a".
            val weSet = mutableSetOf<String?>()
            draftPayload.images?.forEach {
                weSet.add(it.source)
            }
            dataSource = if (weSet.size >= 2) {
                "mix"
            } else {
                weSet.firstOrNull()
            }
        }
    }

    return dataSource
}

fun trackIndexedPost(pageRef: String?, refer: String?, button: String?, mediaType: String?, dataSource: String?) {
    val params = ArrayMap<String, Any?>()
    params["index"] = pageIndex
    params["media_type"] = mediaType
    params["data_source"] = dataSource
    EventLogger.getInstance().logEvent(pageRef, button, refer, params)

}

fun trackEvent(pageRef: String?, refer: String?, button: String?) {
    EventLogger.getInstance().logEvent(pageRef, button, refer, null)
}

fun trackResult(pageRef: String?, refer: String?, button: String?, success: Boolean) {
    val params = ArrayMap<String, Any?>()
    if (success) {
        params["result"] = "success"
    } else {
        params["result"] = "failed"
    }
    EventLogger.getInstance().logEvent(pageRef, button, refer, params)
}

fun trackWithParams(pageRef: String?, refer: String?, button: String?, params: Map<String, Any?>) {
    EventLogger.getInstance().logEvent(pageRef, button, refer, params)
}
}
