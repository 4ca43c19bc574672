/*
 * Card that shows a user's rank summary: an avatar, a scrolling total rank number and three styled
 * top-count lines. Every constructor chains into initViews, which inflates the layout into the
 * card and configures the scroll-number view once. bind then copies a record's avatar and counts
 * into those children and animates the total only when asked. buildTopTimesText formats each count
 * through a string template and styles the count's digits within it.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.UserRankRecordsBean

class UserRankHeaderView : CardView {
    private val avatarView: AvatarView by bindView(R.id.view_avatar)
    private val tvRanksNum: MultiScrollNumView by bindView(R.id.tv_ranks_num)
    private val tvTopOne: TextView by bindView(R.id.tv_top_one)
    private val tvTopFive: TextView by bindView(R.id.tv_top_five)
    private val tvTopTen: TextView by bindView(R.id.tv_top_ten)

    /**
     * Holds the last non-null record, and bind reads every displayed value back through it.
     */
    private var rankRecord: UserRankRecordsBean? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews() {
        // Must run before the tvRanksNum calls below, because the bound children exist only after
        // the layout is inflated and attached to this card.
        LayoutInflater.from(context).inflate(R.layout.layout_user_rank_header, this, true)
        this.radius = ResourceUtils.dpToPx(4.0f).toFloat()
        this.cardElevation = ResourceUtils.dpToPx(5.0f).toFloat()
        tvRanksNum.setTextColors(intArrayOf(R.color.st_light_white))
        tvRanksNum.setTextFont(Typeface.DEFAULT_BOLD)
        tvRanksNum.setTextSize(32)
        tvRanksNum.setScrollVelocity(20)
        tvRanksNum.setInterpolator(DecelerateInterpolator())

    }

    fun bind(rankRecord: UserRankRecordsBean?, animate: Boolean) {
        // A null record returns early and leaves the previously shown avatar and counts in place
        // instead of clearing them.
        if (rankRecord == null) return
        this.rankRecord = rankRecord
        var avatarUrl = this.rankRecord?.userModel?.avatar
        setAvatar(avatarUrl)
        this.rankRecord?.run {
            tvRanksNum.setNumber(rankNumTotal, animate)
            tvTopOne.text = buildTopTimesText(rankNumTopOne)
            tvTopFive.text = buildTopTimesText(rankNumTopFive)
            tvTopTen.text = buildTopTimesText(rankNumTopTen)
        }
    }

    fun setAvatar(avatarUrl: String?) {
        avatarView.loadAvatar(avatarUrl)
    }

    private fun buildTopTimesText(times: Int): SpannableStringBuilder {
        val timesString = times.toString()
        val template = ResourceUtils.getString(R.string.user_rank_top_times_template, times)
        // Targets the count's digit string inside the formatted template, applying style 1 and
        // then size 14 to it; for example, times = 3 marks the substring "3" in the template's
        // text.
        val span1 = StringUtils.setStyleSpan(template, timesString, 1)
        val span2 = StringUtils.setSizeSpan(span1, timesString, 14)
        return span2
    }
}
