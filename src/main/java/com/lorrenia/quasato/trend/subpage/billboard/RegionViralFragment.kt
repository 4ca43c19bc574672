/*
 * Shows the region viral ranking in a two-column grid. Its adapter pairs a non-staggered
 * BillboardHotItem with a rule row. The first two positions, the loading, no-more and load-more
 * rows, and the rule row span both columns, and every other cell takes one column. The invite
 * query adds the user's province code to the base value.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.tabchannel.CountryListModel.ProvinceRepository
import com.lorrenia.quasato.user.UserPreferences
import java.util.HashMap

open class RegionViralFragment : TrendBillboardBaseFragment() {


    companion object {
        fun newInstance(url: String) = RegionViralFragment().apply {
            // The url is stored under "firstUrl" for the base fragment and its presenter to read.
            arguments = Bundle().apply {
                putString("firstUrl", url)
            }
        }
    }


    override fun getPageName(): String {
        return "billboard_regionviral"
    }

    override fun getPlaySource(): String {
        return "trend_country_rank"
    }

    override fun createAdapter(): d {
        return d().apply {
            // Passing a lambda means the region code is looked up at each impression, so a
            // province change is reflected without rebuilding the adapter.
            f(BillboardHotItem(getPageName(), "", itemClickListener, { getRegionCode() }, false))
            f(RuleItemBinder(getAreaRule()))
        }
    }

    private fun getAreaRule(): String {
        return ResourceUtils.getString3(R.string.area_rule)
    }

    private fun getRegionCode(): String {
        return ProvinceRepository.getCurrentAreaCode()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val spanCount = 2
        return GridLayoutManager(context, spanCount).apply {
            val self = this@RegionViralFragment
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The span is decided by the type of the model at each position. Full-width
                    // rows must be listed here, or they take a single column.
                    return when {
                        position == 0 || position == 1 -> spanCount
                        self.mAdapter.f()[position] is LoadingItemBinder.LoadingModel -> spanCount
                        self.mAdapter.f()[position] is NoMoreDataItemBinder.NoMoreDataModel -> spanCount
                        self.mAdapter.f()[position] is LoadMoreBinder.LoadMoreModel -> spanCount
                        self.mAdapter.f()[position] is RuleModel -> spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottom = ResourceUtils.dpToPx(7)
        val rigth = ResourceUtils.dpToPx(7)
        // Adds 7dp of padding on the left, right and bottom, and none at the top.
        rvList.setPadding(rigth, 0, rigth, bottom)
    }

    override fun onInviteClick(): String {
        // Appends the province code after whatever the base query returns.
        return "${super.onInviteClick()}&province_code=${UserPreferences.provinceCode}"
    }

    private var viewCache:HashMap<Any,Any>? = null

    fun clearViewCache(){
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }



}
