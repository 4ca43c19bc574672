/*
 * Binds rows showing a family room's double-privilege offer: the title, online count, cover, and
 * either a live countdown or an open-privilege button. The two f overrides hand row creation and
 * binding to inflateViewHolder and bindFamily, and bindFamily ends by calling updateCountdown.
 * Each view holder owns at most one CountDownTimer, which updateCountdown cancels and replaces on
 * every bind. Taps on the open button go to the optional callback.
 */
package com.lorrenia.quasato.online.adapter

import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.badge.GiftUtils
import com.lorrenia.quasato.online.badge.RoundCornerTransformation
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege
import com.lorrenia.quasato.onlinelib.R

class FamilyPrivilegeAdapter(val callback: OnPrivilegeClickListener?) : e<RecyclerView.ViewHolder, KtvFamilyRoomPrivilege>() {

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: KtvFamilyRoomPrivilege) {
        // The holder must be a FamilyPrivilegeViewHolder, which holds as long as holders come only
        // from inflateViewHolder through the f override above.
        bindFamily(holder as FamilyPrivilegeViewHolder, item as KtvFamilyRoomPrivilege)
    }

    fun inflateViewHolder(viewGroup: ViewGroup): FamilyPrivilegeViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_ktv_room_privilege, viewGroup, false)
        return FamilyPrivilegeViewHolder(view)
    }

    fun bindFamily(vh: FamilyPrivilegeViewHolder, privilege: KtvFamilyRoomPrivilege) {
        // A privilege without a family is skipped, and nothing in the row is rebound.
        val family = privilege.family ?: return
        vh.tvFamilyName.text = privilege.doublePrivilegeTitle
        vh.tvFamilyOnlineNumber.text = ResourceUtils.getFormattedString(R.string.user_list_ktv_family_online_numbers, family.onlineCount.toString())
        // The radius is 6dp converted to pixels. In RTL layouts it moves from the first and last
        // arguments to the middle two, so the rounded corners are chosen by layout direction.
        val radius = DimenUtils.dpToPx(6f)
        val roundCornerTransformation = if (ResourceUtils.isLayoutRtl()) {
            RoundCornerTransformation(0f, radius.toFloat(), radius.toFloat(), 0f)
        } else {
            RoundCornerTransformation(radius.toFloat(), 0f, 0f, radius.toFloat())
        }
        // CenterCrop runs before the corner transform, so the rounding is applied to the cropped
        // image. The placeholder shows until the load finishes.
        GlideSdk.with(vh.itemView)
            .load(family.coverUrl)
            .dontAnimate()
            .placeholder(R.drawable.bg_online_user_list_family_cover_placeholder)
            .transform(CenterCrop(), roundCornerTransformation)
            .into(vh.ivFamilyCover)
        updateCountdown(vh, privilege)
        vh.tvOpenPrivilege.setChangeAlphaWhenPressed(0.5f)
        // The listener is reattached on each bind. With a null callback the tap does nothing.
        vh.tvOpenPrivilege.setOnClickListener { callback?.onPrivilegeClick() }
    }

    private fun updateCountdown(vh: FamilyPrivilegeViewHolder, privilege: KtvFamilyRoomPrivilege) {
        // Holders are reused, so the old timer is cancelled first. Otherwise a timer left from the
        // previous item would keep writing its countdown into this row.
        vh.countDownTimer?.cancel()
        vh.countDownTimer = null
        // Without an upper-limit status the timer stays cleared and the views are left as they
        // are.
        val privilegeStatus = privilege.upperLimitStatus ?: return
        // Both values use the elapsed-realtime clock, so wall-clock changes do not affect remain.
        // For example, an expiry 90,000 ms after now gives remain 90000.
        val remain = privilegeStatus.expiredElapsedTime - SystemClock.elapsedRealtime()
        if (privilegeStatus.needShowCountdown()) {
            vh.tvPrivilegeCountdown.visibility = View.VISIBLE
            vh.tvOpenPrivilege.visibility = View.GONE
            // The timer ticks once per second. With remain 90000, onTick receives about 90000,
            // 89000 and so on, and the text is refreshed each time until onFinish hides both
            // views.
            vh.countDownTimer = object : CountDownTimer(remain, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val countdownString = GiftUtils.formatCountdown(millisUntilFinished)
                    vh.tvPrivilegeCountdown.text = ResourceUtils.getFormattedString(
                        R.string.user_list_ktv_family_privilege_countdown,
                        countdownString
                    )
                }

                override fun onFinish() {
                    hideViews(vh)
                }
            }
        } else {
            vh.tvPrivilegeCountdown.visibility = View.GONE
            vh.tvOpenPrivilege.visibility = View.VISIBLE
            // The button is clickable only when the status reports that the user can open the
            // privilege. Otherwise it stays visible but disabled.
            vh.tvOpenPrivilege.isEnabled = privilege.upperLimitStatus?.isUserHasOpenPrivilege() ?: false
        }
        // Only the countdown branch creates a timer, so in the button branch this does nothing.
        vh.countDownTimer?.start()
        // This runs after either branch. An opening privilege whose expiry has already passed
        // hides both the countdown and the button.
        if (privilegeStatus.isPrivilegeOpening() && remain <= 0L) {
            hideViews(vh)
        }
    }

    interface OnPrivilegeClickListener {
        /**
         * 开通特权
         * */
        fun onPrivilegeClick()
    }

    private fun hideViews(vh: FamilyPrivilegeViewHolder) {
        vh.tvPrivilegeCountdown.visibility = View.GONE
        vh.tvOpenPrivilege.visibility = View.GONE
    }

    class FamilyPrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvFamilyName: TextView by bindView(R.id.family_name)

        val tvFamilyOnlineNumber: TextView by bindView(R.id.family_online_number)

        private val rootView: View by bindView(R.id.root_view)

        val ivFamilyCover: ImageView by bindView(R.id.family_cover)

        val tvOpenPrivilege: TextView by bindView(R.id.open_privilege)

        val tvPrivilegeCountdown: TextView by bindView(R.id.open_privilege_count_down)

        /**
         * Set and cancelled only by updateCountdown. It is null whenever the current item has no
         * countdown.
         */
        var countDownTimer: CountDownTimer? = null

    }

    companion object
}
