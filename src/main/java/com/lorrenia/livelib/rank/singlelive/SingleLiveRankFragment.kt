/*
 * Shows the gift-sender ranking of one live stream and passes a URL string from the presenter to
 * an outside listener. newInstance stores the user and live ids in the arguments bundle. onCreate
 * reads them back into fields, and createPresenter builds a SingleLiveRankPresenter from those
 * fields. The presenter calls showCallbackUrl, which forwards to whatever listener setListener
 * installed, until onDestroy drops it. toUserInfo swaps in the room guardian's first angel profile
 * when that angel is the ranked user.
 */
package com.lorrenia.livelib.rank.singlelive

import android.os.Bundle
import android.text.TextUtils
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.livelib.rank.LiveRankFragment
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.bean.GuardianBean
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class SingleLiveRankFragment : LiveRankFragment<SingleLiveRankBase, SingleLiveRankView>(), SingleLiveRankView {

    /**
     * Both ids stay 0 until onCreate reads the arguments, and a missing key also gives 0.
     */
    private var userId = 0L
    private var liveId = 0L

    override fun createPresenter(): SingleLiveRankBase {
        return buildPresenter()
    }

    /**
     * Passes the ids as they are when called. The presenter keeps its own copies, so later changes
     * to these fields do not reach it.
     */
    fun buildPresenter(): SingleLiveRankBase {
        return SingleLiveRankPresenter(userId, liveId)
    }

    private var listener: SingleLiveRankListener? = null

    fun setListener(singleLiveRankListener: SingleLiveRankListener?) {
        this.listener = singleLiveRankListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getLong("user_id") ?: 0
        liveId = arguments?.getLong("live_id") ?: 0
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so any later showCallbackUrl call does nothing.
        listener = null
        super.onDestroy()
    }

    override fun showCallbackUrl(callbackUrl: String?) {
        listener?.onCallbackUrl(callbackUrl)
    }

    override fun getRankType(): String {
        return ""
    }

    companion object {
        @JvmStatic
        fun newInstance(userId: Long, liveId: Long): SingleLiveRankFragment {
            return SingleLiveRankFragment().apply {
                val bundle = Bundle()
                bundle.putLong("user_id", userId)
                bundle.putLong("live_id", liveId)
                arguments = bundle
            }
        }
    }

    interface SingleLiveRankListener {
        fun onCallbackUrl(callbackUrl: String?)
    }

    /**
     * Starts from the base conversion and replaces it only when the guardian's first angel is this
     * ranked user.
     */
    override fun toUserInfo(item: PartyRankingList.RankUserBean): UserInfo {
        var user = super.toUserInfo(item)

        val guardian = LiveRoomState.instance.guardian
        if (guardian?.angels != null && guardian.angels!!.isNotEmpty()) {
            // The ids are compared as strings: an angel userID of "42" matches a ranked user whose
            // numeric userID is 42. Only the first angel is checked, and followState becomes 1
            // when isFollowed is set and 0 otherwise.
            if (TextUtils.equals(guardian.angels!![0].userID, item.userInfo.userID.toString())) {
                user = UserInfo.parseFromUserModel(guardian.angels!![0]).also {
                    it.roles = guardian.angels!![0].roles
                    it.followState = if (guardian.angels!![0].isFollowed) 1 else 0
                }
            }
        }
        return user
    }
}
