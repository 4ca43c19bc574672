/*
 * Binds empty seats. Each holder shows a seat number one above its layout position and a default
 * avatar image, and passes clicks to the listener with the holder's current position and view.
 * Binding the eighth seat hands userViewMap to the listener, even though this adapter never adds
 * to that map.
 */
package com.lorrenia.ktvlib.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.IChatFragmentInterface
import com.lorrenia.quasato.ktv.bean.SeatInfo

class NoUserSeatAdapter(
        val listener: IChatFragmentInterface?,
        private val userViewMap: HashMap<Long, ViewGroup>
) : e<RecyclerView.ViewHolder, NoUserSeatAdapter.SeatModel>() {

    /**
     * Wraps an optional SeatInfo, which bindEmptySeat never reads.
     */
    class SeatModel {
        var seatInfo: SeatInfo? = null
    }

    /**
     * The parent must be non-null, because `!!` throws otherwise.
     */
    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createNoUserViewHolder(parent!!)
    }

    /**
     * A null model makes the cast to SeatModel throw.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: SeatModel?) {
        bindEmptySeat(holder as NoUserViewHolder, model as SeatModel)
    }

    fun createNoUserViewHolder(parent: ViewGroup): NoUserViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_multi_voice_seat_no_user, parent, false)
        return NoUserViewHolder(view)
    }

    fun bindEmptySeat(c: NoUserViewHolder, model: SeatModel) {
        val position = c.layoutPosition
        // Position 0 shows seat number 1 through the formatted string.
        c.numberView.text = ResourceUtils.getFormattedString(R.string.party_room_no, position + 1)
        c.headViewDelegate.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.bg_default_seat_normal_selector))
        c.backgroundFl.setOnClickListener { listener?.onSeatClick(c.layoutPosition, c.userView) }
        val number = position + 1
        // Number 8 means position 7, and the callback fires on every rebind of that seat.
        if (number == 8) {
            listener?.onSeatViewsReady(userViewMap)
        }
    }

    class NoUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView by bindView(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout by bindView(R.id.layout_multi_voice_rl_id)
        val headViewDelegate: ImageView by bindView(R.id.layout_multi_voice_head_civ_delegate)
        val backgroundFl: View by bindView(R.id.layout_multi_voice_fl_id)
    }

}
