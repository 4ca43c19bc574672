/*
 * Turns a rank response into a page for the list layer: the topics become the items and the
 * callback is carried over. recommend_topics is not copied.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.functions.Function

object TopicRankMapper : Function<TopicRankResponseModel, PageResponse<TopicModel>> {
    override fun apply(it: TopicRankResponseModel): PageResponse<TopicModel> {
        return with(it) {
            PageResponse<TopicModel>().apply {
                items = topics
                callback = it.callback
            }
        }
    }
}
