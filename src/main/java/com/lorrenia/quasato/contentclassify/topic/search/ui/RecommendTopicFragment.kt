/*
 * Shows a vertical list of recommended topics fed by a TopicListPresenter. Once the view exists,
 * the fragment hands the presenter the host activity's intent and asks it to load. The presenter
 * calls back showHistory and showRecommendations, and each appends its section's rows to the
 * shared items list, then passes the whole list to the adapter. A tapped topic travels from the
 * adapter's listener to the host, but only when the attached Context implements
 * TopicSelectListener.
 */
package com.lorrenia.quasato.contentclassify.topic.search.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.search.SearchResultPresenter
import com.lorrenia.quasato.contentclassify.topic.search.SearchResultView
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectListener
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder
import com.lorrenia.quasato.contentclassify.topic.search.do_.TopicSectionCell
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder
import com.lorrenia.quasato.contentclassify.topic.search.for_.TopicListPresenter

class RecommendTopicFragment : MvpSupportFragment<SearchResultPresenter, SearchResultView>(), SearchResultView {

    companion object {
        fun create(): RecommendTopicFragment {
            return RecommendTopicFragment()
        }
    }

    private val rvContent: RecyclerView by bindView(R.id.defaultContainerContent)
    private val items: ArrayList<Any> = arrayListOf()
    /**
     * Stays null when the host Context does not implement TopicSelectListener, and the safe call
     * in the adapter listener then drops the tap.
     */
    private var listener: TopicSelectListener? = null

    /**
     * Built on first access and kept for the fragment's lifetime, so a recreated view reuses this
     * adapter and its listener is simply reassigned.
     */
    private val adapter: TopicSectionCell by lazy {
        TopicSectionCell()
    }

    override fun createPresenter(): SearchResultPresenter {
        return TopicListPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_recyclerview_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvContent.layoutManager = layoutManager
        adapter.listener = object : TopicItemBinder.TopicSelectListener {
            override fun onTopicSelected(topic: String, topicId: Long) {
                listener?.onTopicSelected(topic, topicId)
            }
        }
        rvContent.adapter = adapter
        // Set before loadData so the presenter already holds the activity intent, which is null if
        // the fragment is detached, when loading starts.
        presenter.intent = activity?.intent
        presenter.loadData()
    }

    /**
     * onAttach runs before onViewCreated, so the host listener is in place before any row can be
     * tapped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TopicSelectListener)
            listener = context
    }

    override fun showHistory(viewData: List<Any>) {
        // the recent section is added only once
        if (items.firstOrNull { it is TopicCategoryBinder.TopicCategoryModel && it.category == ResourceUtils.getString(R.string.recent_topic) } == null) {
            // A repeated call is ignored whole, not merged, and rows go after whatever section
            // arrived first, so on-screen order follows callback order.
            items.addAll(viewData)
            adapter.c(items)
        }
    }

    override fun showRecommendations(hotData: List<Any>) {
        // the hot or recommended section is added only once
        if (items.firstOrNull { it is TopicCategoryBinder.TopicCategoryModel && (it.category == ResourceUtils.getString(R.string.hot_topic) || it.category == ResourceUtils.getString(R.string.recommend_topics)) } == null) {
            // A header titled with either the hot or the recommended string blocks any later hot
            // data, so the two titles count as one section.
            items.addAll(hotData)
            adapter.c(items)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
