/*
 * Shows one profile statistic tile with a count, a title and a badge that is either a dot or a
 * number of new items. The layout is inflated in init, and each child view is looked up lazily on
 * first use. Callers fill the tile from a ProfileTitleItemBean through bindItem or from a
 * UserModel field through bindStatType; for the "rank" and "gift" cases the badge is chosen by
 * updateRankBadge or updateBadge, which read UserPreferences. The other public setters change
 * single parts directly, and hasVisibleBadge reports the current result.
 */
package com.lorrenia.quasato.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileTitleItemBean
import com.lorrenia.quasato.profile.ProfileLogger
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.UserModel

class ProfileTitleItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups resolve on first access, so they work only after init has inflated the
     * layout into this view.
     */
    private val mItemLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.item_layout) }
    private val mTvAllNum: TextView by lazy { findViewById<TextView>(R.id.item_num) }
    private val mTvTitle: TextView by lazy { findViewById<TextView>(R.id.item_title) }
    private val mIvDot: ImageView by lazy { findViewById<ImageView>(R.id.item_dot) }
    private val mTvRanksNewAddon: UnReadCountView by lazy { findViewById<UnReadCountView>(R.id.item_new_addon) }
    private val mRightLine: View by lazy { findViewById<View>(R.id.right_divider) }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.item_profile_gifts_enter_layout, this, true)
    }

    fun bindItem(itemBean: ProfileTitleItemBean, userModel: UserModel) {
        mTvAllNum.text = StringUtils.formatCount(itemBean.allNum)
        itemBean.name?.run { mTvTitle.text = this }
        // A key other than "rank" or "gift" sets only the count and title, and leaves both badge
        // views as they were. A null name also leaves the previous title in place.
        itemBean.key?.run {
            when (this) {
                "rank" -> {
                    updateRankBadge(userModel)
                }
                "gift" -> {
                    // The current-user check compares the profile's userID with the signed-in id,
                    // so the gift badge only appears on the user's own profile.
                    ProfileLogger.logGiftClicked(UserManager.instance.currentUserId == userModel.userID)
                    updateBadge(itemBean.allNum, itemBean.newNum, UserManager.instance.currentUserId == userModel.userID)
                }
            }
        }
    }

    /**
     * Other users' profiles never get a badge. When the gifts item was never clicked, only a dot is shown,
     * and only if any gifts exist. Otherwise the count view shows new gifts.
     */
    private fun updateBadge(num: Int, giftRecentNum: Int, isCurrentUser: Boolean) {
        if (!isCurrentUser) {
            mIvDot.visibility = View.GONE
            mTvRanksNewAddon.visibility = View.GONE
        } else if (!UserPreferences.instance.hasClickGiftsItem) {
            if (num > 0) {
                mIvDot.visibility = View.VISIBLE
                mTvRanksNewAddon.visibility = View.GONE
            } else {
                mIvDot.visibility = View.GONE
                mTvRanksNewAddon.visibility = View.GONE
            }

        } else if (giftRecentNum > 0) {
            mIvDot.visibility = View.GONE
            mTvRanksNewAddon.visibility = View.VISIBLE
            // The new count is capped for display; for example, 150 new gifts is shown as 99.
            if (giftRecentNum > 99) {
                mTvRanksNewAddon.text = ResourceUtils.getFormattedString(R.string.profile_gifts_addon_template, 99)
            } else {
                mTvRanksNewAddon.text = ResourceUtils.getFormattedString(R.string.profile_ranks_addon_template, giftRecentNum)
            }
        } else {
            mIvDot.visibility = View.GONE
            mTvRanksNewAddon.visibility = View.GONE
        }

    }

    fun updateRankBadge(user: UserModel?) {
        user ?: return
        // A zero rank count hides both badge views even on the user's own profile. The red-dot
        // flag wins over the count.
        if (UserManager.instance.isCurrentUser(user.userID) && user.rankNum != 0) {
            if (UserPreferences.instance.showProfileRankRedDot) {
                mIvDot.visibility = View.VISIBLE
                mTvRanksNewAddon.visibility = View.GONE
            } else {
                // New ranks are the difference from the last stored count; for example, rankNum 12
                // and profileRankLastNum 9 show 3. A result of zero or less hides both badge
                // views.
                val recentNum = user.rankNum - UserPreferences.instance.profileRankLastNum
                if (recentNum > 0) {
                    mIvDot.visibility = View.GONE
                    mTvRanksNewAddon.visibility = View.VISIBLE
                    mTvRanksNewAddon.text = ResourceUtils.getFormattedString(R.string.profile_ranks_addon_template, recentNum)
                } else {
                    mIvDot.visibility = View.GONE
                    mTvRanksNewAddon.visibility = View.GONE
                }

            }

        } else {
            mIvDot.visibility = View.GONE
            mTvRanksNewAddon.visibility = View.GONE
        }
    }

    fun setNum(text: String) {
        mTvAllNum.text = text
    }

    /**
     * Reads the live visibility, so it reflects whichever badge method or setter ran last.
     */
    fun hasVisibleBadge() = mIvDot.visibility == View.VISIBLE || mTvRanksNewAddon.visibility == View.VISIBLE

    /**
     * Sets the number through UnReadCountView instead of a string template, and leaves the dot as
     * it is.
     */
    fun showRanksAddon(isShow: Boolean, recentNum: Int) {
        if (isShow) {
            mTvRanksNewAddon.visibility = View.VISIBLE
            mTvRanksNewAddon.setUnReadNum(recentNum)
        } else {
            mTvRanksNewAddon.visibility = View.GONE
        }
    }

    fun setDotVisible(isShow: Boolean) {
        if (isShow) {
            mIvDot.visibility = View.VISIBLE
        } else {
            mIvDot.visibility = View.GONE
        }
    }

    fun setItemBackgroundAndDivider(layoutResId: Int, isShowDivider: Boolean) {
        // The background goes on the inner item layout, not on this LinearLayout.
        mItemLayout.setBackgroundResource(layoutResId)
        if (isShowDivider) {
            mRightLine.visibility = View.VISIBLE
        } else {
            mRightLine.visibility = View.GONE
        }
    }

    fun bindStatType(userModel: UserModel, strType: String) {
        // Only "rank" updates the badge; "followee" and "follower" keep whatever badge state was
        // set before, and any other type changes nothing.
        when (strType) {
            "rank" -> {
                mTvAllNum.text = StringUtils.formatCount(userModel.rankNum)
                mTvTitle.text = ResourceUtils.getString(R.string.ranks)
                updateRankBadge(userModel)
            }
            "followee" -> {
                mTvAllNum.text = StringUtils.formatCount(userModel.followeeCount)
                mTvTitle.text = ResourceUtils.getString(R.string.following)
            }
            "follower" -> {
                mTvAllNum.text = StringUtils.formatCount(userModel.followerCount)
                mTvTitle.text = ResourceUtils.getString(R.string.followers)
            }
        }
    }
}
