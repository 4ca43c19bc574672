/*
 * Shows the duet list. createPresenter returns a new DuetAggregationAdapter presenter, and
 * createAdapter registers five LegoAdapter binders. A three-column grid gives full-row spans to
 * banner, main-item, section-title and divider models, while every other item takes one column.
 * After the base view is created, the list's padding is removed and its background set to the
 * secondary white. Both refresh and pull refresh are turned off.
 */
package com.lorrenia.quasato.activity.duet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.list.ListView2

class JustDuetAggregationFragment : BaseListFragment<Any, ListView2, DuetAggregationAdapter>() {

    /**
     * onInviteClick only builds a new presenter, so each call yields a fresh instance.
     */
    override fun createPresenter(): DuetAggregationAdapter {
        return onInviteClick()
    }

    override fun createAdapter(): LegoAdapter {
        val adapter = LegoAdapter()
        adapter.register(DuetBannerAdapter())
        adapter.register(DuetHistoryBinder("just_duet"))
        adapter.register(DuetHistoryTitleAdapter())
        adapter.register(DuetNowAdapter("just_duet"))
        adapter.register(DuetDividerBinder())
        return adapter
    }

    fun onInviteClick(): DuetAggregationAdapter {
        return DuetAggregationAdapter()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3).apply {
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                // Example: a DuetDividerModel takes 3 of 3 columns and sits alone on its row,
                // while a DuetItemModel takes 1, so three such items share a row.
                override fun getSpanSize(position: Int): Int {
                    // position must be within mAdapter.data.
                    val itemModel = mAdapter.data[position]
                    return when (itemModel) {
                        is DuetBannerModel -> 3
                        is DuetMainItem -> 3
                        is DuetSectionTitle -> 3
                        is DuetDividerModel -> 3
                        else -> 1
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Zero padding on all four sides lets the grid items reach the list edges, with
        // DuetHistoryBinder's per-item margins as the only spacing.
        mRvList.setPadding(0, 0, 0, 0)
        mRvList.setBackgroundColorID(R.color.common_white_secondary)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isRefreshEnabled(): Boolean = false

    override fun isPullRefreshEnabled(): Boolean = false
}
