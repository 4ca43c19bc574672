/*
 * Shows a bottom sheet that lists the seats occupied by users, always preceded by one placeholder
 * seat whose seat id is -10. The list is built once from the constructor's seats in refreshSeats
 * and handed to GiftSelectAdapter. When a row is clicked, the adapter reports its position, the
 * seat is looked up in the adapter's current list, and both go to the listener. Because the
 * placeholder sits at index 0, positions passed on are offset by one from the filtered occupied
 * seats.
 */
package com.lorrenia.ktvlib.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.adapter.GiftSelectAdapter
import com.lorrenia.live.R
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

class GiftPathSelectUserDialog(
    context: Context,
    private val seats: List<SeatInfo>?
) : BottomSheetDialog(context) {

    /**
     * Set by the caller after construction; while it is null, clicks are ignored.
     */
    var listener: SeatSelectListener? = null

    private val recyclerView: RecyclerView by bindView(R.id.gift_path_select_user_recycle_view)

    private var adapter: GiftSelectAdapter? = null

    init {
        initViews()
    }

    private fun initViews() {
        window?.let {
            // A dim amount of zero leaves the screen behind the sheet undimmed.
            it.setDimAmount(0f)
        }
        // The content view is set before the bound recyclerView is used on the next lines.
        setContentView(R.layout.dialog_gift_path_select_user)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        adapter = GiftSelectAdapter(context, object : GiftSelectAdapter.OnSeatClickListener {
            override fun onSeatClick(position: Int) {

                // getOrNull drops clicks whose position is outside the adapter's current list
                // instead of throwing.
                adapter?.seats?.getOrNull(position)?.let { seatInfo ->
                    listener?.onSeatSelected(position, seatInfo)
                }
            }
        })
        recyclerView.adapter = adapter
        refreshSeats(seats)
    }

    /**
     * Example: input [A with user, B without user, C with user] gives [placeholder, A, C], so A is
     * at position 1. A null input gives only the placeholder.
     */
    private fun refreshSeats(list: List<SeatInfo>?) {
        val result = ArrayList<SeatInfo>()
        addEmptySeat(result)
        if (list != null) {
            for (seat in list) {
                if (seat.userInfo != null) {
                    result.add(seat)
                }
            }
        }
        adapter?.seats = result
        // The whole list is replaced, so a full refresh is used rather than item-level
        // notifications.
        adapter?.notifyDataSetChanged()
    }

    // Placeholder entry with a reserved seat id, always first in the list
    private fun addEmptySeat(result: ArrayList<SeatInfo>?) {
        // A null list is left untouched.
        result?.add(SeatInfo().apply {
            this.updateSeatItem(SeatItem().apply {
                this.seatId = -10
            })
        })
    }

    interface SeatSelectListener {
        fun onSeatSelected(position: Int, seat: SeatInfo)
    }
}
