/*
 * Removes the cached PostTweetWithTopicEvent as soon as the editor's cache subscription delivers
 * it, so it is handled only once.
 */
package com.lorrenia.quasato.lofter.post.presenter

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import io.reactivex.functions.Consumer

object ClearTopicEventCacheConsumer : Consumer<PostTweetWithTopicEvent> {
    override fun accept(event: PostTweetWithTopicEvent) {
        CacheManager.getInstance().remove(PostTweetWithTopicEvent::class.java)
    }
}
