/*
 * A seat badge for one of two PK teams: an avatar with a team-coloured border and placeholder, a
 * seat number with rank-specific colour and background, and a flag image for the first two seats.
 * The child views are looked up by id from the layout inflated in init. bindSeat sets the whole
 * static look from team and seat number, while loadAvatar only replaces the avatar image.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.livelib.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class PkSeatView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    private val mSeatFlag by bindView<ImageView>(R.id.gift_seat_flag)
    private val mAvatar by bindView<AvatarView>(R.id.gift_seat_avatar)
    private val mSeatNum by bindView<TextView>(R.id.gift_seat_num)

    //座位队伍
    private var team = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.live_room_pk_seat_user, this, true)
    }

    /**
     * 绑定座位信息
     * [team] 为 1，或者 2
     */
    fun bindSeat(seatNumber: Int, team: Int) {
        this.team = team
        // A team other than 1 or 2 leaves the avatar's border and placeholder from any earlier
        // binding.
        when (this.team) {
            1 -> {
                mAvatar.setBorder(R.color.live_pk_seat_border_red, 1f)
                mAvatar.setAvatarResource(R.drawable.live_pk_seat_place_holder_red)
            }
            2 -> {
                mAvatar.setBorder(R.color.live_pk_seat_border_blue, 1f)
                mAvatar.setAvatarResource(R.drawable.live_pk_seat_place_holder_blue)
            }
        }
        mSeatNum.text = seatNumber.toString()
        // Seats above 3 or below 1 keep whatever colour, background and flag visibility an earlier
        // bind set, since no branch resets them; seat 3 hides the flag.
        when (seatNumber) {
            1 -> {
                mSeatNum.textColor = ResourceUtils.getColor(R.color.live_pk_seat_num_first)
                mSeatNum.backgroundResource = R.drawable.live_pk_seat_num_first_bg
                mSeatFlag.visibility = VISIBLE
                // Any team other than 2, including the initial -1, gets the red flag.
                if (this.team == 2) {
                    mSeatFlag.imageResource = R.drawable.live_pk_seat_first_flag_blue
                } else {
                    mSeatFlag.imageResource = R.drawable.live_pk_seat_first_flag_red
                }
            }
            2 -> {
                mSeatNum.textColor = ResourceUtils.getColor(R.color.live_pk_seat_num_second)
                mSeatNum.backgroundResource = R.drawable.live_pk_seat_num_second_bg
                mSeatFlag.visibility = VISIBLE
                if (this.team == 2) {
                    mSeatFlag.imageResource = R.drawable.live_pk_seat_second_flag_blue
                } else {
                    mSeatFlag.imageResource = R.drawable.live_pk_seat_second_flag_red
                }
            }
            3 -> {
                mSeatNum.textColor = ResourceUtils.getColor(R.color.live_pk_seat_num_third)
                mSeatNum.backgroundResource = R.drawable.live_pk_seat_num_third_bg
                mSeatFlag.visibility = GONE
            }
        }
    }

    /**
     * Passes the uri straight to the avatar view; no team or seat state is involved.
     */
    fun loadAvatar(uri: String?) {
        mAvatar.loadAvatar(uri)
    }
}
