/*
 * Converts a TopicModel into the row model that TopicRankComponent binds, copying its id, name,
 * action URL and popularity count into a new instance.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.bean.TopicModel

object TopicItemMapper : (TopicModel) -> TopicRankComponent.Model {
    override fun invoke(it: TopicModel): TopicRankComponent.Model {
        return with(it) {
            TopicRankComponent.Model().apply {
                this.topicId = it.topicId
                this.name = it.name
                this.actionUrl = it.actionUrl
                this.popNum = it.popNum
            }
        }
    }
}
