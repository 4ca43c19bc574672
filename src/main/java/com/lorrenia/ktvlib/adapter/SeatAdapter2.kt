/*
 * Drives a grid of eight seats. The seat list is built once in init with seat ids 101–104 and
 * 201–204. Each incoming SeatItem is mapped back to a list index by seatIdToIndex, stored with its
 * user taken from UserInfoCache, and redrawn through notifyItemChanged. Binding resets the
 * recycled holder, then draws the seat number, a status-based placeholder or mute icon, and the
 * occupant's avatar with verification type and portrait pendant. It then wires a click that
 * reports index, root layout and SeatInfo to the optional listener.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import org.jetbrains.anko.backgroundDrawable

class SeatAdapter2(private val context: Context, private val listener: OnSeatClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag: String = "MultiVoiceChooseSeatAdapter"
    /**
     * Index i holds the seat whose id seatIdToIndex maps to i; init fills it during construction,
     * so the lazy list always holds eight entries before any bind.
     */
    private val seatInfo: ArrayList<SeatInfo> by lazy { ArrayList<SeatInfo>() }

    init {
        // i = 1..4 gives ids 101..104 and i = 5..8 gives 201..204, matching indices 0..7.
        for (i in 1..8) {
            if (i <= 4) seatInfo.add(SeatInfo(100 + i))
            else seatInfo.add(SeatInfo(200 + i - 4))
        }
    }

    companion object SeatIdHelper {

        /**
         * For example, 101 maps to 0, 104 to 3, 201 to 4 and 204 to 7. An id below 100 gives -100
         * and 100 gives -1, both negative, so updateSeat ignores them.
         */
        fun seatIdToIndex(seatId: Int): Int {
            return if (seatId in 100..200) {
                seatId - 100 - 1
            } else if (seatId in 201..204) {
                seatId - 200 + 4 - 1
            } else
                if (seatId <= 200)
                -100
            else
                seatId - 200 + 4 - 1

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSeatViewHolder(holder as SeatViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSeatViewHolder(parent, viewType)
    }

    fun updateSeat(seatItem: SeatItem) {
        val seatId = SeatIdHelper.seatIdToIndex(seatItem.seatId)
        // A negative index is skipped. Otherwise userInfo is replaced before updateSeatItem, and
        // only that one row is redrawn.
        if (seatId >= 0) {
            seatInfo[seatId].userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(seatItem.userId, seatItem.userName)
            seatInfo[seatId].updateSeatItem(seatItem)
            notifyItemChanged(seatId)
        }
    }

    fun updateSeats(seatItem: ArrayList<SeatItem>?) {
        // A null list does nothing. Items are applied in order, so when one seat appears twice,
        // the later item's user is the one left on the seat.
        seatItem ?: return
        seatItem.forEach {
            updateSeat(it)
        }
    }

    fun createSeatViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        return SeatViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_multi_voice_choose_seat_recycle_item, parent, false))
    }


    fun bindSeatViewHolder(holder: SeatViewHolder, position: Int) {
        val userInfo = seatInfo[position].userInfo
        val seatItem = seatInfo[position].seatItem
        // Holders are recycled, so the mute icon, seat image and circle background are reset before
        // any state for this seat is drawn.
        holder.muteIcon?.visibility = View.GONE
        holder.seatAvatar?.setImageDrawable(null)
        holder.circleLayout?.backgroundDrawable = ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_choose_seat_circle)
        // the seat status picks the placeholder image or shows the mute icon
        when (seatItem?.seatStatus) {
            0 -> {
                holder.seatAvatar?.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.bg_default_mute_gray))
            }
            1 -> {
                holder.muteIcon?.visibility = View.VISIBLE
                holder.muteIcon?.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.mute_icon))
            }
        }
        // Status 2 shows the locked placeholder; any other status, or a null seatItem, keeps the
        // reset state from above.
        when (seatItem?.seatStatus) {
            2 -> {
                holder.seatAvatar?.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.bg_default_mute_lock_gray))
            }
        }
        holder.seatNumText?.visibility = View.VISIBLE
        // The label counts from 1, so position 0 reads as seat 1.
        holder.seatNumText?.text = ResourceUtils.getFormattedString(R.string.party_room_no, position + 1)
        userInfo?.let {
            var verifiedType = 0
            // verifiedType stays 0 unless both verifiedInfo and its verifiedType are present.
            if (userInfo.extraBean.verifiedInfo != null && userInfo.extraBean.verifiedInfo.verifiedType != null) {
                verifiedType = userInfo.extraBean.verifiedInfo.verifiedType!!
            }

            // a portrait pendant gets a transparent circle behind it
            if (TextUtils.isEmpty(getPendantUrl(userInfo.extraBean))) {
                holder.circleLayout?.backgroundDrawable = ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_choose_seat_circle)
            } else {
                holder.circleLayout?.backgroundDrawable = ResourceUtils.getDrawable2(R.drawable.bg_multi_voice_full_circle_transparent)
            }
            holder.headAvatar?.setBadgeDataFull(userInfo.profile_image, verifiedType, getPendantUrl(userInfo.extraBean), getPendantType(userInfo.extraBean))
        }

        LogUtils.warn(tag, "===onBindViewHolder$userInfo   $position")

        // seatInfo[position] is read when the click happens, so the listener gets the seat's
        // current data; with a null listener the click does nothing.
        holder.seatItemContainer?.setOnClickListener {
            listener?.onSeatClick(position, holder.rootLayout as ViewGroup, seatInfo[position])
        }
    }

    /**
     * A missing extra bean or pendant info gives type 0, passed as is to setBadgeDataFull.
     */
    private fun getPendantType(userInfoExtraBean: UserInfoExtraBean?): Int {
        return userInfoExtraBean?.portraitPendantInfo?.type ?: 0
    }

    /**
     * A missing pendant gives an empty URL, which bindSeatViewHolder treats as no pendant when
     * picking the circle background.
     */
    private fun getPendantUrl(userInfoExtraBean: UserInfoExtraBean?): String {
        return userInfoExtraBean?.portraitPendantInfo?.url ?: ""
    }

    override fun getItemCount(): Int {
        return 8
    }

    /**
     * Each view is looked up once per holder; bindSeatViewHolder reaches them with safe calls, so
     * a view missing from the layout is simply not drawn.
     */
    class SeatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val seatItemContainer = itemView.findViewById<LinearLayout>(R.id.multi_voice_seat_item_ll)
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.layout_multi_voice_rl_id)
        val seatNumText = itemView.findViewById<TextView>(R.id.layout_multi_voice_item_seat_num_tv_id)
        val muteIcon = itemView.findViewById<ImageView>(R.id.layout_multi_voice_item_mute_iv)
        val headAvatar = itemView.findViewById<BadgeAvatarView>(R.id.layout_multi_voice_head_civ)
        val seatAvatar = itemView.findViewById<CircleImageView>(R.id.layout_multi_voice_seat_civ)
        val circleLayout = itemView.findViewById<FrameLayout>(R.id.layout_multi_voice_fl_id)
    }

    /**
     * index is the 0–7 list position, root is the holder's RelativeLayout, and info is the live
     * SeatInfo from the adapter's list.
     */
    public interface OnSeatClickListener {
        fun onSeatClick(index: Int, root: ViewGroup, info: SeatInfo)
    }
}
