/*
 * Shows two chorus singers side by side, each with a `KtvSingingUserInfoView`, its own follow
 * button and a "following" indicator. `setUsers` fills the start and end slots, storing each user
 * in the button tag and choosing between button and indicator from `followState`. A follow click
 * hands the request to the matching user view, passing this view's own button. It then switches
 * that slot to the indicator at once, without waiting for the result.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class KtvSingingChorusUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val startUserView: KtvSingingUserInfoView by bindView(R.id.chorus_user_info_start)
    private val endUserView: KtvSingingUserInfoView by bindView(R.id.chorus_user_info_end)
    private val startFollowButton: FollowButton by bindView(R.id.start_follow_button)
    private val endFollowButton: FollowButton by bindView(R.id.end_follow_button)
    private val startFollowing: View by bindView(R.id.start_following)
    private val endFollowing: View by bindView(R.id.end_following)
    private val followTips: TextView by bindView(R.id.follow_tips)

    init {
        initView()
    }

    private fun initView() {
        // Inflation has to come first, because the follow buttons given listeners below belong to
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_party_ktv_chrous_singing_view, this, true)
        startFollowButton.setOnClickListener {
            handleFollowClick(true)
        }
        endFollowButton.setOnClickListener {
            handleFollowClick(false)
        }
    }

    /**
     * The slot's own button is passed so that `followUser` can, on success, compare the tag set in
     * `setStartUser`/`setEndUser` with the user it followed. The swap to the indicator below
     * happens straight away and is not undone if the request fails.
     */
    private fun handleFollowClick(isStart: Boolean) {
        if (isStart) {
            startUserView.followUser(startFollowButton)
            startFollowButton.visibility = View.GONE
            startFollowing.visibility = View.VISIBLE
        } else {
            endUserView.followUser(endFollowButton)
            endFollowButton.visibility = View.GONE
            endFollowing.visibility = View.VISIBLE
        }
    }

    fun setUsers(user1: UserInfo?, user2: UserInfo?) {
        setStartUser(user1)
        setEndUser(user2)
    }

    private fun setStartUser(userInfo: UserInfo?) {
        startUserView.userInfo = userInfo
        // `followUser` reads this tag when the request succeeds, to check that the slot still
        // shows the same user.
        startFollowButton.tag = userInfo
        setFollowState(userInfo, startFollowButton, startFollowing)
    }

    private fun setEndUser(userInfo: UserInfo?) {
        endUserView.userInfo = userInfo
        endFollowButton.tag = userInfo
        setFollowState(userInfo, endFollowButton, endFollowing)
    }

    /**
     * A `followState` of 1 counts as followed: `setFollow(2)`, button hidden and indicator shown.
     * Any other value gets `setFollow(0)` with the button shown. A null user changes nothing, so
     * the slot keeps whatever state it had before.
     */
    private fun setFollowState(userInfo: UserInfo?, followButton: FollowButton?, followingView: View?) {
        userInfo?.let {
            if (userInfo.followState != 1) {
                followButton?.setFollow(0)
                followButton?.visibility = View.VISIBLE
                followingView?.visibility = View.GONE
            } else {
                followButton?.setFollow(2)
                followButton?.visibility = View.GONE
                followingView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Null clears the tip text.
     */
    fun setFollowTips(tips: String?) {
        followTips.text = tips
    }
}
