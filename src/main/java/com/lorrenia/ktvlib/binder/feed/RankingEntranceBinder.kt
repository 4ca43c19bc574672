/*
 * Binds the ranking entry card. Binding sets the description, a click emits PlayOptions(3, true)
 * through CacheManager and logs a click event, and a show event is logged once per item. The
 * binder holds only the SVGA view of the last attached holder, starting its animation on attach
 * and stopping it on detach. Unlike the other entry cards, it registers no SVGA callback and keeps
 * the drawable in cachedAnimation, so later starts reuse the same drawable instead of building a
 * new one.
 */
package com.lorrenia.ktvlib.binder.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.feed.BasePartyFeedBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRankingEntrance
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import com.lorrenia.quasato.online.model.PlayOptions
import java.util.HashMap

/**
 * KTV Feed流排行榜入口卡片Binder
 */
class RankingEntranceBinder(val roomPage: String) : ItemViewBinder<PartyFeedRankingEntrance, RankingEntranceBinder.RankingEntranceHolder>() {

    private val containerType = "ranking_deeplink_card"

    private var rankingSvga: SVGAImageView? = null

    /**
     * Set on attach and cleared on detach; only resumeAnimation reads it.
     */
    private var attached: Boolean = false

    /**
     * Filled from AvatarResourceManager on the first start that finds it null, so a resource that
     * is still null is fetched again on the next start.
     */
    private var cachedAnimation: SVGADrawable? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RankingEntranceHolder {
        val view = inflater.inflate(R.layout.item_party_feed_deeplink_ranking_entrance, parent, false)
        return RankingEntranceHolder(view)
    }

    override fun onBindViewHolder2(holder: RankingEntranceHolder, item: PartyFeedRankingEntrance) {
        bindClick(holder, item)
        holder.desc.text = item.desc
        logExposure(item)
    }

    private fun logExposure(bean: BasePartyFeedBean) {
        if (bean.logged) {
            return
        }
        // Marked before the event is sent, so rebinding the same bean logs its show only once.
        bean.logged = true
        val params = HashMap<String, Any?>()
        params["container_type"] = containerType
        params["index"] = bean.posInList
        LogBypassBean(bean.rInfo, "card").putInto(params)
        EventLogger.getInstance().logShow(roomPage, "card", "", params)
    }

    private fun bindClick(holder: RankingEntranceHolder, item: PartyFeedDeeplinkBean) {
        holder.itemView.setOnClickListener {
            CacheManager.getInstance().emit(PlayOptions(3, true))
            val params = HashMap<String, Any?>()
            params["container_type"] = containerType
            params["index"] = item.posInList
            EventLogger.getInstance().logEvent(roomPage, "card", "", params)
        }
    }

    override fun onViewAttached(holder: RankingEntranceHolder?) {
        super.onViewAttached(holder)
        attached = true
        // Replaces any earlier holder's view; the next detach of any holder sets it to null.
        rankingSvga = holder?.rankingSvga
        startAnimation()
    }

    override fun onViewDetached(holder: RankingEntranceHolder?) {
        super.onViewDetached(holder)
        attached = false
        stopAnimation()
        rankingSvga = null
    }

    fun startAnimation() {
        if (cachedAnimation == null) {
            cachedAnimation = AvatarResourceManager.rankingDrawable
        }
        // The current drawable is cleared before the cached one is set again; if the cache is
        // still null, the view simply stays empty.
        stopAnimation()
        // There is no attached check here: after a detach rankingSvga is null, so these safe calls
        // have no effect.
        rankingSvga?.setImageDrawable(cachedAnimation)
        rankingSvga?.c()
    }

    fun stopAnimation() {
        rankingSvga?.e()
        rankingSvga?.setImageDrawable(null)
    }

    fun pauseAnimation() {
        // Leaves the drawable in place, whereas stopAnimation also removes it.
        rankingSvga?.d()
    }

    fun resumeAnimation() {
        // Restarts the animation whenever the card is attached, reusing the cached drawable.
        if (attached) {
            startAnimation()
        }
    }

    class RankingEntranceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val desc: TextView by bindView(R.id.desc)
        val rankingSvga: SVGAImageView by bindView(R.id.ranking_svga)
    }
}
