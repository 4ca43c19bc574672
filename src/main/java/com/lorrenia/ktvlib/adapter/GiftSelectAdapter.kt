/*
 * Lists seat entries as gift recipients, one row per SeatInfo in seats, and reports taps through
 * OnSeatClickListener with the row position. onBindViewHolder first resets every label, colour and
 * text on the recycled holder. It then fills the row either as the special all-guests entry or
 * from the seat's userInfo, using the two pendant helpers to take avatar decoration out of
 * UserInfoExtraBean. SeatViewHolder finds its views once per inflated row. Each view is nullable,
 * so a layout without one of the ids simply leaves that part unset. The seats list is read only at
 * bind time, so replacing it needs a notify call before the rows change.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.user.view.UserNameView

/**
 * 礼物赠送对象选择器
 */
class GiftSelectAdapter(
    private val context: Context,
    val listener: OnSeatClickListener? = null,
    var seats: List<SeatInfo>? = null
) :
    RecyclerView.Adapter<GiftSelectAdapter.SeatViewHolder>() {

    /**
     * Receives the adapter position of the tapped row; the adapter itself keeps no selection
     * state.
     */
    interface OnSeatClickListener {
        fun onSeatClick(position: Int)
    }

    /**
     * A null seats list counts as empty, so no rows are bound.
     */
    override fun getItemCount(): Int = seats?.size ?: 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_multi_voice_gift_path_select_item, parent, false)
        return SeatViewHolder(view)
    }


    /**
     * Every view is reset first because holders are recycled: a row that last showed an owner
     * badge or noble label would otherwise keep it when rebound to a seat whose user lacks them,
     * or to the all-guests entry.
     */
    override fun onBindViewHolder(holder: SeatViewHolder, position: Int) {
        holder.owner?.visibility = View.GONE
        holder.coOwner?.visibility = View.GONE
        holder.admin?.visibility = View.GONE
        holder.leadSinger?.visibility = View.GONE
        holder.name?.setTextColor(ResourceUtils.getColor(R.color.st_light_black))
        holder.name?.hasColorAnimation = false
        holder.name?.text = ""
        holder.seatText?.text = ""
        holder.nobleLabel?.visibility = View.GONE
        // seat id -10 is the "all seat guests" entry
        if (seats?.get(position)?.userInfo == null && (seats?.get(position)?.seatItem)?.seatId == -10) {
            holder.seatText?.text = ""
            holder.labelLayout?.visibility = View.GONE
            holder.name?.text = ResourceUtils.getString(R.string.party_all_seat_guests)
            holder.avatar?.setBadgeData(ResourceUtils.getDrawable(R.drawable.icon_all_seat_guests))
        } else {
            holder.labelLayout?.visibility = View.VISIBLE
            // A seat without userInfo that is not the all-guests entry keeps the blank row from
            // the reset, with labelLayout still shown.
            seats?.get(position)?.userInfo?.let { user ->
                val index = seats?.get(position)?.seatItem?.seatId?.let {
                    SeatAdapter.mapIndex(it)
                }

                // An index of -1 from SeatAdapter.mapIndex selects the host label, and any other
                // index is shown one-based, so an index of 0 formats party_room_no with 1. If
                // seatItem or seatId is null, index is null and so is the format argument.
                val seatNo = if (index != null && index == -1) {
                    ResourceUtils.getString(R.string.party_room_host)
                } else
                    ResourceUtils.getString(
                        R.string.party_room_no,
                        index?.plus(1)
                    )

                holder.seatText?.text = seatNo

                // Each role badge is decided on its own, so a user whose roles hold both the
                // Founder and Admin ids gets two badges; null roles hide all four.
                if (user.roles != null) {
                    holder.owner?.visibility =
                        if (user.roles.contains(KTVMemberRole.Founder.id)) View.VISIBLE else View.GONE
                    holder.coOwner?.visibility =
                        if (user.roles.contains(KTVMemberRole.CoFounder.id)) View.VISIBLE else View.GONE
                    holder.admin?.visibility =
                        if (user.roles.contains(KTVMemberRole.Admin.id)) View.VISIBLE else View.GONE
                    holder.leadSinger?.visibility =
                        if (user.roles.contains(KTVMemberRole.ContractSinger.id)) View.VISIBLE else View.GONE
                } else {
                    holder.owner?.visibility = View.GONE
                    holder.coOwner?.visibility = View.GONE
                    holder.admin?.visibility = View.GONE
                    holder.leadSinger?.visibility = View.GONE
                }

                holder.name?.text = user.nickName
                holder.level?.setUserInfo("", user.level, user.vipLevel)
                // Users without verifiedInfo are passed verification type 0.
                val verifyType = user.extraBean.verifiedInfo?.verifiedType ?: 0
                holder.avatar?.setBadgeDataFull(
                    user.profile_image,
                    verifyType,
                    getPendantUrl(user.extraBean),
                    getPendantType(user.extraBean)
                )
                //贵族标志
                if (!TextUtils.isEmpty(user.extraBean.nobelPrivilegeInfoId)) {
                    // The noble label appears only when the privilege id resolves through
                    // EffectManager to a model with a non-empty img path; otherwise it stays
                    // hidden from the reset above.
                    val nobleModel =
                        EffectManager.getInstance()
                            .getNobleById(user.extraBean.nobelPrivilegeInfoId)
                    if (nobleModel != null && !TextUtils.isEmpty(nobleModel.img)) {
                        val bitmap: Bitmap =
                            BitmapUtils2.decodeFileSampled(nobleModel.img, 2)
                        holder.nobleLabel?.background = BitmapDrawable(bitmap)
                        holder.nobleLabel?.visibility = View.VISIBLE
                    }
                } else {
                    holder.nobleLabel?.visibility = View.GONE
                }
            }
        }
        // The listener is set again on every bind and reports the position given to that bind
        // call.
        holder.root?.setOnClickListener {
            listener?.onSeatClick(position)
        }
    }

    /**
     * Returns the pendant type, or 0 when the extra bean, its portraitPendantInfo or the type is
     * null.
     */
    private fun getPendantType(extraBean: UserInfoExtraBean?): Int {
        return if (extraBean?.portraitPendantInfo != null
            && extraBean.portraitPendantInfo!!.type != null
        ) {
            extraBean.portraitPendantInfo!!.type!!
        } else {
            0
        }
    }

    /**
     * Follows the same null chain as getPendantType and returns an empty string when no pendant
     * URL is present.
     */
    private fun getPendantUrl(extraBean: UserInfoExtraBean?): String {
        return if (extraBean?.portraitPendantInfo != null
            && extraBean.portraitPendantInfo!!.url != null
        ) {
            extraBean.portraitPendantInfo!!.url!!
        } else {
            ""
        }
    }

    /**
     * Each view lookup runs once, when the holder is created, not on each bind.
     */
    class SeatViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val seatText: TextView? = itemView.findViewById(R.id.gift_select_user_seat_tv)
        val root: RelativeLayout? = itemView.findViewById(R.id.gift_select_user_root)
        val avatar: BadgeAvatarView? = itemView.findViewById(R.id.civ_avatar)
        val name: LinearGradientTextView? = itemView.findViewById(R.id.tv_name)
        val level: UserNameView? = itemView.findViewById(R.id.user_level)
        val owner: TextView? = itemView.findViewById(R.id.tv_owner)
        val coOwner: TextView? = itemView.findViewById(R.id.tv_co_owner)
        val admin: TextView? = itemView.findViewById(R.id.tv_admin)
        val leadSinger: TextView? = itemView.findViewById(R.id.tv_lead_singer)
        val nobleLabel: ImageView? = itemView.findViewById(R.id.iv_noble_label)
        val labelLayout: LinearLayout? = itemView.findViewById(R.id.label_ll)
    }
}
