/*
 * Binds party KTV room feed items into card views inside a multitype RecyclerView list, and logs
 * one show event per item. onCreateViewHolder2 inflates the card. onBindViewHolder2 first resets
 * the optional badges, then shows at most one of these: the visited record, the turntable icon or
 * the label flag, and after that fills in the images, name and counts. onHolderBound checks where
 * the card sits on screen and reports the show only once, using the bean's logged flag as state
 * that lasts across recycled holders. Label backgrounds arrive through FlagBackgroundTarget, and
 * its Glide target is kept on the holder so the next bind can clear it.
 */
package com.lorrenia.ktvlib.binder.feed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean

/**
 * style picks the cover shadow (shown only for 1) and the queue icon (single-vocal only for 0).
 * page is passed straight to logShow. clickListener may be null, in which case clicks do nothing.
 */
class PartyRoomFeedBinder(
    private val style: Int,
    private val page: String,
    val clickListener: ActionCallback?
) : ItemViewBinder<PartyFeedRoomBean, PartyRoomFeedBinder.RoomCardHolder>() {

    /**
     * Used both as the card view's tag and as the container_type entry in the show event.
     */
    private val containerType = "room_card"

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RoomCardHolder {
        val view = inflater.inflate(R.layout.item_party_feed_ktv_room, parent, false)
        return RoomCardHolder(view)
    }

    /**
     * The test passes when the card's top is above the screen bottom or its bottom is above the
     * window bottom. For example, with top 1900, height 300 and a screen height of 1920, the event
     * is logged. logged is set before reporting, so rebinding the same bean never logs it twice.
     */
    override fun onHolderBound(holder: RoomCardHolder, item: PartyFeedRoomBean) {
        super.onHolderBound(holder, item)
        if (item.logged) return
        // getLocationInWindow writes x into index 0 and the top y into index 1.
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val top = location[1]
        if (top < DeviceUtils2.getScreenHeight() || top + height < DeviceUtils2.getWindowHeight()) {
            item.logged = true
            reportRoomShow(item)
        }
    }

    override fun onBindViewHolder2(holder: RoomCardHolder, item: PartyFeedRoomBean) {
        if (style != 1) {
            holder.coverShadow.visibility = View.GONE
        } else {
            holder.coverShadow.visibility = View.VISIBLE

        }
        holder.roomCard.tag = containerType
        // Holders are recycled, so badges left visible by an earlier item must be hidden before
        // this item chooses its own.
        hideExtraIcons(holder)
        val visitedRecord = item.visitedRecord
        // Priority order: a non-empty visited record beats an active turntable, and the turntable
        // beats the text label.
        if (visitedRecord != null && visitedRecord.isNotEmpty()) {
            holder.visitedContainer.visibility = View.VISIBLE
            GlideApp.with(holder.itemView.context).load(visitedRecord.icon).into(holder.ivVisited)
            holder.tvVisited.text = visitedRecord.title
        } else if (item.isPlayingTurntable && !TextUtils.isEmpty(item.turntableIcon)) {
            holder.turntableIcon.visibility = View.VISIBLE
            GlideApp.with(holder.itemView.context).load(item.turntableIcon).into(holder.turntableIcon)
        } else {
            bindLabel(item, holder)
        }
        if (TextUtils.isEmpty(item.borderImageUrl)) {
            holder.borer.visibility = View.GONE
        } else {
            holder.borer.visibility = View.VISIBLE
            GlideApp.with(holder.itemView.context).load(item.borderImageUrl).placeholder(0).into(holder.borer)
        }
        // An empty cover URL uses a local drawable without going through Glide.
        if (TextUtils.isEmpty(item.coverImageUrl)) {
            holder.roomCover.setImageResource(R.drawable.place_holder_ktv_room_cover)
        } else {
            GlideApp.with(holder.itemView.context)
                .load(item.coverImageUrl)
                .placeholder(R.drawable.ic_party_feed_item_place_holder)
                .into(holder.roomCover)
        }
        GlideApp.with(holder.itemView.context).load(item.levelImageUrl).into(holder.roomLevel)
        holder.roomName.text = item.roomName
        holder.onlineUsersCount.text = item.onlinePeopleCount.toString()
        // The listener is replaced on every bind so that a recycled holder reports its current
        // item.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(holder.itemView, item)
        }
        holder.voiceQueueCount.text = item.queueCount.toString()
        holder.voiceIcon.setBackgroundResource(if (style == 0) R.drawable.ic_party_feed_single_vocal_queue else R.drawable.ic_party_feed_multi_vocal_queue)
    }

    /**
     * Clearing the stored target cancels a label load still in flight, so a late bitmap from a
     * previous item cannot land on this holder's flag.
     */
    private fun hideExtraIcons(holder: RoomCardHolder) {
        GlideApp.with(holder.itemView.context).clear(holder.flagTarget)
        holder.visitedContainer.visibility = View.GONE
        holder.turntableIcon.visibility = View.GONE
        holder.roomFlagText.visibility = View.GONE
    }

    /**
     * room_index comes from bean.index while index comes from posInList. LogBypassBean adds its
     * entries to the same map before it is logged under the page.
     */
    private fun reportRoomShow(bean: PartyFeedRoomBean) {
        val map = HashMap<String, Any?>()
        map["room_id"] = bean.roomId
        map["room_index"] = bean.index
        map["people"] = bean.onlinePeopleCount
        map["container_type"] = containerType
        map["index"] = bean.posInList
        LogBypassBean(bean.rInfo, "room").putInto(map)
        EventLogger.getInstance().logShow(page, "room", "", map)
    }

    // Turns the loaded label image into a nine-patch background for the room flag.
    private class FlagBackgroundTarget(
        private val holder: RoomCardHolder, private val imageUrl: String?
    ) : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {


        /**
         * The bitmap is tagged with xxhigh density before it becomes a nine-patch, and that
         * density decides how the drawable is scaled.
         */
        override fun onResourceReady(
            resource: Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
        ) {
            resource.density = DisplayMetrics.DENSITY_XXHIGH
            holder.roomFlagText.background = NinePatchUtils.createDrawable(App.INSTANCE, resource, null)
        }

        /**
         * On failure the flag falls back to the purple background, and a disk-cache preload of the
         * same URL is started so later binds may find the image.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            GlideApp.with(App.INSTANCE).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).preload()
            holder.roomFlagText.setBackgroundResource(R.drawable.ic_party_feed_room_flag_purple)
        }
    }

    /**
     * An empty label blanks and hides the flag. Otherwise the mirrored image is used in RTL
     * layouts, and the image skips the memory cache, so each bind fetches it from disk or the
     * network.
     */
    private fun bindLabel(bean: PartyFeedRoomBean, holder: RoomCardHolder) {
        if (!TextUtils.isEmpty(bean.label)) {
            holder.roomFlagText.text = bean.label
            holder.roomFlagText.visibility = View.VISIBLE
            val url = if (ResourceUtils.isLayoutRtl()) bean.labelImgMirror else bean.labelImg
            // The target is stored so that hideExtraIcons can cancel it on the next bind.
            holder.flagTarget = GlideApp.with(holder.itemView.context).asBitmap().load(url).skipMemoryCache(true)
                .into(FlagBackgroundTarget(holder, url))
        } else {
            holder.roomFlagText.text = ""
            holder.roomFlagText.visibility = View.GONE
        }
    }

    /**
     * Each view is looked up lazily through bindView when first accessed.
     */
    class RoomCardHolder(view: View) : RecyclerView.ViewHolder(view) {

        val roomFlagText: TextView by bindView(R.id.room_flag_text)

        /**
         * Stays null until the first label load for this holder.
         */
        var flagTarget: com.bumptech.glide.request.target.Target<Bitmap>? = null

        val roomCover: ImageView by bindView(R.id.room_cover)

        val roomLevel: ImageView by bindView(R.id.room_level)

        val onlineUsersCount: TextView by bindView(R.id.online_users_count)

        val voiceQueueCount: TextView by bindView(R.id.party_room_voice_queue)

        val roomName: TextView by bindView(R.id.room_name)

        val borer: ImageView by bindView(R.id.room_border)

        val coverShadow: View by bindView(R.id.cover_shadow)

        val voiceIcon: View by bindView(R.id.party_room_voice_icon)

        val roomCard: View by bindView(R.id.room_card)

        val turntableIcon: ImageView by bindView(R.id.turntable_icon)

        val tvVisited: TextView by bindView(R.id.tv_visited)

        val ivVisited: ImageView by bindView(R.id.iv_visited)

        val visitedContainer: View by bindView(R.id.visited_container)
    }
}
