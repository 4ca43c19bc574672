/*
 * Shows the topic rank list with pull-to-refresh turned off. TopicRankRepository is the presenter,
 * and the adapter holds one TopicRankComponent whose taps come back here. A tap logs a click event
 * with the topic id and name, then opens the topic's action URL through DeepLinkHandler.
 * newInstance stores the page and source names under the PAGE and SOURCE arguments.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.os.Bundle
import androidx.collection.ArrayMap
import com.quavarex.lego.d
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.TopicRankItemListener
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.list.BaseListFragment

class TopicRankFragment : BaseListFragment<TopicModel, TopicRankView, TopicRankRepository>(), TopicRankItemListener {
    override fun isPullRefreshEnabled(): Boolean {
        return false
    }


    override fun createPresenter(): TopicRankRepository {
        return TopicRankRepository()
    }

    override fun createAdapter(): d {
        val adapter = d()
        // Passing this fragment as the listener routes row taps to onItemClick.
        adapter.f(TopicRankComponent(this))
        return adapter
    }


    companion object TopicRankFragmentFactory {
        fun newInstance(page: String, source: String): TopicRankFragment {
            return TopicRankFragment().apply {
                val bundle = Bundle()
                bundle.putString("PAGE", page)
                bundle.putString("SOURCE", source)
                arguments = bundle
            }
        }
    }

    override fun onItemClick(model: TopicRankComponent.Model) {
        // Nothing happens while the fragment has no activity, because the activity is the context
        // handed to openUrl.
        activity?.let {
            val map: MutableMap<String, Any?> = ArrayMap<String, Any?>()
            map["topic_id"] = model.topicId
            map["name"] = model.name
            EventLogger.getInstance().click(page, "item", source2, map)
            DeepLinkHandler.openUrl(it, model.actionUrl)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
