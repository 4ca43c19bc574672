/*
 * Shows a search-result banner row: the override taking a parent inflates search_all_banner_view
 * into a BannerViewHolder, and the override taking a holder and model binds the banner, adds a
 * click handler and logs an exposure. Clicks and exposures share the parameter map from
 * createLogParams. A click logs first and then opens the banner's deeplink.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllBannerModel
import com.lorrenia.quasato.search.viewholder.BannerViewHolder

class SearchAllBannerAdapter(private var keyword: String?) : e<BannerViewHolder, SearchAllBannerModel>() {

    override fun f(parent: ViewGroup): BannerViewHolder {
        return BannerViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.search_all_banner_view, parent, false))
    }

    override fun f(holder: BannerViewHolder, model: SearchAllBannerModel) {
        holder.bindItem(model)
        holder.itemView.setOnClickListener {
            EventLogger.instance().logEvent("search_result", "banner", "",
                createLogParams(model))
            DeepLinkHandler.openUrl(it.context, model.bannerBean.deeplink)
        }
        // This runs on every bind and has no once-only flag, so a banner that is bound again is
        // reported again.
        EventLogger.instance().logExposure("search_result", "banner", "", createLogParams(model))
    }

    private fun createLogParams(model: SearchAllBannerModel): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["search_key"] = keyword + "_" + LogTimestamp.timestamp  //搜索关键词+搜索时间戳，用来标记这次搜索
        params["keyword"] = keyword.toString() //搜索关键词
        // artistId takes priority over songId. For example, artistId "42" gives cardtype
        // "singid//42", and songId "7" alone gives "songid//7". With neither set, the map has no
        // cardtype key.
        if (!model.bannerBean.artistId.isNullOrEmpty()) {
            params["cardtype"] = "singid//${model.bannerBean.artistId!!}"
        } else if (!model.bannerBean.songId.isNullOrEmpty()) {
            params["cardtype"] = "songid//${model.bannerBean.songId!!}"
        }
        return params
    }
}
