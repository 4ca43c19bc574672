/*
 * Configures a trending billboard list screen on top of TrendBillboardBaseFragment. Its start URL
 * comes from the fragment arguments, and items are laid out in a two-column staggered grid. A
 * fresh d is given a BillboardHotItem and a RuleItemBinder2 through f. Subclasses can change the
 * default and rule titles through the open getters.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.d
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

open class BillboardFragment : TrendBillboardBaseFragment() {

    companion object {
        /**
         * Stores the URL under the key "firstUrl", the same key onInviteClick reads back.
         */
        fun newInstance(url: String): BillboardFragment {
            val fragment = BillboardFragment()
            val bundle = Bundle()
            bundle.putString("firstUrl", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInviteClick(): String {
        // Returns "" when the fragment was created without arguments or without that key.
        return arguments?.getString("firstUrl") ?: ""
    }

    override fun getPlaySource(): String {
        return "trend_country_top_trend"
    }

    override fun getPageName(): String {
        return "billboard_toptrending"
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Padding is 7dp on the left, right and bottom, and none on top.
        val spacing = ResourceUtils.dpToPx(7)
        val vSpacing = ResourceUtils.dpToPx(7)
        rvList.setPadding(spacing, 0, spacing, vSpacing)
    }

    open fun getDefaultTitle(): String = ""

    override fun createAdapter(): d {
        return d().also {
            it.f(
                BillboardHotItem(
                    getPageName(),
                    "",
                    itemClickListener,
                    { getDefaultTitle() },
                    true
                )
            )
            it.f(RuleItemBinder2(getHotRuleTitle()))
        }
    }

    open fun getHotRuleTitle(): String {
        return ResourceUtils.getString(R.string.hot_rule)
    }
}
