/*
 * Presenter for the rank list that fetches through TopicRankDataSource and maps topics with
 * TopicItemMapper. getViewClass reports TopicRankView.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.list.ListPresenter

class TopicRankRepository : ListPresenter<TopicModel, TopicRankView>(dataSource = TopicRankDataSource(), TopicItemMapper, null) {
    override fun getViewClass(): Class<*> {
        return TopicRankView::class.java
    }

}
