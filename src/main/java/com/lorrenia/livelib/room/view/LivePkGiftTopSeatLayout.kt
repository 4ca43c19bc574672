/*
 * Lays out three PK seat views in a row, ordered and aligned by side. setSeatStyle picks the
 * gravity, mirrored for right-to-left layouts, then rebuilds the row through relayoutSeats.
 * setSeatUsers loads avatars into the seats in list order. No seats are added until setSeatStyle
 * is called.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.live.model.LiveUserModel

class LivePkGiftTopSeatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val SEAT_STYLE_LEFT = 1
        const val SEAT_STYLE_RIGHT = 2
    }

    private val seatFirst: PkSeatView by lazy { PkSeatView(context) }
    private val seatSecond: PkSeatView by lazy { PkSeatView(context) }
    private val seatThird: PkSeatView by lazy { PkSeatView(context) }

    /**
     * This default only matters to relayoutSeats, which runs solely from setSeatStyle.
     */
    private var seatStyle: Int = SEAT_STYLE_LEFT

    fun setSeatStyle(style: Int) {
        seatStyle = style
        // Any other style value leaves the gravity as it was, yet still relayouts with that value.
        when (style) {
            SEAT_STYLE_LEFT -> gravity = if (ResourceUtils.isLayoutRtl()) {
                    Gravity.END
            } else {
                    Gravity.START
            }
            SEAT_STYLE_RIGHT -> gravity = if (ResourceUtils.isLayoutRtl()) {
                    Gravity.START
            } else {
                    Gravity.END
            }
        }
        // Each call lays the same three lazy seat views out again in the new style's order.
        relayoutSeats()
    }

    private fun relayoutSeats() {
        val addList = ArrayList<PkSeatView>()
        seatFirst.bindSeat(1, seatStyle)
        addList.add(seatFirst)
        seatSecond.bindSeat(2, seatStyle)
        addList.add(seatSecond)
        seatThird.bindSeat(3, seatStyle)
        addList.add(seatThird)
        // With the left style the children are added as seat 3, seat 2, seat 1; with any other
        // style they are added from seat 1.
        if (seatStyle == SEAT_STYLE_LEFT) {
            addList.reverse()
        }
        // The seats of an earlier call are taken off first, as a view with a parent can't be
        // added again.
        removeAllViews()
        addList.forEach {
            addView(it)
        }
    }

    fun setSeatUsers(list: List<LiveUserModel>?) {
        // A null list changes nothing. Entries past the third are ignored, and a shorter list
        // leaves the remaining seats' avatars as they were.
        list?.forEachIndexed { index, user ->
            when (index) {
                0 -> seatFirst.loadAvatar(user.getProfileImage())
                1 -> seatSecond.loadAvatar(user.getProfileImage())
                2 -> seatThird.loadAvatar(user.getProfileImage())
                else -> {
                }
            }
        }
    }

}
