/*
 * A FrameLayout that inflates its own layout and fills it from a TweetBean: description with
 * author link, play count, comment count, grade, collab row, contest link and reuse count.
 * setTweetBeanInfo is the entry point; it writes the comment count, then takes the recording path
 * when tweetType is "record" and the video path otherwise. The video path hides the grade, collab
 * and reuse rows. Click handlers report through the CommentListView held in operatCallback, which
 * is read when each click happens. The setRefreshing(true) call made while binding reaches the
 * callback only if setPlayContentOperatCallback ran before setTweetBeanInfo.
 */
package com.lorrenia.quasato.newdetail.element

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod
import com.lorrenia.quasato.newdetail.contract.CommentListView
import com.lorrenia.quasato.playdetail.CollabListActivity
import com.lorrenia.quasato.util.TextFormatter

/**
 * 展示动态的文案、播放次数、合唱与活动信息
 */
class TweetBeanInfoElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Shown only for recordings whose grade reaches level 2 or higher under ScoreUtils.
     */
    private val tvGradeDesc: TextView by bindView(R.id.tv_grade_desc)
    private val tvPlayTimes: TextView by bindView(R.id.tv_play_times)
    private val htvView: HashTagView by bindView(R.id.htv_desc)
    /**
     * Collab row: it shows the join count and the collab starter, and opens the collab list or
     * reports the start recording.
     */
    private val llMusicSingStatue by bindView<View>(R.id.ll_music_collab)
    private val ivMusicUseTime: TextView by bindView(R.id.tv_music_collab_num)


    /**
     * Reuse row; shown only for recordings whose bgmUseNum is above zero.
     */
    private val llTweetUse by bindView<View>(R.id.ll_tweet_use)
    private val tvTweetUseTime: TextView by bindView(R.id.tv_tweet_use_time)
    private val tvCommentSum: TextView by bindView(R.id.tv_comment_sum)

    private val lytContest by bindView<View>(R.id.lyt_contest)
    private val tvContest: TextView by bindView(R.id.tv_contest)
    /**
     * Null until setPlayContentOperatCallback runs; every use is a safe call, so events before
     * then are dropped.
     */
    private var operatCallback: CommentListView? = null

    init {
        // Inflated first so the bound child views above exist when the next lines use them.
        View.inflate(context, R.layout.layout_newdetail_tweetinfo_element, this)
        // Lets the tag markup set through setXMlText respond to touches.
        htvView.movementMethod = TagMovementMethod.getInstance()
        // Default handler, replaced in the recording path when the row is shown.
        llTweetUse.setOnClickListener { operatCallback?.showLoading() }
    }

    fun setTweetBeanInfo(tweetBean: TweetBean) {
        tvCommentSum.text = tweetBean.commentNum.formatCount()
        // Exact match on "record"; any other value, null included, is treated as video.
        if (tweetBean.tweetType == "record") {
            setRecordingInfo(tweetBean)
        } else {
            setVideoInfo(tweetBean)
        }
    }

    private fun setVideoInfo(bean: TweetBean) {
        // The stage name is HTML-escaped so characters such as < or & don't break the tag markup;
        // a null user passes nulls through.
        var desc = HashTagHelper.buildLinkTag(bean.user?.userID, bean.user?.stageName?.let { TextUtils.htmlEncode(it) }, "#FF366BA0")
        // Empty or null text gives "name: ..." as a placeholder.
        desc = if (bean.text.isNullOrEmpty()) {
            "$desc: ..."
        } else {
            "$desc: ${bean.text}"
        }
        htvView.setXMlText(desc)
        tvGradeDesc.visibility = View.GONE
        tvPlayTimes.text = ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactInt(bean.displayNum))
        llMusicSingStatue.visibility = View.GONE

        llTweetUse.visibility = View.GONE
    }

    private fun setRecordingInfo(bean: TweetBean) {
        // Hidden up front so it stays hidden when recoding or contest is null, clearing any
        // earlier bean's contest.
        lytContest.visibility = View.GONE
        // When recoding is null, the grade, collab, play count, reuse and description views keep
        // whatever they showed before.
        bean.recoding?.apply recordings@{
            // 活动
            contest?.apply {
                // A contest row needs both a label and a link; either missing hides it.
                if (!this.text.isNullOrEmpty() && !this.url.isNullOrEmpty()) {
                    lytContest.visibility = View.VISIBLE
                    tvContest.text = contest.text
                    lytContest.setOnClickListener { DeepLinkHandler.openUrl(context, this.url) }
                } else {
                    lytContest.visibility = View.GONE
                }
            }
            // 作品
            recording?.apply {
                if (!TextUtils.isEmpty(grade)) {
                    // Levels 0 and 1 hide the grade; level 2 and up show the raw grade string.
                    if (ScoreUtils.getGradeLevel(grade) < 2) {
                        tvGradeDesc.visibility = View.GONE
                    } else {
                        tvGradeDesc.text = recording.grade
                        tvGradeDesc.visibility = View.VISIBLE
                    }
                } else {
                    tvGradeDesc.visibility = View.GONE
                }

                if (this.isCollabInvite) {
                    // 合唱发起
                    llMusicSingStatue.visibility = View.VISIBLE
                    // joins is a string: "12" gives 12, while null or non-numeric text gives 0.
                    val joins = this.joins?.toLongOrNull() ?: 0L
                    // The owner's name is escaped, formatted with capturelib_at, then coloured.
                    val tag = HashTagHelper.buildFontTag(ResourceUtils.getFormattedString(R.string.capturelib_at, TextUtils.htmlEncode(this@recordings.user?.stageName ?: "")), "#366BA0")
                    // A positive count is coloured inside the HTML; zero is passed as a plain "0".
                    if (joins > 0) {
                        ivMusicUseTime.text = Html.fromHtml(ResourceUtils.getFormattedString(R.string.play_detail_collab_num_join, HashTagHelper.buildFontTag(joins.formatCount(), "#366BA0"), tag))
                    } else {
                        ivMusicUseTime.text = Html.fromHtml(ResourceUtils.getFormattedString(R.string.play_detail_collab_num_join, "0", tag))
                    }
                    llMusicSingStatue.setOnClickListener {
                        CollabListActivity.start(context, this@recordings)
                    }
                } else if (this.isCollabJoin) {
                    // 合唱加入
                    llMusicSingStatue.visibility = View.VISIBLE
                    // For a joined collab the count and name come from the invite recording and
                    // the inviter, not from this recording.
                    val joins = this@recordings.recordingInvite?.joins?.toLongOrNull() ?: 0L
                    val name = TextUtils.htmlEncode(this@recordings.user_invite?.stageName ?: "")
                    val tag = HashTagHelper.buildFontTag(ResourceUtils.getFormattedString(R.string.capturelib_at, name), "#366BA0")

                    if (joins > 0) {
                        ivMusicUseTime.text = Html.fromHtml(ResourceUtils.getFormattedString(R.string.play_detail_collab_num_join, HashTagHelper.buildFontTag(joins.formatCount(), "#366BA0"), tag))
                    } else {
                        ivMusicUseTime.text = Html.fromHtml(ResourceUtils.getFormattedString(R.string.play_detail_collab_num_join, "0", tag))
                    }
                    llMusicSingStatue.setOnClickListener {
                        // Hands the start recording id to the callback instead of opening a
                        // screen.
                        operatCallback?.showToast(this@recordings.recording.startRecordingId)
                    }
                } else {
                    llMusicSingStatue.visibility = View.GONE
                }


                // 播放次数
                tvPlayTimes.text = ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactInt(bean.displayNum))

                // Showing the row also calls setRefreshing(true) at once; a click calls
                // hideLoading and then setRefreshing(false).
                if (this.bgmUseNum > 0) {
                    llTweetUse.visibility = View.VISIBLE
                    tvTweetUseTime.text = Html.fromHtml(ResourceUtils.getFormattedString(R.string.video_used_recording, HashTagHelper.buildFontTag((this.bgmUseNum).formatCount(), "#366BA0")))
                    operatCallback?.setRefreshing(true)
                    llTweetUse.setOnClickListener {
                        operatCallback?.hideLoading()
                        operatCallback?.setRefreshing(false)
                    }
                } else {
                    llTweetUse.visibility = View.GONE
                }

                // 文案
                var desc = HashTagHelper.buildLinkTag(bean.user?.userID, bean.user?.stageName?.let { TextUtils.htmlEncode(it) }, "#366BA0")
                // Same "name: text" layout as the video path, using recording_desc and "..." when
                // it is empty.
                desc = if (!this.recording_desc.isNullOrEmpty()) {
                    "$desc: ${this.recording_desc}"
                } else {
                    "$desc: ..."
                }

                htvView.setXMlText(desc)
            }

        }
    }

    /**
     * Call before setTweetBeanInfo so binding-time calls reach the callback.
     */
    fun setPlayContentOperatCallback(playContentOperatCallback: CommentListView) {
        this.operatCallback = playContentOperatCallback
    }
}
