/*
 * Shows a fixed grid of eight voice-room seats, each bound by adapter position from an internal
 * SeatInfo list. Binding has two parts: the speaking animation and the seat content. PayloadType
 * payloads let callers refresh just one part. Content binding draws the seat status, empty-seat or
 * user views, and records each occupied seat's root layout by uid in a map that is reported to
 * SeatListener. It also plays a one-shot SVGA emoji looked up by id in GiftManager.emojis. The
 * lateinit context is set in createSeatHolder, so a holder must be created before any bind uses
 * it.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoItem
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.view.MultiVoiceSeatAnimView
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity
import com.lorrenia.live.module.emoji.manager.EmojiManager
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

/**
 * Seat clicks reach SeatListener through a listener set on each holder's frame layout; the onClick
 * override has an empty body.
 */
class SeatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Assigned from the parent view in createSeatHolder; reading it before the first holder is
     * created throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Main-looper handler that runs the delayed fade-out of entity emojis on the UI thread;
     * getHandler exposes the same instance.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The list is created on first access through getSeatInfo, and every bind step indexes it by
     * adapter position.
     */
    private val seatInfoLazy = lazy { arrayListOf<SeatInfo>() }
    private var listener: SeatListener? = null
    /**
     * Maps a user uid to the root layout of the seat holder showing that user; the same map
     * instance is passed to onEmojiMapChanged each time.
     */
    private val emojiViewMap = hashMapOf<Long, ViewGroup?>()

    companion object {
        // Maps a seat id to its list index; ids below 100 map to -100.
        fun mapIndex(index: Int): Int {
            // Worked values: 101 gives 0 and 104 gives 3 (index - 101); 201 gives 4 and 204 gives
            // 7 (index - 197); 50 gives -100.
            return if (100 > index || 200 < index) {
                if (200 < index) index - 200 + 4 - 1 else -100
            } else {
                index - 100 - 1
            }
        }
    }

    /**
     * ALL refreshes both parts, ANIM only the speaking animation, and INFO only the seat content.
     */
    enum class PayloadType {
        ALL, INFO, ANIM
    }

    interface SeatListener {
        fun onSeatClick(position: Int, container: ViewGroup?, seatInfo: SeatInfo)
        fun onEmojiMapChanged(emojiViewMap: HashMap<Long, ViewGroup?>)
    }

    /**
     * Every view is looked up as nullable, so a layout without one of these ids leaves that field
     * null, and each use through ?. does nothing.
     */
    class SeatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView? = itemView.findViewById(R.id.layout_multi_voice_item_user_name_tv_id)
        val rootLayout: RelativeLayout? = itemView.findViewById(R.id.layout_multi_voice_rl_id)
        val starText: TextView? = itemView.findViewById(R.id.layout_multi_voice_item_star_tv)
        val infoLayout: LinearLayout? = itemView.findViewById(R.id.layout_multi_voice_item_info_ll)
        val seatNumText: TextView? = itemView.findViewById(R.id.layout_multi_voice_item_seat_num_tv_id)
        val muteIcon: ImageView? = itemView.findViewById(R.id.layout_multi_voice_item_mute_iv)
        val avatarView: BadgeAvatarView? = itemView.findViewById(R.id.layout_multi_voice_head_civ)
        val animView: MultiVoiceSeatAnimView? = itemView.findViewById(R.id.unstable_loading_container)
        val frameLayout: View? = itemView.findViewById(R.id.layout_multi_voice_fl_id)
        val emojiView: SVGAImageView? = itemView.findViewById(R.id.layout_multi_voice_emoji_iv)
        val headDelegate: ImageView? = itemView.findViewById(R.id.layout_multi_voice_head_civ_delegate)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Positions 0 to 7 are used directly as indices into the seat list.
     */
    override fun getItemCount(): Int = 8

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createSeatHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindSeat(holder as SeatViewHolder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindSeatWithPayloads(holder as SeatViewHolder, position, payloads)
    }

    fun getHandler() = handler

    /**
     * viewType is ignored and every seat uses the same layout; the parent's context is stored
     * again on each creation.
     */
    fun createSeatHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        context = parent.context
        return SeatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_voice_seat_has_user, parent, false))
    }

    fun bindSeat(holder: SeatViewHolder, position: Int) {
        updateSpeakAnim(holder, position)
        updateSeatContent(holder, position)
    }

    /**
     * Empty payloads fall back to a full bind. Otherwise each part runs once per matching payload
     * type, so a list holding both ANIM and INFO refreshes both parts, the same as ALL.
     */
    fun bindSeatWithPayloads(holder: SeatViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) bindSeat(holder, position)
        if (payloads.contains(PayloadType.ALL) || payloads.contains(PayloadType.ANIM)) updateSpeakAnim(holder, position)
        if (payloads.contains(PayloadType.ALL) || payloads.contains(PayloadType.INFO)) updateSeatContent(holder, position)
    }

    private fun updateSpeakAnim(holder: SeatViewHolder, position: Int) {
        // A null seatItem leaves the animation untouched; otherwise onlyUpdateSpeakAnim is cleared
        // on every call.
        getSeatInfo()[position].seatItem?.also {
            it.onlyUpdateSpeakAnim = false
            // The animation runs only for an occupied seat with isSpeaking == 1; checking
            // isAnimRunning first avoids restarting it on every rebind.
            if (getSeatInfo()[position].userInfo != null && it.isSpeaking == 1) {
                holder.animView?.visibility = View.VISIBLE
                if (holder.animView?.isAnimRunning() != true)
                    holder.animView?.startAnim()
            } else {
                holder.animView?.stopAnim()
            }
        }
    }

    /**
     * Holders are recycled, so the mute icon, emoji view and background are reset to defaults
     * first; otherwise they would carry over from the seat the holder showed before.
     */
    private fun updateSeatContent(holder: SeatViewHolder, position: Int) {
        val seatInfo = getSeatInfo()[position]
        val userInfo = seatInfo.userInfo
        val emojiMessageBean = seatInfo.emojiMessageBean
        val seatItem = seatInfo.seatItem
        holder.muteIcon?.visibility = View.GONE
        // Uses the same condition as updateSpeakAnim, so an INFO-only refresh keeps a running
        // speak animation visible.
        if (userInfo == null || seatItem?.isSpeaking != 1) holder.animView?.visibility = View.GONE
        holder.emojiView?.visibility = View.GONE
        holder.frameLayout?.setBackgroundResource(R.drawable.bg_multi_voice_full_circle_selector)
        // Status 0 and 2 show different placeholder drawables in headDelegate, and 1 shows the
        // mute icon; a null or other status keeps the defaults set above.
        when (seatItem?.seatStatus) {
            0 -> {
                holder.headDelegate?.visibility = View.VISIBLE
                holder.headDelegate?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_default_seat_normal_selector))
            }
            1 -> {
                holder.muteIcon?.visibility = View.VISIBLE
                holder.muteIcon?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.mute_icon))
            }
            2 -> {
                holder.headDelegate?.visibility = View.VISIBLE
                holder.headDelegate?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_default_seat_lock_selector))
            }
        }
        // In an empty seat the avatar is INVISIBLE rather than GONE, so it keeps its space. The
        // seat label is 1-based, so position 0 shows seat 1.
        if (userInfo == null) {
            holder.avatarView?.visibility = View.INVISIBLE
            holder.headDelegate?.visibility = View.VISIBLE
            holder.infoLayout?.visibility = View.GONE
            holder.seatNumText?.visibility = View.VISIBLE
            holder.seatNumText?.text = ResourceUtils.getFormattedString(R.string.party_room_no, position + 1)
        } else {
            // This runs after the status branch, so an occupied seat hides headDelegate even when
            // status 0 or 2 made it visible.
            holder.headDelegate?.visibility = View.INVISIBLE
            bindUser(holder, userInfo, seatItem)
        }

        if (userInfo != null && userInfo.uid > 0) {
            emojiViewMap[userInfo.uid] = holder.rootLayout
        }
        // True only when binding position 7, the last of the eight. Rebinds limited to other
        // positions do not notify the listener.
        if (position + 1 == itemCount) {
            listener?.onEmojiMapChanged(emojiViewMap)
        }

        // The listener is attached only once per holder. It reads the holder's current position
        // and seatInfo on each click, so it stays correct after the holder is rebound.
        if (holder.frameLayout?.hasOnClickListeners() == false) {
            holder.frameLayout?.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) listener?.onSeatClick(pos, holder.rootLayout, getSeatInfo()[pos])
            }
        }


        // Only the first emoji resource whose id matches is used; the return inside the loop then
        // ends updateSeatContent, which is safe because the emoji is its last step.
        emojiMessageBean?.let { bean ->
            GiftManager.emojis?.forEach { resource ->
                if (resource.emojiId == bean.emojiId) {
                    holder.emojiView?.stopAnimation()
                    try {
                        val entity = resource.clone() as EmojiInfoEntity
                        // Keeps the text after the first slash, so "dir/x.svga" gives "x.svga";
                        // with no slash indexOf returns -1 and the whole string is kept.
                        val svgaName = entity.imageSvga.substring(entity.imageSvga.indexOf("/") + 1)
                        val svgaPath = EmojiManager.getInstance().basePath + svgaName

                        context ?: return
                        try {
                            // The resource type picks the player: type 1 uses playEntityEmoji.
                            // onError does nothing, so the emoji view stays GONE from the reset
                            // above.
                            SvgaFileLoader.loadSvgaFile(svgaPath, object : SVGAParser.ParseCompletion {
                                override fun onComplete(videoItem: SVGAVideoItem) {
                                    if (resource.type == 1) playEntityEmoji(videoItem, resource, bean, holder, seatInfo)
                                    else playEmoji(videoItem, bean, holder, seatInfo)
                                }

                                override fun onError() {
                                }
                            })
                        } catch (ignore: Exception) {
                        }

                    } catch (e: CloneNotSupportedException) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        }
    }

    /**
     * Returns without showing anything when the video has no image under the key
     * picIndex.toString(). The drawable and loop count are set before the isPlayed check, so a
     * rebind with the same bean reattaches the drawable but does not replay it.
     */
    private fun playEntityEmoji(videoItem: SVGAVideoItem, entity: EmojiInfoEntity, bean: EmojiMessageBean, holder: SeatViewHolder, seatInfo: SeatInfo) {
        val drawable = SVGADrawable(videoItem)
        val bitmap = videoItem.images[bean.picIndex.toString()] as Bitmap?
        bitmap ?: return
        holder.emojiView?.setImageDrawable(drawable)
        holder.emojiView?.clearsAfterStop = true
        // Together with clearsAfterStop, a single loop makes the emoji play once and clear when it
        // stops.
        holder.emojiView?.loops = 1
        if (bean.isPlayed) return
        // The flag lives on the shared bean, so the emoji plays once no matter how often the seat
        // is rebound.
        bean.isPlayed = true
        holder.emojiView?.startAnimation()
        holder.emojiView?.visibility = View.VISIBLE
        holder.emojiView?.callback = object : SVGACallback {
            override fun onFinished() {
                context ?: return
                if (entity.type != 1) {
                    holder.emojiView?.visibility = View.GONE
                    seatInfo.emojiMessageBean = null
                } else {
                    // Shows the still bitmap after the animation ends. The fade starts 2000 ms
                    // later and lasts 500 ms, so the emoji disappears about 2500 ms after
                    // finishing.
                    holder.emojiView?.setImageBitmap(bitmap)
                    val alphaAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out_emoji)
                    // Overrides whatever duration the fade_out_emoji resource defines.
                    alphaAnim.duration = 500
                    alphaAnim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {

                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            holder.emojiView?.visibility = View.GONE
                            // Clearing the bean stops later binds of this seat from finding an
                            // emoji to show.
                            seatInfo.emojiMessageBean = null
                        }

                        override fun onAnimationStart(animation: Animation?) {

                        }
                    })
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            holder.emojiView?.startAnimation(alphaAnim)
                        }
                    }, 2000L)
                }
            }

            override fun onPause() {

            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        }
    }

    /**
     * Plays the emoji once, then hides the view and clears the bean so it is not shown again;
     * isPlayed blocks replays on rebind.
     */
    private fun playEmoji(videoItem: SVGAVideoItem, bean: EmojiMessageBean, holder: SeatViewHolder, seatInfo: SeatInfo) {
        val drawable = SVGADrawable(videoItem)
        holder.emojiView?.setImageDrawable(drawable)
        holder.emojiView?.clearsAfterStop = true
        holder.emojiView?.loops = 1
        if (bean.isPlayed) return
        bean.isPlayed = true
        holder.emojiView?.startAnimation()
        holder.emojiView?.visibility = View.VISIBLE
        holder.emojiView?.callback = object : SVGACallback {
            override fun onFinished() {
                context ?: return
                holder.emojiView?.visibility = View.GONE
                seatInfo.emojiMessageBean = null
            }

            override fun onPause() {

            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        }
    }

    /**
     * A null seat item makes the star text read "null", because string templates print null.
     */
    private fun bindUser(holder: SeatViewHolder, info: UserInfo, item: SeatItem?) {
        holder.infoLayout?.visibility = View.VISIBLE
        holder.seatNumText?.visibility = View.GONE
        holder.nameText?.text = info.nickName ?: ""
        holder.starText?.text = "${item?.starLight}"
        try {
            // With no pendant url the seat gets the circle selector background, and with a pendant
            // it gets the transparent variant.
            if (android.text.TextUtils.isEmpty(getPendantUrl(info.extraBean))) {
                holder.frameLayout?.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multi_voice_full_circle_selector))
            } else {
                holder.frameLayout?.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multi_voice_full_circle_transparent))
            }
            holder.avatarView?.visibility = View.VISIBLE
            holder.avatarView?.setBadgeDataFull(info.profile_image, -1, getPendantUrl(info.extraBean), getPendantType(info.extraBean))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (o: OutOfMemoryError) {
            o.printStackTrace()
            System.gc()
        }
    }

    /**
     * Returns 0 when there is no extra bean, pendant info or type.
     */
    private fun getPendantType(bean: UserInfoExtraBean?) = if (bean?.portraitPendantInfo == null || bean.portraitPendantInfo.type == null) 0
    else bean.portraitPendantInfo.type

    /**
     * Returns an empty string when any link is missing, which the isEmpty check in bindUser treats
     * as no pendant.
     */
    private fun getPendantUrl(bean: UserInfoExtraBean?) = if (bean?.portraitPendantInfo == null || bean.portraitPendantInfo.url == null) ""
    else bean.portraitPendantInfo.url

    private fun getSeatInfo(): ArrayList<SeatInfo> = seatInfoLazy.value
}
