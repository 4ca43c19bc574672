/*
 * Shows post search results for a keyword in a trend-tab list, with SearchPostPresenter fetching
 * the pages. The keyword and source arrive in the Bundle built by newInstance. The host Activity
 * must implement SearchListener. The fragment holds it between onAttach and onDetach and calls it
 * to refresh the search from both the feedback row and the empty state. Non-empty result lists get
 * a SearchFooterViewModel placed first before the base class shows them.
 */
package com.lorrenia.quasato.search.fragment

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.SearchListener
import com.lorrenia.quasato.search.adapter2.SearchFeedbackBinder
import com.lorrenia.quasato.search.model.SearchFooterViewModel
import com.lorrenia.quasato.search.presenter.SearchPostPresenter
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment

class SearchPostFragment : TrendTabBaseFragment() {
    private var keyword: String? = null
    private var source: Int? = null
    private var listener: SearchListener? = null

    override fun getPresenter(): SearchPostPresenter {
        return super.getPresenter() as SearchPostPresenter
    }

    override fun createPresenter(): TrendContract.Presenter {
        return SearchPostPresenter(keyword)
    }

    override fun isLoadDisabled(): Boolean {
        return true
    }

    /**
     * createPresenter hands keyword to the presenter, so the arguments are read before the base
     * onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        keyword = arguments?.getString("keyword")
        source = arguments?.getInt("source")
        super.onCreate(savedInstanceState)

        // Clicking the feedback row asks the host to refresh; nothing happens while the fragment
        // is detached and listener is null.
        adapter.register(SearchFeedbackBinder(object : SearchFeedbackBinder.FeedbackListener {
            override fun onFeedbackClick() {
                listener?.refresh()
            }
        }, keyword))
    }

    override fun showModels(models: List<Any>, hasMore: Boolean) {
        // An empty list gets no header row and goes to the base class unchanged.
        if (models.isNotEmpty()) {
            (models as ArrayList<Any>).add(0, SearchFooterViewModel(5))
        }
        super.showModels(models, hasMore)
    }

    override fun showEmptyState() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.search_feedback_no_result))
        contentContainer.setEmptyFeedback(ResourceUtils.getString(R.string.search_feedback_message_click_new)) {
            listener?.refresh()
        }
        contentContainer.showEmpty()
    }

    override fun getExtraParams(): Map<String, Any>? {
        val map: MutableMap<String, Any> = ArrayMap()
        map["keyword"] = keyword ?: ""
        // For keyword "cat" this is "cat_" plus the current log timestamp; a null keyword gives
        // "null_" here, while "keyword" above falls back to an empty string.
        map["search_key"] = keyword + "_" + LogTimestamp.timestamp
        map["tab"] = "post"
        return map
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host does not implement SearchListener.
        if (context is SearchListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnSearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(keyword: String?, source: Int): SearchPostFragment {
            val fragment = SearchPostFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }
    }
}
