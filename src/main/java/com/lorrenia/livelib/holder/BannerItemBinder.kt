/*
 * Renders a live-hall banner row as one rounded BannerView built in code and logs banner exposures
 * and clicks. Each bind stores the holder and banner list in binder-wide fields. As a result,
 * pauseBanners and resumeBanners reach only the last bound holder, and getPosition looks indexes
 * up in the last bound list. The listener set in the holder's init block opens a banner's url on
 * click and logs selections and clicks with that index.
 */
package com.lorrenia.livelib.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.livelib.bean.LiveHomeBannerBean
import com.lorrenia.livelib.fragment.LiveHallBaseFragment
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

class BannerItemBinder(private var baseFragment: LiveHallBaseFragment,private var source:String) :
    ItemViewBinder<LiveHomeBannerBean, BannerItemBinder.BannerViewHolder>() {

    private val context = baseFragment.context
    private var currentHolder: BannerViewHolder? = null

    /**
     * Shared by every holder of this binder, so indexes come from the most recent bind, not from
     * the holder's own item.
     */
    private var banners: List<BannerBean>? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        // Requires the fragment to have had a context when this binder was constructed, because
        // the field is read once and the !! here throws on null.
        val view:View = BannerView(context!!).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(113f)).apply {
                marginEnd = DimenUtils.dpToPx(5f)
                marginStart = DimenUtils.dpToPx(5f)
                topMargin = DimenUtils.dpToPx(3f)
                bottomMargin = DimenUtils.dpToPx(9f)
            }
            setRadius(DimenUtils.dpToPx(6f).toFloat())
            setCardElevation(0f)
        }
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder2(holder: BannerViewHolder, item: LiveHomeBannerBean) {
        currentHolder = holder
        banners = item.data
        // A null data list leaves the view with its previous banners, but the row exposure below
        // is still logged.
        banners?.let { holder.bannerView.banner = it }
        // Logs the row under banner_sub_item on every bind, so rebinding the same row logs it
        // again.
        logExposure(null, "banner_sub_item", getItemPosition(holder))
    }

    fun pauseBanners(){
        currentHolder?.pause()
    }

    fun resumeBanners(){
        currentHolder?.resume()
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerView: BannerView = itemView as BannerView

        init {
            bannerView.listener = object : BannerView.BannerViewListener {
                override fun onBannerSelected(model: BannerBean) {
                    logExposure(model, null,getPosition(model))
                }

                override fun onBannerClicked(model: BannerBean) {
                    // With no context, neither navigation nor the click log happens.
                    context?.let {
                        DeepLinkHandler.openUrl(it, model.url)
                        logClick(model, "banner_sub_item",getPosition(model))
                    }
                }
            }
        }

        // Index of the banner in the bound list, or -1 when no list is bound.
        fun getPosition(model: BannerBean):Int{
            return banners?.indexOf(model) ?: -1
        }

        fun pause() {
            bannerView.stopAutoScroll()
        }

        fun resume() {
            bannerView.resumeAutoScroll()
        }
    }

    /**
     * The map is built only from a bean. With a null bean it stays null and the position argument
     * goes unused.
     */
    private fun logExposure(bean: BannerBean?, childEntrance: String?,position:Int) {
        val maps = bean?.let {
            hashMapOf<String, Any?>(
                "banner_id" to it.id,
                "container_type" to "banner",
                "index" to position
            )
        }

        EventLogger.instance().logShow("live", childEntrance, null, maps)
    }

    private fun logClick(bean: BannerBean?, childEntrance: String?,position: Int) {
        val maps = bean?.let {
            hashMapOf<String, Any?>(
                "banner_id" to it.id,
                "container_type" to "banner",
                "index" to position
            )
        }

        EventLogger.instance().logClick("live", childEntrance, null, maps)
    }
}
