/*
 * Builds banner rows. createView inflates the banner layout into a BannerHolder, and
 * createPresenter wraps it in a BannerPresenter that shares this adapter's listener. The nested
 * model carries the banner list plus the tag and key sent back with every listener event.
 */
package com.lorrenia.quasato.trend.cards.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.view.presenter.BaseItemAdapter

class BannerAdapter(private var listener: TrendBannerListener? = null) : BaseItemAdapter<BannerHolder, BannerAdapter.BannerModel, BannerPresenter>() {

    class BannerModel {
        @JvmField
        var banners: List<BannerBean>? = null
        @JvmField
        var tag: String = ""
        /**
         * Becomes true on the first bind, so onBannerBound fires once per model instance.
         */
        @JvmField
        var bound = false
        /**
         * Defaults to the instance hashCode as text.
         */
        @JvmField
        var key: String = hashCode().toString()
    }

    interface TrendBannerListener {

        fun onBannerImpression(tag: String, key: String, banner: BannerBean)

        fun onBannerBound(tag: String, key: String)
        fun onBannerClick(tag: String, key: String, banner: BannerBean)
    }

    override fun createView(vGroup: ViewGroup): BannerHolder {
        val view = LayoutInflater.from(vGroup.context).inflate(R.layout.item_discover_banner, vGroup, false)
        return BannerHolder(view)
    }

    override fun createPresenter(item: BannerHolder, host: Any?): BannerPresenter {
        return BannerPresenter(item, host, listener)
    }

}
