/*
 * Binds one row of the sing queue: seat label, singer avatar and name, song title, a progress
 * ring, a singing wave and, for room owners and admins, select and delete buttons. Rows are built
 * from Model, usually through the SeatSongItem constructor, with a progress value supplied by the
 * caller. Button taps report Model.id back through SingListener. The role checks are read from
 * RoomActionListener on every bind.
 */
package com.lorrenia.ktvlib.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.online.badge.setUserAvatar
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache

class MultiVoiceSingAdapter(
    private val granted: UserInfoAdvanceFragment.RoomActionListener,
    private val interaction: SingListener
) : com.quavarex.lego.e<MultiVoiceSingAdapter.SingViewHolder, MultiVoiceSingAdapter.Model>() {

    override fun f(parent: ViewGroup): SingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_multi_voice_sing_controller,
                parent,
                false
            )
        return SingViewHolder(view)
    }

    override fun f(
        holder: SingViewHolder,
        model: Model
    ) {

        var index = SeatItem.id2Index(model.seatId)
        // An id2Index result of 0 gets the host label, and any other index is shown as a numbered
        // seat.
        if (index == 0) {
            holder.txtIndex.text = ResourceUtils.getString(R.string.party_room_host)
        } else {
            holder.txtIndex.text = ResourceUtils.getFormattedString(R.string.party_room_no, index)
        }

        var userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(model.userId, model.userName)
        holder.avtAvatar.setUserAvatar(userInfo)
        holder.txtUsername.text = model.userName
        holder.txtSongname.text = model.songName

        // Progress -1 and any value from 100 up hide the ring; only 0 to 99 show it.
        if (model.progress == -1) {
            holder.rpbProgress.visibility = View.GONE
        } else if (model.progress < 100) {
            holder.rpbProgress.visibility = View.VISIBLE
            // The second argument is true only when the ring already shows a nonzero value below
            // the new one. For example, 30 then 60 gives true, while 0 then 60 or 80 then 60 gives
            // false. The ring's current value may come from whichever row last used this recycled
            // holder.
            holder.rpbProgress.setProgressInternal(
                model.progress,
                holder.rpbProgress.progress != 0 && holder.rpbProgress.progress < model.progress
            )
        } else {
            holder.rpbProgress.visibility = View.GONE
        }

        if (model.singing) {
            holder.csmSinging.start()
        } else {
            holder.csmSinging.hide()
        }

        if (granted.isOwner() || granted.isRoomAdminOnly() || granted.isAdmin3()) {
            holder.rpbProgress.setBackgroundResource(R.drawable.bg_multi_voice_item_pure_progress)
            // The buttons appear only for an entry that is not singing and has progress of exactly
            // -1 or 100. Progress 50 hides them, and so does 100 while singing.
            if ((model.progress == -1 || model.progress == 100) && !model.singing) {
                holder.imbSelect.visibility = View.VISIBLE
                holder.imbDelete.visibility = View.VISIBLE
            } else {
                holder.imbSelect.visibility = View.GONE
                holder.imbDelete.visibility = View.GONE
            }
            // The listeners are set again on every bind, so a recycled holder reports the id of
            // the model that is bound now.
            holder.imbSelect.setOnClickListener {
                interaction.onSelect(model.id)
            }
            holder.imbDelete.setOnClickListener {
                interaction.onDelete(model.id)
            }
        } else {
            holder.rpbProgress.background = null
            holder.imbSelect.visibility = View.GONE
            holder.imbDelete.visibility = View.GONE
        }
    }

    class SingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtIndex: TextView by bindView(R.id.txt_index)
        val avtAvatar: BadgeAvatarView by bindView(R.id.avt_avatar)
        val txtUsername: TextView by bindView(R.id.txt_username)
        val txtSongname: TextView by bindView(R.id.txt_songname)
        val rpbProgress: RoundProgressBar by bindView(R.id.rpb_progress)
        val csmSinging: MusicWaveBar by bindView(R.id.csm_singing)
        val imbSelect: ImageButton by bindView(R.id.imb_select)
        val imbDelete: ImageButton by bindView(R.id.imb_delete)
    }

    data class Model(
        val id: Int,
        val seatId: Int,
        val userId: Long,
        val userName: String?,
        val songName: String,
        var progress: Int,
        var singing: Boolean
    ) {
        /**
         * A null songName becomes an empty string, the given i becomes progress, and singing is
         * true only when status equals 2.
         */
        constructor(ssi: SeatSongItem, i: Int)
            : this(
            ssi.singId,
            ssi.seatId,
            ssi.userId,
            ssi.userName,
            ssi.songName ?: "",
            i,
            ssi.status == 2
        )
    }

    /**
     * Both callbacks receive Model.id, which the SeatSongItem constructor fills from singId.
     */
    interface SingListener {
        fun onSelect(i: Int)
        fun onDelete(i: Int)
    }
}
