/*
 * Shows up to two comment previews below a post. The comment layout sits in a ViewStub and is
 * inflated only on the first bind that has comments. Each comment becomes a line reading "user:
 * reply-tag comment", where the user name is a clickable span that opens that user's profile. The
 * line is shortened to three lines by ellipsizeText. Taps on a comment row go to the listener set
 * through setCommentClickListener.
 */
package com.lorrenia.quasato.trend.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.BaseTagSpan
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper as HashTagUtils
import com.lorrenia.quasato.general.view.hashtag.TagSelection as TagConfig
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod
import com.lorrenia.quasato.trend.bean.TrendTweetComment
import com.lorrenia.quasato.util.ActivityJumpUtil

class TrendTweetListCommentElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int? = 0) : FrameLayout(context, attrs, defStyle
?: 0) {
    private var commentContainer: View? = null
    private var commentClickListener: OnClickListener? = null
    private val commentStub: ViewStub = ViewStub(context)

    /**
     * These views belong to the stubbed layout, so they are used only after commentStub has been
     * inflated.
     */
    private val tvComment1 by bindView<TextView>(R.id.tv_comment1)
    private val tvComment2 by bindView<TextView>(R.id.tv_comment2)
    private val tvComments by lazy { arrayListOf(tvComment1, tvComment2) }

    class UserNameSpan(private val builder: SpannableStringBuilder,
                       private val view: TextView, private val comment: TrendTweetComment) : BaseTagSpan() {
        override fun onClick(widget: View) {
            val context = view.context
            // Opens the commenter's profile; the id may be null.
            ActivityJumpUtil.openProfileById(context, comment.user?.id)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Replaces the colour set by the base span's drawing.
            ds.color = ResourceUtils.getColor2(R.color.tag_normal_text)
        }
    }

    fun bindComments(comments: List<TrendTweetComment>?) {
        if (comments.isNullOrEmpty()) {
            // If nothing was ever inflated, commentContainer is null and nothing happens.
            commentContainer?.visibility = View.GONE
        } else {
            if (commentContainer == null) {
                // Inflation happens once. Text gravity follows the layout direction and is set
                // only at this time.
                commentContainer = commentStub.inflate()
                if (ResourceUtils.isLayoutRtl()) {
                    tvComment1.gravity = Gravity.RIGHT
                    tvComment2.gravity = Gravity.RIGHT
                } else {
                    tvComment1.gravity = Gravity.LEFT
                    tvComment2.gravity = Gravity.LEFT
                }
            }
            commentContainer?.visibility = View.VISIBLE
            // Both rows are hidden first, so one comment leaves the second row hidden after an
            // earlier bind of two.
            tvComments.forEach { view -> (view.parent as View).visibility = View.GONE }
            // Comments after the second one are ignored.
            comments.forEachIndexed { index, comment ->
                if (index < tvComments.size) {
                    bindComment(tvComments[index], comment)
                }
            }
        }
    }

    fun setCommentClickListener(l: OnClickListener) {
        commentClickListener = l
    }

    private fun bindComment(commentContainer: TextView, comment: TrendTweetComment) {
        (commentContainer.parent as View).setOnClickListener { view -> commentClickListener?.onClick(view) }
        (commentContainer.parent as View).visibility = View.VISIBLE
        val replyToUsername = if (comment.replyUser == null) {
            ""
        } else {
            // The reply target is turned into an at-tag string and placed before the comment body.
            HashTagUtils.buildAtTagString(comment.replyUser?.id, comment.replyUser?.name).toString()
        }
        val commentContent = HashTagUtils.buildTagTextFromSpans(buildString {
            append(replyToUsername)
            append(comment.comment)
        }, null as TagConfig?).toString()
        val ssb = SpannableStringBuilder().apply {
            // The builder starts empty, so the span covers only the user name. With no name, the
            // text begins with ": " and has no clickable part.
            comment.user?.name?.let { username ->
                append(username)
                setSpan(UserNameSpan(this, commentContainer, comment), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(": ")
            append(commentContent)
        }
        // The text is ellipsized to three lines, at the screen width minus 70dp.
        ellipsizeText(ssb, ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(70), commentContainer, 3)
        // The clickable spans respond to taps only when this movement method is set.
        commentContainer.movementMethod = TagMovementMethod.getInstance()
    }

    init {
        // The stub is added as a full-width child, and it is replaced by the comment layout when
        // it is inflated.
        commentStub.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        commentStub.setLayoutResource(R.layout.layout_trend_tweet_list_comment)
        addView(commentStub)
    }
}
