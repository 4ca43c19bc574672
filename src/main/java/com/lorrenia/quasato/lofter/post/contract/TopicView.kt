/*
 * View contract whose only method receives a non-null list of TopicModel.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.quasato.general.bean.TopicModel

interface TopicView : com.lorrenia.framework.base.mvp.Viewer {
    fun showTopics(topics: List<TopicModel>)
}
