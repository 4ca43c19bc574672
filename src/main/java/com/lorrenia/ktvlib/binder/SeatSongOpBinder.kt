/*
 * Renders seat-song operation messages as one line of text: a user name carrying a span, an
 * operation label, and the quoted song name. The span type depends on whether the owning fragment
 * is a MultiVoiceBottomFragment. The user's UserInfo is stored as the TextView's tag so the shared
 * onLongClick handler can read it back. Messages without a seatSongItem are hidden rather than
 * removed.
 */
package com.lorrenia.ktvlib.binder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.KtvRoomFragment
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.ktvlib.helper.MultiVoiceSeatSpan
import com.lorrenia.ktvlib.helper.ProfileClickSpan
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.online.badge.SpanTouchHandler
import com.lorrenia.quasato.online.bean.MessageSeatSongOpBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.online.model.ItemInfo

/**
 * 点歌系列消息
 */
class SeatSongOpBinder(private val partyBaseFragment: KtvRoomFragment) :
        ItemViewBinder<MessageSeatSongOpBean, SeatSongOpBinder.SeatSongViewHolder>(),
        View.OnLongClickListener {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): SeatSongViewHolder {
        val view = inflater.inflate(R.layout.item_seat_song_op, parent, false)
        // Set once at creation; each bind only swaps the text, so the movement method stays in
        // place.
        return SeatSongViewHolder(view).apply {
            tvText.movementMethod = SpanTouchHandler.getInstance()
        }
    }

    override fun onBindViewHolder2(holder: SeatSongViewHolder, item: MessageSeatSongOpBean) {
        val seatSong = item.seatSongItem
        // Visibility is set in both branches because a recycled holder may come from a row in
        // either state.
        if (seatSong == null) {
            holder.itemView.visibility = View.GONE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE
        }

        val target = UserInfoCache.getInstance().getOrCreateUserInfo(seatSong.userId, seatSong.userName)

        val sb = SpannableStringBuilder()
        // The name is appended first into an empty builder, so the span covers 0 to nameLength.
        // For userName "Ann" that is 0..3; a null name appends nothing and gives an empty 0..0
        // span.
        val nameLength = seatSong.userName?.length ?: 0
        val span = if (partyBaseFragment is MultiVoiceBottomFragment) {
            MultiVoiceSeatSpan(partyBaseFragment, target)
        } else {
            ProfileClickSpan(partyBaseFragment.childFragmentManager, partyBaseFragment.advanceCallback, target)
        }
        sb.append(seatSong.userName ?: "")
        sb.setSpan(span, sb.length - nameLength, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        sb.append(" ")
        sb.append(getOpLabel(item))
        sb.append(" ")
        sb.append("\"")
        sb.append(seatSong.songName)
        sb.append("\"")

        holder.tvText.text = sb
        holder.tvText.tag = target
        holder.tvText.setOnLongClickListener(this)
    }

    /**
     * Op 5 maps to party_room_singing_finish, 6 to party_room_give_up_sing and 3 to
     * party_room_play_queued_up. Any other op yields an empty label, which leaves two spaces
     * between the name and the song.
     */
    private fun getOpLabel(bean: MessageSeatSongOpBean): String {
        var text = ""
        when (bean.op) {
            5 -> text = ResourceUtils.getString(R.string.party_room_singing_finish)
            6 -> text = ResourceUtils.getString(R.string.party_room_give_up_sing)
            3 -> text = ResourceUtils.getString(R.string.party_room_play_queued_up)
        }
        return text
    }

    /**
     * Reads the UserInfo stored in the tag at bind time and emits an ItemInfo through CacheManager
     * only when KtvRoomHelper.checkLoginAndRun returns false. Exceptions are printed and
     * swallowed, and any non-null view consumes the long click.
     */
    override fun onLongClick(v: View?): Boolean {
        if(v == null) return false
        try {
            (v.tag as? UserInfo)?.apply {
                if (!KtvRoomHelper.checkLoginAndRun(v.context)) {
                    CacheManager.getInstance().emit(ItemInfo(uid, nickName))
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Both views are looked up on each property access; this binder never reads vAvatar.
     */
    class SeatSongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vAvatar: CircleImageView
            get() = itemView.findViewById(R.id.civ_avatar)

        val tvText: TextView
            get() = itemView.findViewById(R.id.tv_name)

    }

}
