/*
 * A fragment that shows saved search keywords as a wrapping row of chips and lets the user open
 * them or clear them all. The presenter loads history on each visibility change and calls back
 * showHistory, which hides the section when the list is empty, creates the adapter on first use
 * and later only swaps its list. Tapping an item of type 1 logs analytics and hands the keyword to
 * the host activity, which must implement SearchListener or attaching fails. The userVisible flag,
 * set from user-visibility callbacks, decides whether the impression event is logged.
 */
package com.lorrenia.quasato.profile.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AppEventTracker
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.profile.contract.SearchHistoryPresenter
import com.lorrenia.quasato.profile.contract.SearchHistoryView
import com.lorrenia.quasato.profile.search2.SearchHistoryPresenter as SearchHistoryPresenterImpl
import com.lorrenia.quasato.search.SearchListener
import com.lorrenia.quasato.search.adapter.SearchHistoryAdapter

class SearchHistoryFragment : MvpSupportFragment<SearchHistoryPresenter, SearchHistoryView>(), SearchHistoryView {

    private var listener: SearchListener? = null
    private var loading = false
    private var adapter: SearchHistoryAdapter? = null

    private val rvHistory: RecyclerView by bindView(R.id.history_list)
    private val ivDelete: ImageView by bindView(R.id.iv_delete)
    private val lytHistory: View by bindView(R.id.lyt_history)

    /**
     * Passed as the source argument of both the click and impression events logged here.
     */
    private var searchSource: String? = null
    private var userVisible = false

    override fun createPresenter(): SearchHistoryPresenter {
        return buildPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_search_history, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is kept as the listener that opens keywords, so any other host fails fast here
        // with a RuntimeException.
        if (context is SearchListener) {
            listener = context
        } else {
            throw RuntimeException("${context!!.toString()} must implement OnFragmentInteractionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.alignItems = 0
        flexboxLayoutManager.justifyContent = 0
        // FlexboxLayoutManager lays chips out in rows that wrap, instead of a single scrolling
        // line.
        rvHistory.layoutManager = flexboxLayoutManager
        // With nested scrolling off, the list moves with its scrolling parent rather than
        // scrolling on its own.
        rvHistory.isNestedScrollingEnabled = false
        // 8 dp is converted to pixels so the gap between chips stays the same on every screen
        // density.
        val spacingDecoration = SpacingDecoration(ResourceUtils.dpToPx(8))
        rvHistory.addItemDecoration(spacingDecoration)
        ivDelete.setOnClickListener {
            showClearHistoryDialog()
        }
    }

    fun buildPresenter(): SearchHistoryPresenter {
        return SearchHistoryPresenterImpl()
    }

    override fun showHistory(list: List<SearchHistoryBean>) {
        loading = false
        // An empty list hides the whole section and returns before the impression event and the
        // adapter update, so the adapter keeps its previous items while hidden.
        if (list.isEmpty()) {
            lytHistory.visibility = View.GONE
            return
        }

        logHistoryImpression()
        lytHistory.visibility = View.VISIBLE

        val oldAdapter = adapter
        // The adapter is built only once and later loads reuse it through setHistoryList, so the
        // RecyclerView keeps the same adapter.
        if (oldAdapter == null) {
            adapter = SearchHistoryAdapter(list, object : SearchHistoryAdapter.OnItemClickListener {
                override fun OnClick(bean: SearchHistoryBean) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_history", bean.name)
                    // Only type 1 entries open a keyword search; other types only record the click
                    // event above.
                    if (bean.type == 1) {
                        logSearchKeyword(bean.name)
                        listener?.openKeywordAt(bean.name, 3)
                    }
                }
            })
            rvHistory.adapter = adapter;
        } else {
            oldAdapter.setHistoryList(list)
        }
    }

    private fun logSearchKeyword(keyword: String) {
        val param: HashMap<String, Any?> = HashMap()
        param["keyword"] = keyword
        EventLogger.getInstance().click("moments_search", "moments_history_search", searchSource, param)
    }

    private fun logHistoryImpression() {
        // Impressions count only while the user can see the page, so a load while hidden logs
        // nothing.
        if (!userVisible) {
            return
        }
        EventLogger.getInstance().show("moments_search", "moments_history_search", searchSource, null)
    }

    /**
     * The history reloads on every change, both when the fragment becomes visible and when it is
     * hidden.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        (presenter as SearchHistoryPresenter).loadHistory()
    }

    override fun onUserVisibilityChanged(visible: Boolean) {
        super.onUserVisibilityChanged(visible)
        userVisible = visible
    }

    private fun showClearHistoryDialog() {
        // Without an activity there is no dialog, so tapping delete does nothing.
        activity?.let {
            val dlg = AlertDialog.Builder(it)
            dlg.setMessage(R.string.search_history_delete_dlg_message)
                    .setPositiveButton(R.string.OK) { _, _ ->
                        (presenter as SearchHistoryPresenter).clearHistory()
                        // The toast appears right after the clear request, without waiting for any
                        // result from the presenter.
                        CommonUtils.showToast(context, R.string.delete_all_history_success)
                    }
                    .setNegativeButton(R.string.Cancel) { _, _ -> }
            dlg.show()
        }
    }

    /**
     * Saving goes through the presenter, and this method does not refresh the displayed list
     * itself.
     */
    fun addHistory(key: String) {
        (presenter as SearchHistoryPresenter).saveHistory(key)
    }

}
