/*
 * Pairs a topic detail view with its presenter: the presenter loads a topic by id and drives the
 * view through its loading, error and detail states.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface TopicDetailContract {

    interface TopicDetailView : Viewer {
        fun showLoading()
        fun showError(error: String, showToast: Boolean?)
        fun showTopicDetail(topicDetailModel: TopicDetailResponseModel)

    }

    abstract class TopicDetailBasePresenter : BasePresenter<TopicDetailView>() {
        abstract fun loadTopicDetail(topicId: String?)
    }

}
