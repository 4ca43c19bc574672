/*
 * Shows a message row for a MessageMultiVoiceDeleteSongBean using a fixed, localized "seat song
 * deleted" text. Items without a seatSongItem are hidden. Otherwise the text comes from a string
 * resource and not from any field of the item. The TextView gets its touch handling once, at
 * holder creation, so every later bind relies on it.
 */
package com.lorrenia.ktvlib.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.KtvRoomFragment
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.online.badge.SpanTouchHandler
import com.lorrenia.quasato.online.bean.MessageMultiVoiceDeleteSongBean

class MultiVoiceDeleteSongBinder(partyBaseFragment: KtvRoomFragment)
    : ItemViewBinder<MessageMultiVoiceDeleteSongBean, MultiVoiceDeleteSongBinder.MultiVoiceDeleteSongHolder>() {

    private val fragment: KtvRoomFragment = partyBaseFragment

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): MultiVoiceDeleteSongHolder {
        val view = inflater.inflate(R.layout.item_multi_voice_delete_song, parent, false)
        return MultiVoiceDeleteSongHolder(view).apply {
            // SpanTouchHandler is set as the movement method so that spans in the text can react
            // to touches.
            tvText.movementMethod = SpanTouchHandler.getInstance()
        }
    }

    override fun onBindViewHolder2(holder: MultiVoiceDeleteSongHolder, item: MessageMultiVoiceDeleteSongBean) {
        // A missing seatSongItem hides the whole row. The else branch restores VISIBLE, because a
        // recycled holder may still be GONE from an earlier item.
        if (item.seatSongItem == null) {
            holder.itemView.visibility = View.GONE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE
        }

        // The same resource string is used for every item, so two rows differ only in whether they
        // are shown.
        val str = ResourceUtils.getString(R.string.ktv_multi_voice_seat_song_deleted)
        holder.tvText.text = str

    }

    class MultiVoiceDeleteSongHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView by bindView(R.id.tv_name)

        val vAvatar: CircleImageView by bindView(R.id.civ_avatar)

    }

}
