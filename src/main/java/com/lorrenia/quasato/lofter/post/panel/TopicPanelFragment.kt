/*
 * Shows a horizontal strip of topics inside the composer panel. When the view is created, it
 * builds the adapter and asks the presenter to load topics. The presenter answers through
 * showTopics, which either fills the list or hides the whole root. Taps on items are passed as a
 * TopicModel, or null, to the callback set through setTopicListener.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.post.contract.TopicPresenter
import com.lorrenia.quasato.lofter.post.contract.TopicView
import com.lorrenia.quasato.lofter.post.presenter.GuideTopicPresenter
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * 发帖面板中横向展示的话题列表
 */
class TopicPanelFragment : MvpSupportFragment<TopicPresenter, TopicView>(), TopicView {

    companion object Factory {
        fun create(): TopicPanelFragment = TopicPanelFragment()
    }

    private val rootView by bindView<View>(R.id.root)
    private val topicRecycler by bindView<RecyclerView>(R.id.rv_topic)
    private var adapter: HotTopicAdapter? = null
    /**
     * If this stays null, item taps are ignored.
     */
    private var topicListener: ((TopicModel?) -> Unit)? = null

    override fun createPresenter(): TopicPresenter = GuideTopicPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = HotTopicAdapter(context, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(list: MutableList<Any?>, position: Int) {
                // A position outside the list or an item that is not a TopicModel sends null to
                // the callback.
                val model = list.getOrNull(position) as? TopicModel
                topicListener?.invoke(model)
            }

        })
        // Adds 5 dp of spacing, converted to pixels, around the items.
        topicRecycler.addItemDecoration(SpacingDecoration(ResourceUtils.dpToPx(5)))
        topicRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        topicRecycler.adapter = adapter
        // Loading starts only after the adapter is attached, so showTopics always has an adapter
        // to fill.
        presenter.loadTopics()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_picasso_topic_panel, container, false)


    override fun showTopics(topics: List<TopicModel>) {
        // An empty result hides the root view rather than leaving a blank strip.
        if (CollectionUtils.isNullOrEmpty(topics)) {
            hideTopicList()
        } else {
            rootView.visibility = View.VISIBLE
            adapter?.setItems(topics)
        }
    }

    fun hideTopicList() {
        rootView.visibility = View.GONE
    }

    fun setTopicListener(listener: (item: TopicModel?) -> Unit) {
        this.topicListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
