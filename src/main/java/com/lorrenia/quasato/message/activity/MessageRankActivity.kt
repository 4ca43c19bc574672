package com.lorrenia.quasato.message.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.message.fragment.UserRankFragment
import com.lorrenia.quasato.profile.rank.UserRankDetailActivity
import com.lorrenia.quasato.user.UserManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * Ranking notifications, with a full-width button pinned to the bottom that opens all rankings.
 */
class MessageRankActivity : BaseMessageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //set toolbar title
        mToolbar.title = getString(R.string.notification_subtype_ranking)
        //add rank fragment to container
        supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.fl_fragment_container,
                        UserRankFragment.newInstance(pageName, source))
                .commit()
        //add view at bottom of the screen
        addCheckAllRankingsButton()
    }

    private fun addCheckAllRankingsButton() {
        // The 50dp height is converted to pixels for LayoutParams.
        val btnHeight = ResourceUtils.dpToPx(50f)
        val btn = TextView(this).apply {
            gravity = Gravity.CENTER
            text = ResourceUtils.getString(R.string.notification_ranking_check_all_rankings)
            isAllCaps = true
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            textColor = ResourceUtils.getColor2(R.color.white)
            backgroundColor = ResourceUtils.getColor2(R.color.common_base_color)
        }
        // ALIGN_PARENT_BOTTOM only takes effect if mRootView is a RelativeLayout.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // The button is added after the fragment transaction, so it is drawn over the container.
        mRootView.addView(btn, params)

        // The tap is tracked first. The rankings screen opens only when a user id exists, so a
        // logged-out user gets tracking and nothing else.
        btn.setOnClickListener {
            NotificationTracker.trackCheckAll()
            UserManager.currentUserId?.let { uid ->
                UserRankDetailActivity.start(this, uid, "rankrecords")
            }
        }
    }

    override fun getPageName(): String {
        return "notification_ranking_detail"
    }
}
