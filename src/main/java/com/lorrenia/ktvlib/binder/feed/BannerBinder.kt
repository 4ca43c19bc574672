/*
 * Binds the feed's banner card. Each bind hands the item's banner list to the holder's BannerView
 * and forwards its click and selection events to the BannerCallback, together with the feed item.
 * Auto-scroll follows the holder's attach state: it resumes on attach and stops on detach. The
 * exposure event is sent once per item, because the item's logged flag is set on the first bind
 * and checked on every later one.
 */
package com.lorrenia.ktvlib.binder.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedBannerBean

/**
 * KTV Feed流Banner卡片Binder
 */
class BannerBinder(val bannerListener: BannerCallback, private val roomPage: String) : ItemViewBinder<PartyFeedBannerBean, BannerBinder.BannerHolder>() {

    private val containerType = "banner_card"

    /**
     * Read by startBanner and stopBanner, which do nothing while it is null.
     */
    private var currentHolder: BannerHolder? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): BannerHolder {
        val view = inflater.inflate(R.layout.item_party_feed_banner, parent, false)
        return BannerHolder(view)
    }

    override fun onBindViewHolder2(holder: BannerHolder, item: PartyFeedBannerBean) {
        // A null list clears both the banner and the listener, so a recycled holder neither shows
        // nor reports the previous item's banners.
        if (item.bannerList != null) {
            holder.bannerView.banner = item.bannerList
            holder.bannerView.listener = object : BannerView.BannerViewListener {
                override fun onBannerClicked(bannerModel: BannerBean) {
                    bannerListener.onBannerClicked(item, bannerModel)
                }

                // Selecting a banner is reported to the callback as its exposure.
                override fun onBannerSelected(bannerModel: BannerBean) {
                    bannerListener.onBannerExposed(item, bannerModel)
                }
            }
        } else {
            holder.bannerView.banner = null
            holder.bannerView.listener = null
        }
        logExposure(item)
    }

    private fun logExposure(bean: PartyFeedBannerBean) {
        // The flag lives on the item bean, so rebinding the same bean after scrolling logs
        // nothing, while a new bean instance logs again.
        if (bean.logged) {
            return
        }
        bean.logged = true
        EventLogger.getInstance().logEvent(roomPage, "banner", "", null)
    }

    override fun onViewAttached(holder: BannerHolder?) {
        super.onViewAttached(holder)
        // The holder parameter is nullable; on null nothing is resumed.
        holder?.bannerView?.resumeAutoScroll()
    }

    override fun onViewDetached(holder: BannerHolder?) {
        super.onViewDetached(holder)
        holder?.bannerView?.stopAutoScroll()
    }

    fun startBanner() {
        this.currentHolder?.bannerView?.resumeAutoScroll()
    }

    fun stopBanner() {
        this.currentHolder?.bannerView?.stopAutoScroll()
    }

    class BannerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerView: BannerView by bindView(R.id.banner_view)
    }
}
