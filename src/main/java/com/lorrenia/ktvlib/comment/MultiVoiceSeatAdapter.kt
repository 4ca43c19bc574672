/*
 * Binds one placeholder seat row per list position. Each row shows its 1-based seat number and a
 * default seat image, and passes taps to the fragment with the position and the row's user
 * container. The adapter keeps no seat data of its own. It hands the userViewMap it receives to
 * the fragment once position 7 is bound.
 */
package com.lorrenia.ktvlib.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.IChatFragmentInterface
import com.lorrenia.quasato.ktv.bean.SeatInfo

class MultiVoiceSeatAdapter(
    val fragment: IChatFragmentInterface?,
    private val userViewMap: HashMap<Long, ViewGroup?>
) : com.quavarex.lego.e<MultiVoiceSeatAdapter.SeatViewHolder, MultiVoiceSeatAdapter.SeatModel>() {
    override fun f(viewGroup: ViewGroup): SeatViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_multi_voice_seat_no_user, viewGroup, false)
        return SeatViewHolder(
            view
        )
    }

    override fun f(
        viewHolder: SeatViewHolder,
        model: SeatModel
    ) {
        // Seat numbers start at 1, so layoutPosition 0 shows seat 1 and position 7 shows seat 8.
        val number = viewHolder.layoutPosition + 1
        viewHolder.numberView.text = ResourceUtils.getFormattedString(R.string.party_room_no, number)
        viewHolder.headViewDelegate.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_default_seat_lock_selector))
        viewHolder.backgroundFl.setOnClickListener {
            // layoutPosition is read when the tap happens, not at bind time, so a row that has
            // moved reports its current position.
            fragment?.onSeatClick(viewHolder.layoutPosition, viewHolder.userView)
        }
        // Once the eighth seat is bound, hand the collected seat views to the fragment
        if (number == 8) {
            // This runs on every bind of position 7, so rebinding that row calls onSeatViewsReady
            // again.
            fragment?.onSeatViewsReady(userViewMap)
        }
    }

    class SeatModel {
        var seatInfo: SeatInfo? = null
    }

    class SeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView by bindView(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout by bindView(R.id.layout_multi_voice_rl_id)
        val headViewDelegate: ImageView by bindView(R.id.layout_multi_voice_head_civ_delegate)
        val backgroundFl: View by bindView(R.id.layout_multi_voice_fl_id)
    }
}
