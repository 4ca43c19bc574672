/*
 * Binds a room card in the party room feed: cover, optional border, online and singer counts,
 * title, level icon and index. bind resets the views a recycled holder may still carry, then
 * starts Glide loads for the cover, border and level icon. The holder keeps the bound room so the
 * click listeners set once in createHolder always act on the latest item. The level icon arrives
 * through LevelImageTarget, which the holder also tracks so a stale load can be cleared on rebind.
 * An exposure event is logged once per bean, using page data taken from the context.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * 派对房间卡片
 */

class RoomItemBinder<VH : RoomItemBinder.RoomHolder>(private val context: Context, protected val clickListener: ActionCallback?, protected val longClickListener: LongClickCallback?) : ItemViewBinder<RoomBean, VH>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): VH {
        return createHolder(inflater, group)
    }

    override fun onBindViewHolder2(holder: VH, t: RoomBean) {
        bind(holder, t)
    }

    /**
     * Built once per binder and reused as the thumbnail of every cover load, so the rounded
     * placeholder shows until the cover image is ready.
     */
    private val placeholderRequest: GlideRequest<Drawable> = GlideApp.with(context).load(R.drawable.ic_party_feed_item_place_holder).transform(RoundedCorners(DensityUtils.dip2px(4f)))

    protected open fun bind(holder: VH, item: RoomBean) {
        holder.room = item
        GlideApp.with(context)
                .load(item.coverImage)
                .transform(RoundedCorners(DensityUtils.dip2px(4f)))
                .thumbnail(placeholderRequest)
                .into(holder.coverView)

        // These resets come first because holders are recycled. The level icon becomes visible
        // only when its load finishes. INVISIBLE keeps the border's space in the layout, while
        // GONE on the level view removes it.
        holder.roomLevelView.visibility = View.GONE
        holder.borderView.visibility = View.INVISIBLE

        // A border is shown and loaded only when the room has a non-empty borderImage.
        if (!item.borderImage.isNullOrEmpty()) {
            holder.borderView.visibility = View.VISIBLE
            GlideApp.with(context).load(item.borderImage).into(holder.borderView)
        }

        holder.countView.text = item.onlineCount.toString()
        holder.orderView.text = item.singerCount.toString()
        holder.titleView.text = item.name

        // Clearing the previous target stops a level icon still loading for the holder's last room
        // from landing on this one. A room with level 0 starts no load, so its icon stays GONE.
        holder.levelTarget?.let { GlideApp.with(context).clear(it) }
        holder.levelTarget = null
        if (item.level > 0) {
            holder.levelTarget = GlideApp.with(context)
                    .load(item.levelImage)
                    .into(LevelImageTarget(holder))
        }
        holder.titleView.text = item.name.toString()
        // isShowed lives on the bean, so scrolling the same room back into view does not log its
        // exposure again. The context must implement LogParamsInterface, or this cast throws.
        if (!item.isShowed) {
            val s = context as LogParamsInterface
            EventLogger.getInstance().logEvent(s.currentPageName, null, s.source2, mapOf("room_id" to item.id, "people" to item.onlineCount, "queue" to item.singerCount))
            item.isShowed = true
        }

        holder.indexView.text = item.index.toString()
    }

    /**
     * The plain RoomHolder is cast to VH without a check, so a subclass that uses another holder
     * type must override this method. The listeners read holder.room when clicked, not when
     * created.
     */
    protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val view = inflater.inflate(R.layout.item_ktv_room_big, parent, false)
        val holder = RoomHolder(view) as VH
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(view, holder.room)
        }
        holder.itemView.setOnLongClickListener {
            // The long click is consumed only when the callback returns true. A missing callback
            // yields false.
            longClickListener?.onItemLongClick(view, holder.room) == true
        }
        return holder
    }

    /**
     * Plain view holder. room is written by bind and read by the click listeners. levelTarget
     * points to the pending level icon load, so bind can cancel it.
     */
    class RoomHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverView: ImageView by ViewFinder.bindView(this, R.id.img_cover)
        val countView: TextView by ViewFinder.bindView(this, R.id.txt_count)
        val orderView: TextView by ViewFinder.bindView(this, R.id.txt_order)

        val roomLevelView: ImageView by ViewFinder.bindView(this, R.id.img_room_level)
        val titleView: TextView by ViewFinder.bindView(this, R.id.txt_title)
        val borderView: ImageView by ViewFinder.bindView(this, R.id.img_cover_border)
        val indexView: TextView by ViewFinder.bindView(this, R.id.txt_index)
        var room: RoomBean? = null
        var levelTarget: LevelImageTarget? = null
    }

    /**
     * Sizes the icon as a square 1.4 times the title text size, e.g. 30px text gives 42px. The
     * view is shown only once the drawable arrives.
     */
    class LevelImageTarget(private val holder: RoomHolder) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val size = (holder.titleView.textSize * 1.4).toInt()
            resource.setBounds(0, 0, size, size)
            holder.roomLevelView.setImageDrawable(resource)
            holder.roomLevelView.visibility = View.VISIBLE
        }
    }
}
