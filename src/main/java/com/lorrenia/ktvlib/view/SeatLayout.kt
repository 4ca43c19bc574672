/*
 * Inflates a seat-picking panel into this RelativeLayout and binds its RecyclerView to a
 * SeatAdapter2 laid out as a four-column grid. Seat taps reported by the adapter go to
 * clickListener as a position and a SeatInfo. Assigning seatItem stores the list, hands it to the
 * adapter and refreshes the whole grid. The layout is inflated in init, before any lazily
 * looked-up child is read.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.SeatAdapter2
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

class SeatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Lazy, because the view only exists once initView has inflated the layout; the first read
     * caches whatever findViewById returns, so it must come after inflation.
     */
    private val recyclerViewProp = lazy { findViewById<RecyclerView>(R.id.multi_voice_choose_seat_recycle_view) }
    private val recyclerView by recyclerViewProp
    private val closeIVProp = lazy { findViewById<CircleImageView>(R.id.multi_voice_choose_seat_close_civ) }
    val closeIV by closeIVProp

    private var layoutManager: GridLayoutManager? = null
    private var adapter: SeatAdapter2? = null

    private var seatItems: ArrayList<SeatItem>? = null

    init {
        initView()
        visibility = View.VISIBLE
    }

    /**
     * The setter keeps the list, passes it to the adapter and refreshes all rows; the getter
     * returns that same stored reference.
     */
    var seatItem: ArrayList<SeatItem>?
        set(value) {
            this.seatItems = value
            adapter?.updateSeats(value)
            adapter?.notifyDataSetChanged()
        }
        get() = this.seatItems

    private fun getLayoutResId(): Int {
        return R.layout.layout_multi_voice_choose_seat
    }

    /**
     * Inflating with this as root attaches the layout's views directly to SeatLayout, which the
     * lazy lookups then find.
     */
    fun initView() {
        View.inflate(context, getLayoutResId(), this)
        layoutManager = GridLayoutManager(context, 4).also {
            adapter = SeatAdapter2(context, object : SeatAdapter2.OnSeatClickListener {
                override fun onSeatClick(position: Int, parent: ViewGroup, seatInfo: SeatInfo) {
                    // clickListener is read at tap time, so a listener assigned after construction
                    // still receives clicks; the adapter's parent argument is dropped.
                    clickListener?.onSeatClick(position, seatInfo)
                }
            })
            recyclerView.layoutManager = it
            recyclerView.adapter = adapter
        }
    }

    var clickListener: OnSeatClickListener? = null
    override fun onClick(view: View?) {

    }


    /**
     * Gets the tapped seat's adapter position and its SeatInfo.
     */
    interface OnSeatClickListener {
        fun onSeatClick(position: Int, seatItem: SeatInfo)
    }

}
