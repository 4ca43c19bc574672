/*
 * Static helpers that style one ranking row from a RankUserBean: the score icon and colour, the
 * "sent" tip and the follow button. Each helper chooses its case from showType strings or a
 * numeric scoreType, and bindFollow also reads the current user id and the room mode from
 * LiveRoomState. Every branch of bindSendTip and bindFollow sets visibility explicitly, so a
 * reused row view is reset on each bind.
 */
package com.lorrenia.livelib.rank

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.user.UserManager

interface RankItemStyler {

    object RankItemViews {

        @JvmStatic
        fun bindScore(styler: RankItemStyler, ivScoreIcon: ImageView, tvScore: TextView, bean: PartyRankingList.RankUserBean, showType: String, scoreType: Int) {
            // 0 gives the star icon, 1 the gold icon and 2 the diamond icon, each with a matching
            // text colour; any other value leaves the previous icon and colour on the views.
            when (scoreType) {
                0 -> {
                    ivScoreIcon.setImageResource(R.drawable.icon_star_light)
                    tvScore.setTextColor(ResourceUtils.getColor(R.color.live_room_star_rank_star))
                }
                1 -> {
                    ivScoreIcon.setImageResource(R.drawable.send_gold_icon)
                    tvScore.setTextColor(ResourceUtils.getColor(R.color.live_gold_text_color))
                }
                2 -> {
                    ivScoreIcon.setImageResource(R.drawable.live_rank_diamond_icon)
                    tvScore.setTextColor(ResourceUtils.getColor(R.color.live_diamond_text_color))
                }
            }
            // The score text is set whatever the scoreType.
            tvScore.text = bean.rankScore
        }

        @JvmStatic
        fun bindSendTip(styler: RankItemStyler, txtSendTip: TextView, showType: String) {
            // Only "diamonds_got" hides and clears the tip; "gifts_sent" and every other value
            // show the sent_profile text.
            when (showType) {
                "gifts_sent" -> {
                    txtSendTip.setText(R.string.sent_profile)
                    txtSendTip.visibility = View.VISIBLE
                }
                "diamonds_got" -> {
                    txtSendTip.text = ""
                    txtSendTip.visibility = View.GONE
                }
                else -> {
                    txtSendTip.setText(R.string.sent_profile)
                    txtSendTip.visibility = View.VISIBLE
                }
            }
        }

        @JvmStatic
        fun bindFollow(styler: RankItemStyler, txtFollow: TextView, bean: PartyRankingList.RankUserBean, showType: String) {
            // The button shows only when showType is neither of these values, the row is not the
            // current user, the room is in mode one and the user is not yet followed; every other
            // case hides it.
            if (showType == "diamonds_got" || showType == "gifts_sent") {
                txtFollow.visibility = View.GONE
            } else {
                if (bean.userInfo.userID == UserManager.currentUserId) {
                    txtFollow.visibility = View.GONE
                } else {
                    if (LiveRoomState.instance.isRoomModeOne) {
                        if (bean.userInfo.isFollowed) {
                            txtFollow.visibility = View.GONE
                        } else {
                            txtFollow.run {
                                text = ResourceUtils.getString(R.string.follow_new)
                                setTextColor(ResourceUtils.getColor(R.color.text_follow))
                                background = ResourceUtils.getDrawable(R.drawable.bg_follow_btw)
                                visibility = View.VISIBLE
                            }
                        }
                    } else {
                        txtFollow.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object
}
