/*
 * Renders room guide rows in a RecyclerView. One f override inflates item_ktv_room_guide into a
 * RoomGuideHolder, and the other casts the holder and binds a RoomBean through bindRoom. Each row
 * shows a circle-cropped cover, the room name, the current song and a formatted viewer count. A
 * tap on the row and a tap on the join button both go to the same RoomClickListener callback.
 */
package com.lorrenia.quasato.pay.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.ktv.bean.RoomBean

class RoomGuideAdapter(val listener: RoomClickListener) : e<RecyclerView.ViewHolder, RoomBean>() {
    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(viewGroup)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, modelObject: RoomBean) {
        // The cast throws ClassCastException if the holder was not built by inflateHolder.
        bindRoom(viewHolder as RoomGuideHolder, modelObject as RoomBean)
    }

    fun inflateHolder(viewGroup: ViewGroup): RoomGuideHolder {
        return RoomGuideHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_ktv_room_guide, viewGroup, false))
    }

    fun bindRoom(holder: RoomGuideHolder, room: RoomBean) {
        GlideApp.with(holder.itemView.context)
                .load(room.coverImage)
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder)
                .circleCrop()
                .dontAnimate()
                .into(holder.ivIcon)
        // A null name or song falls back to empty text, so a recycled row never keeps the previous
        // room's text.
        holder.tvName.text = room.name ?: ""
        holder.tvSongName.text = room.currentSongName ?: ""
        holder.tvOnLineCount.text = ResourceUtils.getString(R.string.party_room_viewer_number, room.onlineCount)
        // Both listeners are replaced on each bind, so a recycled row reports the room it
        // currently shows.
        holder.itemView.setOnClickListener {
            listener.onRoomClick(room)
        }
        holder.joinBtn.setOnClickListener {
            listener.onRoomClick(room)
        }
    }

    class RoomGuideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: EnhancedImageView by bindView(R.id.img_cover)
        val tvName: TextView by bindView(R.id.txt_title)
        val tvSongName: TextView by bindView(R.id.txt_primary)
        val tvOnLineCount: TextView by bindView(R.id.txt_summary)
        val joinBtn: TextView by bindView(R.id.btn_action)
    }

    interface RoomClickListener {
        fun onRoomClick(room: RoomBean)
    }
}
