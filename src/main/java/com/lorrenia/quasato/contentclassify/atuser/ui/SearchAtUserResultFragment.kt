/*
 * Shows user search results in a list driven by an AtUserSearchList presenter. The host calls
 * searchFromInput while the user types and searchOnSubmit on the IME search key. Both clear the
 * previous query and list first, then load with the new text. A submitted search tracks a page
 * number that advances whenever a page reports more, and loadData replays that mode from
 * lastContent, while typed searches reload through the base class. Load-more and pull-to-refresh
 * are off, and a tap maps the clicked id back to a model for the host.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserSearchList
import com.lorrenia.quasato.contentclassify.atuser.AtUserListClassifier
import com.lorrenia.quasato.contentclassify.atuser.AtUserSelectListener
import com.lorrenia.quasato.contentclassify.atuser.adapter.AtUserListAdapter
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserAdapter
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.user.model.BaseUserModel

class SearchAtUserResultFragment : BaseListFragment<BaseUserModel, AtUserListClassifier, AtUserSearchList>(), AtUserListClassifier {

    companion object {
        fun create(logRecordBean: LogRecordBean? = null): SearchAtUserResultFragment {
            return SearchAtUserResultFragment()
        }
    }

    private var callback: AtUserSelectListener? = null
    /**
     * Page sent with every load; searchOnSubmit resets it to 1 and showItemsWithMore moves it
     * forward.
     */
    private var page: Int = 1
    private var lastContent: String = ""
    /**
     * Chooses how loadData reloads: true defers to the base class, false repeats the submitted
     * search.
     */
    private var isSearchFromInput: Boolean = true

    override fun createPresenter(): AtUserSearchList {
        return AtUserSearchList()
    }

    override fun createAdapter(): LegoAdapter {
        val adapter = AtUserListAdapter()
        adapter.listener = object : AtUserAdapter.AtUserClickListener {
            override fun onUserSelected(user: String) {
                (presenter as AtUserSearchList).findById(user)?.let { callback?.onSelected(it) }
            }
        }
        return adapter
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_at_user_fragment
    }

    override fun loadData(isRefresh: Boolean) {
        if (!isSearchFromInput) {
            // Replays the submitted query with the current page; for example, after page 1
            // reported more, page is 2 here.
            loadSearchPage(isRefresh, lastContent, true)
        } else {
            super.loadData(isRefresh)
        }
    }

    fun searchFromInput(content: String) {
        resetSearch()
        // The query is kept in AtUserSearchList's shared state as well as in lastContent.
        AtUserSearchList.setCurrentQuery(content)
        lastContent = content
        isSearchFromInput = true
        // isSubmit false marks this as an as-you-type load.
        loadSearchPage(true, content, false)
    }

    fun searchOnSubmit(content: String) {
        resetSearch()
        AtUserSearchList.setCurrentQuery(content)
        lastContent = content
        page = 1
        isSearchFromInput = false
        loadSearchPage(true, content, true)
    }

    /**
     * Used by both searches and by the host before it removes this fragment; it empties the shared
     * query, resets the presenter and clears the refresh helper's loading state.
     */
    fun resetSearch() {
        AtUserSearchList.setCurrentQuery("")
        (presenter as AtUserSearchList).reset()
        mRefreshHelper.resetLoading()
    }

    fun loadSearchPage(isRefresh: Boolean, content: String, isSubmit: Boolean) {
        (presenter as AtUserSearchList).load(isRefresh, content, isSubmit, page)
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    override fun onResume2(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentContainer.setBackgroundColor(ResourceUtils.resolveThemeAttribute(context, R.attr.topic_search_content_bg))
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.search_at_user_empty_tips))
    }

    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        super.showItemsWithMore(items, hasMore)
        // The page moves on only when more is reported, so a last page leaves it unchanged.
        if (hasMore) {
            page++
        }
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null && context is AtUserSelectListener) {
            callback = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
