/*
 * Shows live topic suggestions for a query that the host types. The host calls search, which
 * resets the list to a single row for the query and then asks SuggestPresenterImpl for matches.
 * showSuggestions merges the matches in after that row, and clearResults empties the list. After
 * every change the whole shared items list is passed to the adapter. Taps reach the host through
 * the adapter listener, but only if the attached Context implements TopicSelectListener.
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
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.search.SuggestPresenter
import com.lorrenia.quasato.contentclassify.topic.search.SuggestView
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectListener
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder
import com.lorrenia.quasato.contentclassify.topic.search.do_.TopicSearchCell
import com.lorrenia.quasato.contentclassify.topic.search.for_.SuggestPresenterImpl

class SearchTopicFragment : MvpSupportFragment<SuggestPresenter, SuggestView>(), SuggestView {

    companion object {
        fun newInstance(logBean: LogRecordBean? = null): SearchTopicFragment {
            return SearchTopicFragment()
        }
    }

    val rvResult: RecyclerView by bindView(R.id.defaultContainerContent)
    private val items: ArrayList<Any> = arrayListOf()
    private var listener: TopicSelectListener? = null

    private val adapter: TopicSearchCell by lazy {
        TopicSearchCell()
    }

    override fun createPresenter(): SuggestPresenter {
        return SuggestPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_recyclerview_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The background colour comes from the current theme's attribute, so it follows theme
        // changes rather than a fixed colour.
        rvResult.setBackgroundColor(ResourceUtils.resolveThemeAttribute(context, R.attr.topic_search_content_bg))
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvResult.layoutManager = layoutManager
        adapter.listener = object : TopicItemBinder.TopicSelectListener {
            override fun onTopicSelected(topic: String, topicId: Long) {
                listener?.onTopicSelected(topic, topicId)
            }
        }
        rvResult.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TopicSelectListener)
            listener = context
    }

    /**
     * The query row is drawn at once, before the presenter answers, so the user sees their own
     * text while suggestions load.
     */
    fun search(query: String) {
        showQueryItem(query)
        presenter.suggest(query)
    }

    /**
     * Passing the emptied list to the adapter blanks the screen too, not just the backing data.
     */
    fun clearResults() {
        items.clear()
        adapter.c(items)
    }

    override fun showSuggestions(model: List<TopicItemBinder.TopicItem>) {
        // After search, row 0 is the query row; on an empty list queryItem is null, so every
        // suggestion is appended and the lowercase check below never matches.
        var queryItem = if (items.size > 0 && items[0] is TopicItemBinder.TopicItem) items[0] as TopicItemBinder.TopicItem else null
        // Example: query "Rock" with matches "Rock" and "Rocky" leaves two rows: "Rock" replaces
        // row 0 and "Rocky" is appended after it.
        model.forEach {
            // The exact-case match takes the query row's place so the query shows once; a differing-case match,
            // e.g. "rock" for query "Rock", is still listed but marks the query not new.
            if (it.topicContent != queryItem?.topicContent) items.add(it) else items[0] = it
            // an existing topic with the typed name means the query is not a new topic
            if (it.topicContent.toLowerCase() == queryItem?.topicContent?.toLowerCase()) {
                queryItem?.isNew = false
            }
        }
        adapter.c(items)

    }

    override fun onSuggestError(errorCode: Int, msg: String) {
        // Shows the presenter's message, with a generic unknown-error string as the fallback text.
        ToastUtils.show(msg ?: ResourceUtils.getString(R.string.tip_unknown_error))
    }

    override fun onSuggestFinished() {
        ToastUtils.show(R.string.network_error_toast)
    }

    private fun showQueryItem(keywords: String) {
        // Clearing first drops the previous query's suggestions, so each search starts from the
        // query row alone.
        items.clear()
        // The row's id is the fragment's own hashCode, and the keywords fill both text arguments.
        items.add(TopicItemBinder.TopicItem(hashCode().toLong(), keywords, keywords, true))
        adapter.c(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
