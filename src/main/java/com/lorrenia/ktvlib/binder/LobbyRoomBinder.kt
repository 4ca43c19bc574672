/*
 * Binds a RoomBean to a lobby room card: cover, border, guardian avatar, mission badge, counts,
 * title, current song and level icon. It also logs a show event once per bean. Click and
 * long-click listeners are set once in onCreateViewHolder2 and read holder.room, which each bind
 * updates. Holders are recycled, so each optional view is reset or set on every bind to keep the
 * previous item's state off the card. The context must implement LogParamsInterface.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * 大厅房间的 Binder
 */
open class LobbyRoomBinder<VH : LobbyRoomBinder.LobbyRoomViewHolder> @JvmOverloads constructor(private val context: Context, protected val clickListener: ActionCallback?, protected val longClickListener: LongClickCallback? = null) : ItemViewBinder<RoomBean, VH>() {
    /**
     * Built once and reused as the thumbnail of every cover load, so the rounded placeholder shows
     * until the real cover arrives.
     */
    private val coverRequest: GlideRequest<Drawable>

    init {
        coverRequest = GlideApp.with(context).load(R.drawable.place_holder_ktv_room_cover).transform(RoundedCorners(DensityUtils.dip2px(4f)))
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): VH {
        val itemView = inflater.inflate(R.layout.item_ktv_lobby_room, parent, false)
        // The holder built here is always a plain LobbyRoomViewHolder, cast to VH.
        val holder = LobbyRoomViewHolder(itemView)
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(it, holder.room)
        }
        holder.itemView.setOnLongClickListener {
            // With no long-click listener this returns false, so the event is not consumed.
            longClickListener?.onItemLongClick(itemView, holder.room) ?: false
        }
        return holder as VH
    }

    override fun onBindViewHolder2(holder: VH, item: RoomBean) {
        holder.room = item
        GlideApp.with(context)
                .load(item.coverImage)
                .transform(RoundedCorners(DensityUtils.dip2px(4f)))
                .thumbnail(coverRequest)
                .into(holder.cover)

        // Both views are hidden first, and the steps below show them again only when the item
        // calls for it.
        holder.roomLevel.visibility = View.GONE
        holder.border.visibility = View.INVISIBLE

        // A null or empty borderImage leaves the border INVISIBLE, so it still takes up layout
        // space.
        item.borderImage.let {
            if (!it.isNullOrEmpty()) {
                holder.border.visibility = View.VISIBLE
                GlideApp.with(context)
                        .load(it)
                        .into(holder.border)
            }
        }

        //展示神侍高级特权
        item.guardian?.takeIf { CollectionUtils.isNullOrEmpty(it.angels).not() }?.let {
            // The guardian area appears only when there is at least one angel, showing the first
            // angel's avatar cropped to a circle. Otherwise the run branch hides it.
            holder.guardian.visibility = View.VISIBLE
            var imageHeadBuilder = GlideApp.with(context)
                    .load(it.angels!![0].avatar)
                    .circleCrop()
            imageHeadBuilder.into(holder.avatar)
        } ?: run {
            holder.guardian.visibility = View.INVISIBLE
        }

        // A roomMode of 1 shows the multi-voice indicator, and any other value hides it.
        holder.roomMultiVoice.visibility = (if (item.roomMode == 1) View.VISIBLE else View.GONE)

        GlideApp.with(context)
                .load(R.drawable.bg_ktv_cover_shadow)
                .transform(RoundedCorners(DensityUtils.dip2px(4f)))
                .into(holder.coverShadow)
        item.mission.let {
            // The badge shows only when isVisibleAt(1) returns true. A null mission or a false
            // result hides it.
            if (it?.isVisibleAt(1) == true) {
                holder.mission.visibility = View.VISIBLE
                GlideApp.with(context)
                        .load(it!!.badge)
                        .into(holder.mission)
            } else {
                holder.mission.visibility = View.INVISIBLE
            }
        }
        holder.count.text = item.onlineCount.toString()
        holder.order.text = item.singerCount.toString()
        holder.title.text = item.name

        if (!TextUtils.isEmpty(item.currentSongName)) {
            holder.txtSong.visibility = View.VISIBLE
            holder.txtSong.text = item.currentSongName
        } else {
            holder.txtSong.visibility = View.INVISIBLE
        }

        // Any level icon load still pending from the holder's previous item is cancelled first.
        GlideApp.with(context).clear(holder.levelTarget)
        // Set to null so that a room with level 0 leaves no target to clear on the next bind.
        holder.levelTarget = null
        // roomLevel stays GONE from the reset above until LevelIconTarget receives the image and
        // shows it.
        if (item.level > 0) {
            holder.levelTarget = GlideApp.with(context).load(item.levelImage).into(LevelIconTarget(holder))
        }

        holder.title.text = item.name.toString()
        // The isShowed flag on the bean keeps the show event to once per RoomBean instance,
        // however often it is rebound. The cast throws if the context does not implement
        // LogParamsInterface.
        if (!item.isShowed) {
            val logParams = context as LogParamsInterface
            EventLogger.getInstance().logShow(logParams.currentPageName, null, logParams.source2
                    , mapOf("room_id" to item.id, "people" to item.onlineCount, "queue" to item.singerCount))
            item.isShowed = true
        }
    }

    /**
     * The view fields are looked up by id through bindView. room and levelTarget hold the per-bind
     * state that the listeners and the next bind read.
     */
    open class LobbyRoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView by bindView(R.id.img_cover)

        val coverShadow: ImageView by bindView(R.id.img_cover_shadow)

        val guardian: View by bindView(R.id.lyt_guardian)

        val avatar: ImageView by bindView(R.id.img_avatar)

        val mission: ImageView by bindView(R.id.img_mission)

        val count: TextView by bindView(R.id.txt_count)

        val order: TextView by bindView(R.id.txt_order)

        val roomLevel: ImageView by bindView(R.id.img_room_level)

        val title: TextView by bindView(R.id.txt_title)

        val border: ImageView by bindView(R.id.img_cover_border)

        val txtSong: TextView by bindView(R.id.txt_song)

        val roomMultiVoice: LinearLayout by bindView(R.id.img_room_multi_voice_mode_ll)

        var room: RoomBean? = null

        var levelTarget: Target<*>? = null
    }
}
