/*
 * Turns a TweetBean into a flat, mutable view model for a list item and measures its text into a
 * Layout ahead of drawing. toModel copies the bean's fields, takes the counters from the reposted
 * tweet when there is one, and then calls buildStaticLayout. buildStaticLayout styles the text and
 * lays it out with a paint and line width shared by all instances and fixed when the companion is
 * first used. Valid text gets hashtag styling and is cut after seven lines, while other text is
 * tinted in a single color. Subclasses supply the container id.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.content.Context

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.DisplayUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.model.UserModel

abstract class TweetBaseViewModel {

    @JvmField var isShow = false
    @JvmField var isFromEventNotify = false
    /**
     * Set by toModel; null when the tweet text is null or empty.
     */
    @JvmField var textLayout: Layout? = null
    @JvmField var tweetBean: TweetBean? = null
    /**
     * Null until toModel runs; after that, true only when commentStatus is 1.
     */
    @JvmField var isCommentOpen: Boolean? = null
    @JvmField var commentStatus: Int? = null
    @JvmField var fromFamily: FromBean? = null
    @JvmField var tweetId: String? = null
    @JvmField var isTop: Boolean? = null
    @JvmField var tweetType: String? = null
    @JvmField var shareNum: Int? = null
    @JvmField var rePostNum: Int? = null
    @JvmField var containerType: String? = null
    @JvmField var user: UserModel? = null
    @JvmField var promotionCard: PromotionCard? = null
    @JvmField var userId: String? = null
    @JvmField var grade: Int? = null
    /**
     * toModel never sets this; once it is assigned, getRealTweet prefers its tweetBean.
     */
    @JvmField var repost: TweetBaseViewModel? = null
    @JvmField var likeNum: Int? = null
    @JvmField var commentNum: Int? = null
    @JvmField var isFavored: Boolean? = null
    @JvmField var isLiked: Boolean? = null
    @JvmField var isPublic: Boolean? = null
    @JvmField var displayNum: Int? = null
    @JvmField var hashLabels: List<String>? = null
    @JvmField var location: LocationResBean? = null
    @JvmField var language: String? = null
    @JvmField var webUrl: String? = null
    @JvmField var webDesc: String? = null

    open fun toModel(tweetBean: TweetBean, soruce: String?, containerType: String?): TweetBaseViewModel {
        this.containerType = containerType
        this.tweetBean = tweetBean
        this.tweetId = tweetBean.tweetId
        this.tweetType = tweetBean.tweetType
        this.displayNum = tweetBean.displayNum
        this.fromFamily = tweetBean.fromFamily
        // For a repost, the counters and the like and comment state come from the reposted tweet,
        // while every other field keeps the outer tweet's value.
        if (tweetBean.repost == null) {
            this.commentNum = tweetBean.commentNum
            this.likeNum = tweetBean.likeNum
            this.rePostNum = tweetBean.repostNum
            this.isLiked = tweetBean.isLiked
            this.isCommentOpen = if (tweetBean.commentStatus == 1) true else false
            this.commentStatus = tweetBean.commentStatus
        } else {
            this.commentNum = tweetBean.repost!!.commentNum
            this.likeNum = tweetBean.repost!!.likeNum
            this.rePostNum = tweetBean.repost!!.repostNum
            this.isLiked = tweetBean.repost!!.isLiked
            this.isCommentOpen = if (tweetBean.repost!!.commentStatus == 1) true else false
            this.commentStatus = tweetBean.repost!!.commentStatus
        }
        this.isPublic = tweetBean.isPublic
        this.isTop = tweetBean.isTop
        this.user = tweetBean.user
        this.userId = tweetBean.userId
        this.language = tweetBean.language
        this.location = tweetBean.location
        this.webDesc = tweetBean.webDesc
        this.webUrl = tweetBean.webUrl
        this.isFavored = tweetBean.isFavored
        this.grade = tweetBean.grade
        // The layout is built eagerly with the application context, so toModel measures the text
        // on whatever thread calls it.
        this.textLayout = buildStaticLayout(tweetBean.valid, App.INSTANCE, tweetBean.text)
        this.shareNum = tweetBean.shareNum
        this.hashLabels = tweetBean.hashLabels
        this.promotionCard = tweetBean.promotionCard
        return this
    }

    companion object {
        /**
         * One paint is shared by every layout, and its text size decides how many characters fit
         * on a line, so shortText and buildStaticLayout must measure with this same paint and
         * width.
         */
        private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = ResourceUtils.getDimension(R.dimen.normal_text_15)
        }
        /**
         * Computed once. For example, a 1080px screen at density 3 gives 1080 - 282 = 798px.
         */
        private val mTextWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(App.INSTANCE, 94f)
        private const val ELLIPSIZE = " .."
        private val mTrimExpandedText by lazy {
            ResourceUtils.getString(R.string.expand)
        }

        /**
         * Returns null for null or empty content. Text whose valid flag is false is tinted whole
         * in one color and never cut. The final layout uses 1.2x line spacing, include-pad and no
         * line limit.
         */
        fun buildStaticLayout(valid: Boolean, context: Context, content: CharSequence?): Layout? {
            if (content.isNullOrEmpty()) return null
            var newContent = content ?: ""
            if (valid) {
                newContent = shortText(HashTagHelper.buildTagText(content, context)) ?: ""
            } else {
                val styledContent = SpannableString(content)
                val span = ForegroundColorSpan(ResourceUtils.getColor(R.color.common_conent_more_color))
                styledContent.setSpan(span, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                newContent = styledContent
            }
            // On API 23 and above, the builder sets the direction: an RTL locale forces
            // right-to-left, and otherwise the first strong character decides. Older versions use
            // the constructor with no explicit direction.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val textDirectionHeuristic: TextDirectionHeuristic
                textDirectionHeuristic = if (ResourceUtils.isRtl()) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
                val builder = StaticLayout.Builder.obtain(newContent, 0, newContent.length, mTextPaint, mTextWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(textDirectionHeuristic)
                    .setLineSpacing(0f, 1.2f)
                    .setIncludePad(true)
                    .setEllipsizedWidth(0)
                    .setEllipsize(null)
                    .setMaxLines(Int.MAX_VALUE)
                builder.build()
            } else {
                StaticLayout(newContent, mTextPaint, mTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true)
            }
        }

        // Cuts text longer than seven lines and appends the colored expand label.
        private fun shortText(content: CharSequence?): CharSequence? {
            content ?: return content
            if (content.isEmpty()) return content

            // A trial layout at the same paint and width, used only to find where the lines break.
            val layout = StaticLayout(content, mTextPaint, mTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false)
            if (layout.lineCount > 7) {
                // Index 6 is the seventh line, and its end is where the visible text stops.
                val start = layout.getLineStart(6)
                val end = layout.getLineEnd(6)
                val layoutEllipsize = StaticLayout(ELLIPSIZE + mTrimExpandedText, mTextPaint, mTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false)
                // The number of characters of the ellipsis plus label that fit on one line; this
                // count serves as the trim unit.
                val ellipsizeLineEnd = layoutEllipsize.getLineEnd(0)
                // For example, a 40-character seventh line with an 8-character unit gives
                // cutLength 5 and so trims 24 characters. A seventh line shorter than the unit
                // gives 0 and trims only one character.
                val cutLength = (end - start) / ellipsizeLineEnd
                val cutIndex = when (cutLength) {
                    0 -> 1
                    1 -> ellipsizeLineEnd
                    2 -> ellipsizeLineEnd * 2
                    else -> ellipsizeLineEnd * 3
                }
                // Keeps the text up to end - cutIndex and then appends the ellipsis and the label;
                // spans on the kept hashtag text carry over.
                val styledContent = SpannableStringBuilder(content, 0, end - cutIndex)
                    .append(" ..")
                    .append(mTrimExpandedText)
                val span = ForegroundColorSpan(HashTagHelper.normalTextColor)
                // Colors only the label, which is the last mTrimExpandedText.length characters,
                // and leaves the " .." uncolored.
                styledContent.setSpan(span, styledContent.length - mTrimExpandedText.length, styledContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return styledContent
            }
            return content
        }
    }

    abstract fun getContainerId(): String?

    fun getRealTweet(): TweetBean? {
        // Returns the reposted tweet's bean when repost is set and has one, otherwise this tweet's
        // own bean.
        return repost?.tweetBean ?: this.tweetBean
    }
}
