/*
 * Binds the feed card that leads into live rooms. Binding sets the description, wires a click that
 * emits PlayOptions(1, true) through CacheManager and logs a click event, and logs a show event
 * once per item. The binder keeps only the two SVGA views of the holder most recently attached;
 * attach starts the background and TV animations on them, and detach releases them. It also
 * registers itself as their SVGA callback, and its c() restarts the animations through
 * startAnimation, while restartAnimation and pauseAnimation let callers drive playback from
 * outside.
 */
package com.lorrenia.ktvlib.binder.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGACallback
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
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedLiveEntrance
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import com.lorrenia.quasato.online.model.PlayOptions
import java.util.HashMap

/**
 * KTV Feed 流直播间入口卡片Binder
 */
class LiveEntranceBinder(val roomPage: String) : ItemViewBinder<PartyFeedLiveEntrance, LiveEntranceBinder.LiveEntranceHolder>(), SVGACallback {

    private val containerType = "live_deeplink_card"

    /**
     * Set on attach and cleared on detach; startAnimation and restartAnimation play nothing while
     * it is false.
     */
    private var attached: Boolean = false

    /**
     * Shared by every bound item: a later attach replaces these references, and any detach sets
     * both to null.
     */
    private var bgSvga: SVGAImageView? = null
    private var tvSvga: SVGAImageView? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): LiveEntranceHolder {
        val view = inflater.inflate(R.layout.item_party_feed_deeplink_live_entrance, parent, false)
        return LiveEntranceHolder(view)
    }

    override fun onBindViewHolder2(holder: LiveEntranceHolder, item: PartyFeedLiveEntrance) {
        bindClick(holder, item)
        holder.desc.text = item.desc
        logExposure(item)
    }

    private fun logExposure(bean: BasePartyFeedBean) {
        if (bean.logged) {
            return
        }
        // Marked before the event is sent, so rebinding the same bean sends no second show event.
        bean.logged = true
        val params = HashMap<String, Any?>()
        params["container_type"] = containerType
        params["index"] = bean.posInList
        LogBypassBean(bean.rInfo, "card").putInto(params)
        EventLogger.getInstance().logShow(roomPage, "card", "", params)
    }

    private fun bindClick(holder: LiveEntranceHolder, item: PartyFeedDeeplinkBean) {
        holder.itemView.setOnClickListener {
            // This click opens no link itself; it only emits PlayOptions with 1, where the ranking
            // card emits 3.
            CacheManager.getInstance().emit(PlayOptions(1, true))
            val params = HashMap<String, Any?>()
            params["container_type"] = containerType
            params["index"] = item.posInList
            EventLogger.getInstance().logEvent(roomPage, "card", "", params)
        }
    }

    override fun onViewAttached(holder: LiveEntranceHolder?) {
        super.onViewAttached(holder)
        attached = true
        bgSvga = holder?.bgSvga
        tvSvga = holder?.tvSvga
        startAnimation()
    }

    override fun onViewDetached(holder: LiveEntranceHolder?) {
        super.onViewDetached(holder)
        attached = false
        clearAnimations()
        bgSvga = null
        tvSvga = null
    }

    fun restartAnimation() {
        // Skips when detached or when bgSvga?.f() returns true; a null bgSvga lets the check pass,
        // but startAnimation then touches no view.
        if (attached && bgSvga?.f() != true) {
            startAnimation()
        }
    }

    fun startAnimation() {
        val bgAnimation = AvatarResourceManager.liveVideoItemCopy
        val tvAnimation = AvatarResourceManager.liveTvItem
        // Both resources must be present; if either is null, whatever is already playing is left
        // untouched.
        if (attached && bgAnimation != null && tvAnimation != null) {
            val bgDrawable = SVGADrawable(bgAnimation)
            val tvDrawable = SVGADrawable(tvAnimation)
            // The old drawables are released before the new ones are installed, so each restart
            // replaces playback rather than adding to it.
            clearAnimations()
            playOn(bgSvga, bgDrawable)
            playOn(tvSvga, tvDrawable)
        }
    }

    fun clearAnimations() {
        releaseView(bgSvga)
        releaseView(tvSvga)
    }

    private fun playOn(view: SVGAImageView?, drawable: SVGADrawable) {
        view?.run {
            // The callback is removed while the drawable is swapped and c() is called, then set
            // again, so the binder is not called back in the middle of the swap.
            setCallback(null)
            setImageDrawable(drawable)
            c()
            setCallback(this@LiveEntranceBinder)
        }

    }

    private fun releaseView(view: SVGAImageView?) {
        view?.run {
            setCallback(null)
            // The callback is cleared first, so the binder is not called back while the view is
            // torn down and its drawable removed.
            f(true)
            setImageDrawable(null)
        }
    }

    fun pauseAnimations() {
        bgSvga?.d()
        tvSvga?.d()
    }

    /**
     * As the SVGA callback, c() rebuilds both drawables through startAnimation, which plays again
     * only while attached and while both resources exist.
     */
    override fun c() {
        startAnimation()
    }

    /**
     * d(), f() and onStep are left empty; only c() reacts.
     */
    override fun d() {
    }

    override fun f() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }

    class LiveEntranceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val desc: TextView by bindView(R.id.desc)
        val bgSvga: SVGAImageView by bindView(R.id.live_entrance_bg_svga)
        val tvSvga: SVGAImageView by bindView(R.id.live_entrance_tv_svga)
    }
}
