/*
 * Binds occupied voice seats in a RecyclerView, showing each user's name, star count, avatar with
 * pendant, mute icon, speaking ripple and an optional SVGA emoji. A full bind runs bindSeatInfo
 * and then updateSpeakAnim, while a partial bind runs one or both of them depending on the
 * SeatUpdateType payloads. Each bound user's view is stored in userViewMap under its uid, and
 * binding the eighth position hands that map to the listener. Emojis are matched in
 * GiftManager.emojis and loaded from the emoji SVGA cache directory. The message's isPlayed flag
 * makes each one play only once, and its reference is cleared from the SeatInfo when playback
 * finishes.
 */
package com.lorrenia.ktvlib.comment

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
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
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.IChatFragmentInterface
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
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import org.jetbrains.anko.y
import org.jetbrains.anko.z

class HasUserSeatAdapter(
        val listener: IChatFragmentInterface?,
        private val userViewMap: HashMap<Long, ViewGroup>
) : e<RecyclerView.ViewHolder, SeatInfo>() {

    /**
     * Payload markers for partial binds: INFO rebinds the seat details, ANIM rebinds only the
     * speaking ripple, and ALL rebinds both.
     */
    enum class SeatUpdateType {
        ALL, INFO, ANIM
    }

    /**
     * The parent must be non-null, because `!!` throws otherwise.
     */
    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createHasUserViewHolder(parent!!)
    }

    /**
     * The casts expect a holder from createHasUserViewHolder and a non-null model; a null model
     * makes the cast throw.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: SeatInfo?) {
        bindSeat(holder as HasUserViewHolder, model as SeatInfo)
    }

    /**
     * Uses the same casts as the full bind and passes the payloads through unchanged.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: SeatInfo?, payloads: List<Any>?) {
        bindSeatPartial(holder as HasUserViewHolder, model as SeatInfo, payloads)
    }

    fun createHasUserViewHolder(parent: ViewGroup): HasUserViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_multi_voice_seat_has_user, parent, false)
        return HasUserViewHolder(view)
    }

    fun bindSeat(holder: HasUserViewHolder, model: SeatInfo) {
        bindSeatInfo(holder, model)
        updateSpeakAnim(holder, model)
    }

    fun bindSeatPartial(holder: HasUserViewHolder, model: SeatInfo, payloads: List<Any>?) {

        if (payloads == null || payloads.isEmpty()) {
            bindSeat(holder, model)
            return
        }

        // Payloads can hold several markers, so [INFO, ANIM] runs both steps, just as ALL does.
        if ((payloads.contains(SeatUpdateType.ALL) || payloads.contains(SeatUpdateType.INFO))) {
            bindSeatInfo(holder, model)
        }

        if (payloads.contains(SeatUpdateType.ALL) || payloads.contains(SeatUpdateType.ANIM)) {
            updateSpeakAnim(holder, model)
        }
    }

    /**
     * The ripple runs only when the seat has a user and the seat item is speaking. A null seatItem
     * leaves the ripple as it is.
     */
    private fun updateSpeakAnim(holder: HasUserViewHolder, model: SeatInfo) {
        model.seatItem?.let { seatItem ->
            seatItem.onlyUpdateSpeakAnim = false
            if (model.userInfo != null && seatItem.isOnSpeaking) {
                holder.ripView.visibility = View.VISIBLE
                // This guard stops repeated speaking updates from restarting a ripple that is
                // already running.
                if (!holder.ripView.isAnimRunning()) {
                    holder.ripView.startAnim()
                }
            } else {
                holder.ripView.stopAnim()
            }
        }
    }

    /**
     * Resets mute, an idle ripple and emoji to hidden and the default background first. Recycled
     * holders may carry another seat's state, and the later steps only turn things on.
     */
    private fun bindSeatInfo(c: HasUserViewHolder, info: SeatInfo) {
        val userInfo = info.userInfo
        val emojiMessageBean = info.emojiMessageBean
        val seatItem = info.seatItem
        val position = c.layoutPosition
        c.muteIv.visibility = View.GONE
        // A running ripple stays visible so that a rebind does not cut it off midway;
        // updateSpeakAnim then decides whether to stop it.
        if (!c.ripView.isAnimRunning()) {
            c.ripView.visibility = View.GONE
        }
        c.emojiView.visibility = View.GONE
        // The tag records which message this holder now shows, and is null when there is none. The
        // delayed fade in playEntityEmojiVideo checks it to detect a rebind.
        c.emojiView.setTag(R.id.layout_multi_voice_emoji_iv, emojiMessageBean)
        c.backgroundFl.setBackgroundResource(R.drawable.bg_multi_voice_full_circle_selector)
        bindMute(seatItem, c)
        bindUser(userInfo, c, position, seatItem)
        // Seats with no user or a uid of 0 or less are not recorded. A repeated uid overwrites its
        // earlier view with the latest one.
        val uid: Long = userInfo?.uid ?: 0
        if (uid > 0L) {
            userViewMap[uid] = c.userView
        }
        // Only position 7, the eighth seat, triggers the callback, and it fires again on every
        // rebind of that seat.
        if (position + 1 == 8) {
            listener?.onSeatViewsReady(userViewMap)
        }
        // The click reads layoutPosition when it happens, so it reports the holder's current
        // position rather than the one it was bound at.
        c.backgroundFl.setOnClickListener { listener?.onSeatClick(c.layoutPosition, c.userView) }
        showEmoji(emojiMessageBean, c, info)
    }

    /**
     * Plays the first emoji whose id matches the message. A null message, a null emoji list or no
     * match leaves the emoji view hidden.
     */
    private fun showEmoji(emojiMessageBean: EmojiMessageBean?, holder: HasUserViewHolder, info: SeatInfo) {
        val emojis = GiftManager.emojis
        if (emojiMessageBean == null || emojis == null) {
            return
        }
        for (emoji in emojis) {
            if (emoji.emojiId == emojiMessageBean.emojiId) {
                holder.emojiView.e()
                try {
                    val entity = emoji.clone() as EmojiInfoEntity
                    val filePath = entity.imageSvga
                    // Keeps the part after the first "/", so "emoji/a.svga" becomes the cache
                    // directory plus "a.svga". With no slash, indexOf gives -1, the index becomes
                    // 0 and the whole path is kept.
                    val index = filePath.indexOf("/") + 1
                    val subPath = filePath.substring(index)
                    val cacheFilePath = EmojiManager.getInstance().emojiSvgaDir + subPath
                    try {
                        // Exceptions thrown by the load call are swallowed, so a bad file leaves
                        // the emoji hidden.
                        SvgaFileLoader.loadSvgaFile(
                                cacheFilePath,
                                object : SVGAParser.c {
                                    override fun f(videoItem: SVGAVideoEntity) {
                                        if (emoji.type == 1) {
                                            playEntityEmojiVideo(videoItem, emoji, emojiMessageBean, holder, info)
                                        } else {
                                            playBeanEmojiVideo(videoItem, emojiMessageBean, holder, info)
                                        }
                                    }

                                    override fun f() {

                                    }
                                })
                    } catch (e: Exception) {
                    }
                    // Returns after the first match, so later emojis with the same id are ignored.
                    return
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    private fun bindUser(info: UserInfo?, c: HasUserViewHolder, position: Int, item: SeatItem?) {
        if (info != null) {
            bindUserInfo(c, info, item)
        }
    }

    private fun bindMute(item: SeatItem?, c: HasUserViewHolder) {
        if (item != null && item.seatStatus == 1) {
            c.muteIv.visibility = View.VISIBLE
            c.muteIv.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.mute_icon))
        }
    }

    /**
     * Posts the delayed fade for type 1 emojis onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The drawable is set before the isPlayed check. An already played message therefore gets the
     * video on the view, but the view stays hidden because bindSeatInfo hid it.
     */
    private fun playBeanEmojiVideo(videoItem: SVGAVideoEntity, emojiMessageBean: EmojiMessageBean, holder: HasUserViewHolder, info: SeatInfo) {
        val drawable = com.opensource.svgaplayer.SVGADrawable(videoItem)
        holder.emojiView.setImageDrawable(drawable)
        holder.emojiView.clearsAfterStop = true
        holder.emojiView.loops = 1
        if (emojiMessageBean.isPlayed) {
            return
        }
        emojiMessageBean.isPlayed = true
        holder.emojiView.c()
        holder.emojiView.visibility = View.VISIBLE
        holder.emojiView.setCallback(object : SVGACallback {
            override fun d() {

            }

            // Hides the view and drops the message from the SeatInfo, so a later bind does not
            // show it again.
            override fun c() {
                holder.emojiView.visibility = View.GONE
                info.emojiMessageBean = null
            }

            override fun f() {
            }

            override fun f(frame: Int, percentage: Double) {

            }
        })
    }

    /**
     * Unlike playBeanEmojiVideo, this returns before touching the view when the message was
     * already played. It also returns when the video's map has no entry for picIndex; for example,
     * picIndex 3 looks up the key "3".
     */
    private fun playEntityEmojiVideo(videoItem: SVGAVideoEntity, emoji: EmojiInfoEntity, emojiMessageBean: EmojiMessageBean, holder: HasUserViewHolder, info: SeatInfo) {
        if (emojiMessageBean.isPlayed) {
            return
        }
        val drawable = com.opensource.svgaplayer.SVGADrawable(videoItem)
        val map = videoItem.z()
        val key = emojiMessageBean.picIndex.toString()
        val value = map.get(key) ?: return
        holder.emojiView.setImageDrawable(drawable)
        holder.emojiView.clearsAfterStop = true
        holder.emojiView.loops = 1
        emojiMessageBean.isPlayed = true
        holder.emojiView.c()
        holder.emojiView.visibility = View.VISIBLE
        holder.emojiView.setCallback(object : SVGACallback {
            override fun d() {

            }

            override fun c() {
                val context = holder.itemView.context ?: return
                //type 1 keeps the picked frame on the seat for a while, then fades it out
                if (emoji.type == 1) {
                    val headImg = holder.emojiView
                    y.f(headImg, value)
                    val alpha = AnimationUtils.loadAnimation(context, R.anim.fade_out_emoji)
                    // This 500 ms setting overrides whatever duration the animation resource
                    // declares.
                    alpha.duration = 500
                    alpha.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            holder.emojiView.visibility = View.GONE
                            info.emojiMessageBean = null
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                    // Holds the picked image for 2000 ms, then fades over 500 ms, so the seat
                    // clears about 2.5 s after playback ends. If the holder has been rebound to
                    // another message in the meantime, the fade is skipped.
                    mainHandler.postDelayed(object : Runnable {
                        override fun run() {
                            if (holder.emojiView.getTag(R.id.layout_multi_voice_emoji_iv) === emojiMessageBean) {
                                holder.emojiView.startAnimation(alpha)
                            } else if (info.emojiMessageBean === emojiMessageBean) {
                                info.emojiMessageBean = null
                            }
                        }
                    }, 2000)
                } else {
                    holder.emojiView.visibility = View.GONE
                    info.emojiMessageBean = null
                }
            }

            override fun f() {
            }

            override fun f(frame: Int, percentage: Double) {

            }
        })
    }

    /**
     * Shows the info row and hides the seat number. With no pendant URL the background is the
     * circle selector; with a pendant it becomes transparent so the pendant can show.
     */
    private fun bindUserInfo(c: HasUserViewHolder, info: UserInfo, item: SeatItem?) {
        c.userInfoLL.visibility = View.VISIBLE
        c.numberView.visibility = View.GONE
        c.userName.text = info.nickName ?: ""
        c.starView.text = (item?.starLight).toString()
        try {

            if (TextUtils.isEmpty(getPendantUrl(info.extraBean))) {
                z.f(c.backgroundFl, ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_full_circle_selector))
            } else {
                z.f(c.backgroundFl, ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_full_circle_transparent))
            }

            c.headView.visibility = View.VISIBLE
            c.headView.setBadgeDataFull(info.profile_image, -1, getPendantUrl(info.extraBean), getPendantType(info.extraBean), getPendantSmallRes(info.extraBean))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            System.gc()
        }
    }

    /**
     * Returns "" when the extra bean or its pendant info is missing, which the TextUtils.isEmpty
     * check treats as having no pendant.
     */
    private fun getPendantUrl(userInfoExtraBean: UserInfoExtraBean?): String {
        userInfoExtraBean ?: return ""
        userInfoExtraBean.portraitPendantInfo ?: return ""
        return userInfoExtraBean.portraitPendantInfo?.url ?: ""
    }

    /**
     * Returns 0 when the extra bean or its pendant info is missing.
     */
    private fun getPendantType(userInfoExtraBean: UserInfoExtraBean?): Int {
        userInfoExtraBean ?: return 0
        userInfoExtraBean.portraitPendantInfo ?: return 0
        return userInfoExtraBean.portraitPendantInfo?.type ?: 0
    }

    /**
     * Returns null when the extra bean, the pendant info or its webpRes is missing.
     */
    private fun getPendantSmallRes(userInfoExtraBean: UserInfoExtraBean?): String? {
        userInfoExtraBean ?: return null
        userInfoExtraBean.portraitPendantInfo ?: return null
        userInfoExtraBean.portraitPendantInfo?.webpRes ?: return null
        return userInfoExtraBean.portraitPendantInfo?.webpRes!!.smallRes
    }

    /**
     * Holds the occupied-seat layout's views, found by id through bindView. The id of emojiView
     * also serves as the tag key used in bindSeatInfo.
     */
    class HasUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName: TextView by bindView(R.id.layout_multi_voice_item_user_name_tv_id)
        val starView: TextView by bindView(R.id.layout_multi_voice_item_star_tv)
        val numberView: TextView by bindView(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout by bindView(R.id.layout_multi_voice_rl_id)
        val userInfoLL: LinearLayout by bindView(R.id.layout_multi_voice_item_info_ll)
        val muteIv: ImageView by bindView(R.id.layout_multi_voice_item_mute_iv)
        val headView: BadgeAvatarView by bindView(R.id.layout_multi_voice_head_civ)
        val ripView: MultiVoiceSeatAnimView by bindView(R.id.unstable_loading_container)
        val backgroundFl: View by bindView(R.id.layout_multi_voice_fl_id)
        val emojiView: SVGAImageView by bindView(R.id.layout_multi_voice_emoji_iv)
    }

}
