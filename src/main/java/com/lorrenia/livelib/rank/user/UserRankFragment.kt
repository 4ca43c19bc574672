/*
 * Shows a user ranking list built from a numeric user id plus a rank type and time passed as
 * fragment arguments. newInstance stores them in a Bundle, onCreate reads them back with 0 and
 * empty-string defaults, and buildPresenter hands them to a UserRankPresenter. toUserInfo replaces
 * the profile of a ranked user who is the current guardian's first angel, and getRankType picks
 * the key prefix from the time value.
 */
package com.lorrenia.livelib.rank.user

import android.os.Bundle
import android.text.TextUtils
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.livelib.rank.LiveRankFragment
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class UserRankFragment : LiveRankFragment<BaseUserRankPresenter, UserRankView>(), UserRankView {
    override fun createPresenter(): BaseUserRankPresenter {
        return buildPresenter()
    }

    private var userId: Long = 0L
    private var rankType = ""
    private var rankTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getLong("user_id") ?: 0L
        rankType = arguments?.getString("rank_type") ?: ""
        rankTime = arguments?.getString("rank_time") ?: ""
    }

    /**
     * This must run after onCreate, because UserRankPresenter copies userId, rankType and rankTime
     * when it is constructed.
     */
    fun buildPresenter(): BaseUserRankPresenter {
        return UserRankPresenter(userId, rankType, rankTime)
    }

    override fun toUserInfo(item: PartyRankingList.RankUserBean): UserInfo {
        var userInfo = super.toUserInfo(item)
        val guardian = LiveRoomState.instance.guardian
        guardian?.angels?.let {
            if (it.isNotEmpty()) {
                // The first angel is shown with the guardian's own profile data
                if (TextUtils.equals(it[0].userID, item.userInfo.userID.toString())) {
                    userInfo = UserInfo.parseFromUserModel(it[0])
                    userInfo.roles = it[0].roles
                    userInfo.followState = if (it[0].isFollowed) 1 else 0
                }
            }
        }
        return userInfo
    }


    companion object {
        fun newInstance(userId: Long, type: String, time: String): UserRankFragment {
            return UserRankFragment().apply {
                arguments = Bundle().apply {
                    putLong("user_id", userId)
                    putString("rank_type", type)
                    putString("rank_time", time)
                }
            }
        }
    }

    override fun getRankType(): String {
        // Only a time of exactly "24" gives "day_". Any other value, including an empty one, gives
        // "tol_".
        return if (rankTime == "24") {
            "day_"
        } else {
            "tol_"
        }
    }

}
