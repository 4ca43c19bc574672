/*
 * Shows the rising stars ranking as BillboardItemBinder rows followed by a rule row, with the same
 * 7dp list padding as the region page. Its presenter gets a lambda that returns the tab's stored
 * url.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.os.Bundle
import android.view.View
import com.quavarex.lego.d
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import java.util.HashMap

class RisingStarsFragment : TrendBillboardBaseFragment() {

    companion object {
        fun newInstance(url: String) = RisingStarsFragment().apply {
            arguments = Bundle().apply {
                putString("firstUrl", url)
            }
        }
    }


    override fun getPageName(): String {
        return "billboard_risingstars"
    }

    override fun getPlaySource(): String {
        return "trend_country_rising_stars"
    }

    override fun createAdapter(): d {
        return d().apply {
            f(BillboardItemBinder(getPageName(), "", itemClickListener))
            f(RuleItemBinder(ResourceUtils.getString3(R.string.rising_rule)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottom = ResourceUtils.dpToPx(7)
        val rigth = ResourceUtils.dpToPx(7)
        rvList.setPadding(rigth, 0, rigth, bottom)
    }

    override fun onInviteClick(): String {
        // Unlike the region page, this does not call the base query. It returns the stored
        // "firstUrl", or an empty string when there are no arguments.
        arguments?.getString("firstUrl")?.let {
            return it
        }
        return ""
    }

    private var viewCache:HashMap<Any,Any>? = null

    fun clearViewCache(){
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    override fun createPresenter(): TrendBillboardPresenter {
        // Both factory methods go through createListPresenter, so they produce the same presenter
        // setup.
        return createListPresenter()
    }

    override fun createListPresenter(): TrendBillboardPresenter {
        // The lambda re-reads the arguments each time the presenter invokes it.
        return TrendBillboardPresenter { onInviteClick() }
    }
}
