/*
 * Binds the voice challenge entry card. Binding sets the description, a click opens the item's
 * link through DeepLinkHandler using the description view's context and logs a click event, and a
 * show event is logged once per item. The binder holds the SVGA view of the last attached holder,
 * builds a fresh drawable from AvatarResourceManager on each start, and clears it on detach. As
 * the view's SVGA callback, its c() calls startAnimation again, while pauseAnimation and
 * resumeAnimation let callers drive playback from outside.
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
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.feed.BasePartyFeedBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedVoiceChallengeEntrance
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import java.util.HashMap

/**
 * KTV Feed流声音挑战入口卡片Binder
 */
class VoiceChallengeBinder(val roomPage: String) : ItemViewBinder<PartyFeedVoiceChallengeEntrance, VoiceChallengeBinder.VoiceChallengeHolder>(), SVGACallback {

    private val containerType = "multi_deeplink_card"

    /**
     * Shared by every bound item: each attach replaces it, and every detach sets it to null.
     */
    private var svgaView: SVGAImageView? = null

    /**
     * Gates startAnimation and resumeAnimation; true only between an attach and the next detach.
     */
    private var attached: Boolean = false

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): VoiceChallengeHolder {
        val view = inflater.inflate(R.layout.item_party_feed_deeplink_voice_challenge_entrance, parent, false)
        return VoiceChallengeHolder(view)
    }

    override fun onBindViewHolder2(holder: VoiceChallengeHolder, item: PartyFeedVoiceChallengeEntrance) {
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

    private fun bindClick(holder: VoiceChallengeHolder, item: PartyFeedDeeplinkBean) {
        holder.itemView.setOnClickListener {
            // The context is taken from the description view, which belongs to the clicked holder.
            val context = holder.desc.context
            DeepLinkHandler.openUrl(context, item.link)
            val params = HashMap<String, Any?>()
            params["container_type"] = containerType
            params["index"] = item.posInList
            EventLogger.getInstance().logEvent(roomPage, "card", "", params)
        }
    }

    override fun onViewAttached(holder: VoiceChallengeHolder?) {
        super.onViewAttached(holder)
        attached = true
        svgaView = holder?.svgaView
        startAnimation()
    }

    override fun onViewDetached(holder: VoiceChallengeHolder?) {
        super.onViewDetached(holder)
        attached = false
        stopAnimation()
        svgaView = null
    }

    fun startAnimation() {
        val videoItem = AvatarResourceManager.voiceChallengeVideoItem
        // If the resource is not loaded yet, nothing changes, and a later attach or
        // resumeAnimation tries again.
        if (attached && videoItem != null) {
            val finalDrawable = SVGADrawable(videoItem)
            // The old drawable and callback are cleared first, and the callback is set only after
            // c() is called, so the binder is not called back while the new drawable is installed.
            stopAnimation()
            svgaView?.setCallback(null)
            svgaView?.setImageDrawable(finalDrawable)
            svgaView?.c()
            svgaView?.setCallback(this)
        }
    }

    fun stopAnimation() {
        // The callback is removed before teardown, so stopping the view does not call back into
        // this binder.
        svgaView?.setCallback(null)
        svgaView?.e()
        svgaView?.setImageDrawable(null)
    }

    fun pauseAnimation() {
        svgaView?.d()
    }

    fun resumeAnimation() {
        // Restarts only while attached and when svgaView?.f() does not return true; a null view
        // passes the check, but startAnimation then touches nothing.
        if (attached && svgaView?.f() != true) {
            startAnimation()
        }
    }

    /**
     * As the SVGA callback, c() restarts through startAnimation, which builds a new drawable each
     * time.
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

    class VoiceChallengeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val desc: TextView by bindView(R.id.desc)
        val svgaView: SVGAImageView by bindView(R.id.challenge_voice_svga)
    }
}
