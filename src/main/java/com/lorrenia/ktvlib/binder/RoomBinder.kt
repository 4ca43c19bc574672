/*
 * Binds RoomBean items into RecyclerView rows built from item_ktv_room, loading the rounded cover,
 * an optional border and a level badge through Glide, and logging an exposure event once per bean.
 * onBindViewHolder2 stores the item on the holder before anything else. The click handlers and
 * RoomLevelImageTarget read holder.room later, so a recycled row reports and shows the item it
 * currently holds. Subclasses can call super and then adjust the row's text.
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
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.binder.RoomBinder.RoomViewHolder
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * Glide target for the level badge that remembers which room the holder held when the load began.
 * If the row was rebound to another RoomBean before the image arrived, the identity check drops
 * the result so the badge never lands on the wrong room.
 */
private class RoomLevelImageTarget(private val holder: RoomViewHolder) : SimpleTarget<Drawable>() {
    private val room = holder.room

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (holder.room !== room) return
        holder.roomLevel.background = resource
        holder.roomLevel.visibility = View.VISIBLE
    }
}

open class RoomBinder<VH: RoomViewHolder>(
        private val context: Context,
        protected val clickListener: ActionCallback?,
        protected val longClickListener: LongClickCallback?
) : ItemViewBinder<RoomBean, VH>() {

    /**
     * Placeholder request built once per binder and passed as the thumbnail of every cover load,
     * so a row shows the rounded placeholder until its cover arrives.
     */
    private val imageRequest: GlideRequest<Drawable> = GlideApp.with(context)
            .load(R.drawable.ic_party_feed_item_place_holder)
            .transform(RoundedCorners(DensityUtils.dip2px(4f)))

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): VH {
        val view = inflater.inflate(R.layout.item_ktv_room, parent, false)
        val holder = RoomViewHolder(view)

        // The listeners read holder.room at click time instead of capturing an item, so they
        // report whatever is bound at that moment. A long click with no listener, or a null result
        // from it, returns false and is not consumed.
        view.setOnClickListener { clickListener?.onItemClick(view, holder.room) }
        view.setOnLongClickListener { longClickListener?.onItemLongClick(view, holder.room)
                ?: false }

        // Unchecked cast: only a plain RoomViewHolder is built here, so a subclass that binds a
        // narrower VH must create its own holder.
        return holder as VH
    }

    override fun onBindViewHolder2(holder: VH, item: RoomBean) {
        // Must be set before the level request below, because RoomLevelImageTarget captures
        // holder.room when it is constructed.
        holder.room = item
        GlideApp.with(context)
                .load(item.coverImage)
                .transform(RoundedCorners(DensityUtils.dip2px(4f)))
                .thumbnail(imageRequest)
                .into(holder.cover)
        // The badge and border are reset on every bind because holders are recycled. The badge
        // reappears only when level > 0 and its image loads, and the border only for a non-empty
        // borderImage. INVISIBLE keeps the border's layout space.
        holder.roomLevel.visibility = View.GONE
        holder.border.visibility = View.INVISIBLE
        item.borderImage?.let {
            if (it.isNotEmpty()) {
                holder.border.visibility = View.VISIBLE
                GlideApp.with(context).load(it).into(holder.border)
            }
        }
        holder.count.text = item.onlineCount.toString()
        holder.order.text = item.singerCount.toString()
        holder.title.text = item.name

        if (item.level > 0) {
            GlideApp.with(context)
                    .load(item.levelImage)
                    .into(RoomLevelImageTarget(holder))
        }

        holder.title.text = item.name.toString()

        // The check treats both null and false as not yet logged. The flag lives on the bean, so
        // each bean is logged once even when its row is rebound. The context must implement
        // LogParamsInterface, or the cast throws.
        if (item.isShowed != true) {
            (context as LogParamsInterface).apply {
                EventLogger.getInstance().logEvent(currentPageName, null, source2, mapOf("room_id" to item.id, "people" to item.onlineCount,
                        "queue" to item.singerCount))
            }
            item.isShowed = true
        }
        holder.index.text = item.index.toString()
    }

    /**
     * Each view property calls findViewById on every access instead of caching the view.
     */
    class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val roomLevel: ImageView
            get() = itemView.findViewById(R.id.img_room_level)

        val title: TextView
            get() = itemView.findViewById(R.id.txt_title)

        var room: RoomBean? = null

        val cover: ImageView
            get() = itemView.findViewById(R.id.img_cover)

        val count: TextView
            get() = itemView.findViewById(R.id.txt_count)

        val order: TextView
            get() = itemView.findViewById(R.id.txt_order)

        val border: ImageView
            get() = itemView.findViewById(R.id.img_cover_border)

        val index: TextView
            get() = itemView.findViewById(R.id.txt_index)
    }

}
