/*
 * Binds the multi-voice entrance card. It shows the description and logs an exposure once per
 * bean. A click emits PlayOptions through CacheManager and logs the click. The binder also drives
 * a single SVGA animation with state it keeps itself, isAttached and svgaView, for the most
 * recently attached holder. Playback starts on attach, filling three dynamic image slots from
 * AvatarResourceManager, and is released on detach. As its own SVGACallback, the binder calls
 * playSvga again from c(), so the next avatar set is used. pauseSvga and resumeSvga are available
 * to the host.
 */
package com.lorrenia.ktvlib.binder.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.BasePartyFeedBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedMultiVoiceEntrance
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import com.lorrenia.quasato.online.model.PlayOptions

class PartyFeedMultiEntranceBinder(
    private var roomPage: String
) : com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder<PartyFeedMultiVoiceEntrance, PartyFeedMultiEntranceBinder.MultiEntranceHolder>(),
    SVGACallback {

    override fun onCreateViewHolder2(inflater: LayoutInflater, root: ViewGroup): MultiEntranceHolder {
        return MultiEntranceHolder(inflater.inflate(R.layout.item_party_feed_deeplink_multi_entrance, root, false))
    }

    /**
     * Any attach makes that holder's view the tracked one, replacing an earlier view without
     * releasing it.
     */
    override fun onViewAttached(holder: MultiEntranceHolder?) {
        super.onViewAttached(holder)
        isAttached = true
        svgaView = holder?.svgaView
        playSvga()
    }

    override fun onViewDetached(holder: MultiEntranceHolder?) {
        super.onViewDetached(holder)
        // A detach of a holder other than the tracked one is ignored, so only the current view
        // releases and clears the state.
        if (holder?.svgaView !== svgaView) {
            return
        }
        isAttached = false
        releaseSvga()
        svgaView = null
    }

    override fun onBindViewHolder2(holder: MultiEntranceHolder, item: PartyFeedMultiVoiceEntrance) {
        setClickListener(holder, item)

        holder.descView.text = item.desc
        // bean.logged makes repeated binds of the same bean log only once.
        logExposure(item)
    }

    fun getRoomPage(): String {
        return roomPage
    }

    class MultiEntranceHolder(root: View) : RecyclerView.ViewHolder(root) {
        val descView: TextView by binding(R.id.desc)
        val svgaView: SVGAImageView by binding(R.id.multi_voice_svga)
    }

    private var isAttached = false

    private var svgaView: SVGAImageView? = null

    private fun logExposure(bean: BasePartyFeedBean) {
        if (bean.logged) {
            return
        }
        bean.logged = true

        // The exposure carries the container type and the bean's list position, and LogBypassBean
        // adds the bean's rInfo.
        val params = HashMap<String, Any?>().apply {
            this["container_type"] = containerType
            this["index"] = bean.posInList
        }
        LogBypassBean(bean.rInfo, "card").putInto(params)
        EventLogger.getInstance().logShow(roomPage, "card", "", params)
    }


    private val containerType = "multi_deeplink_card"

    private fun setClickListener(holder: MultiEntranceHolder, bean: PartyFeedDeeplinkBean) {
        holder.itemView.setOnClickListener {
            // The click does not open a link: it emits PlayOptions(2, true) and logs a click with
            // the same container type and index as the exposure.
            CacheManager.getInstance().emit(PlayOptions(2, true))
            EventLogger.getInstance().logClick(getRoomPage(), "card", "", HashMap<String, Any>().apply {
                this["container_type"] = containerType
                this["index"] = bean.posInList
            })
        }
    }

    fun playSvga() {
        // Nothing happens until the video item is available and a view is attached.
        AvatarResourceManager.multiVoiceVideoItem?.let { videoItem ->
            if (isAttached) {
                val dynamicEntity = SVGADynamicEntity()
                AvatarResourceManager.nextMultiVoiceAvatar().let {
                    // Requires a non-null avatar set that passes areAllValid. Bitmaps 0 to 2 go to
                    // keys img_01 to img_03. Otherwise the current drawable stays.
                    if (it != null && it.areAllValid()) {
                        dynamicEntity.setDynamicImage(it.bitmaps!![0]!!, "img_01")
                        dynamicEntity.setDynamicImage(it.bitmaps!![1]!!, "img_02")
                        dynamicEntity.setDynamicImage(it.bitmaps!![2]!!, "img_03")
                        val drawable = SVGADrawable(videoItem, dynamicEntity)

                        // The old drawable is released, and the callback is detached while the
                        // drawable is swapped, before this binder is registered again.
                        releaseSvga()
                        svgaView?.setCallback(null)
                        svgaView?.setImageDrawable(drawable)

                        svgaView?.c()
                        svgaView?.setCallback(this)
                    }
                }

            }
        }
    }

    fun releaseSvga() {
        svgaView?.setCallback(null)
        svgaView?.e()
        svgaView?.setImageDrawable(null)
    }

    fun pauseSvga() {
        svgaView?.d()
    }

    fun resumeSvga() {
        // isRunning comes from the view's f() and is false when no view is tracked, so playback
        // restarts only while attached.
        val isRunning = svgaView?.f() ?: false
        if (isAttached && !isRunning) {
            playSvga()
        }
    }

    /**
     * Each c() callback starts playSvga again with the next avatar set.
     */
    override fun c() {
        playSvga()
    }

    override fun d() {
    }

    override fun f() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
