/*
 * Channel tab fragment whose presenter is a TrendPageConfig used as a TrendContract.Presenter. Its
 * factory stores the tab item in the arguments under "trend_tabs".
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.tabchannel.TabItemBase

class TrendChannelFragment : TrendTabBaseFragment() {

    override fun createPresenter(): TrendContract.Presenter {
        return rootLayout
    }

    /**
     * The getter builds a new TrendPageConfig on each read, so every access yields a separate
     * instance.
     */
    val rootLayout: TrendContract.Presenter
        get() = TrendPageConfig()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The tab item travels as a Parcelable argument, so it is restored with the fragment's
         * arguments after recreation.
         */
        fun newInstance(trendTabs: TabItemBase): TrendChannelFragment {
            val trendFragment = TrendChannelFragment()
            val params = Bundle()
            params.putParcelable("trend_tabs", trendTabs)
            trendFragment.arguments = params
            return trendFragment
        }
    }

}
