/*
 * Draws a post's action bar with comment, like, share and gift controls, and sends taps to an
 * ActionListener. A styleable boolean read once in init picks one of two layouts, and the same
 * flag changes how setTweetBean treats the comment control. setTweetBean stores the post in
 * mTweetBean and fills in counts and states; the comment click handler later reads that stored
 * post. updateLike refreshes only the like part, playing a Lottie animation when the post is liked
 * or a shrinking overlay when it is unliked. Every view property runs findViewById on each read,
 * so none can be used before init inflates the layout.
 */
package com.lorrenia.quasato.newdetail.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.TextFormatter

class ActionElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvDetailBottomDetailComment: TextView
        get() = findViewById(R.id.tv_detail_bottom_detail_comment)
    private val rlDetailBottomDetailLike: RelativeLayout
        get() = findViewById(R.id.rl_detail_bottom_detail_like)
    private val ivDetailBottomDetailLike: LottieAnimationView
        get() = findViewById(R.id.iv_detail_bottom_detail_like)
    private val tvDetailBottomDetailLike: TextView
        get() = findViewById(R.id.tv_detail_bottom_detail_like)
    private val tvDetailBottomDetailShare: TextView
        get() = findViewById(R.id.tv_detail_bottom_detail_share)
    private val tvDetailBottomDetailGift: TextView
        get() = findViewById(R.id.tv_detail_bottom_detail_gift)

    private val ivDetailBottomDetailLiked: ImageView
        get() = findViewById(R.id.iv_detail_bottom_detail_liked)

    /**
     * The comment click handler reads this to decide whether comments are open, so it should hold
     * the same post that was last passed to setTweetBean.
     */
    var mTweetBean: TweetBean? = null
    /**
     * Set once in init from the first ActionElement styleable attribute. It picks the layout and
     * which comment rule setTweetBean applies.
     */
    private val bottomStyle: Boolean

    var listener: ActionListener? = null

    fun setTweetBean(tweetBean: TweetBean?) {
        mTweetBean = tweetBean
        // The gift control shows only for posts whose type is "record" and is hidden for all other
        // types, including a null post.
        if (tweetBean?.tweetType == "record") {
            tvDetailBottomDetailGift.visibility = View.VISIBLE
        } else {
            tvDetailBottomDetailGift.visibility = View.GONE
        }

        // Setting progress jumps straight to the first or last frame with no playback, so binding
        // a liked post shows the filled icon without animating.
        if (tweetBean?.isLiked == true) {
            ivDetailBottomDetailLike.progress = 1f
        } else {
            ivDetailBottomDetailLike.progress = 0f
        }

        setCountText(tweetBean?.likeNum ?: 0, tvDetailBottomDetailLike, R.string.detail_action_content_like)
//评论
        if (!bottomStyle) {
            if (tweetBean?.isPublic ?: false) {
                setCountText(tweetBean?.commentNum ?: 0, tvDetailBottomDetailComment, R.string.detail_action_content_comment)
            } else {
                if (mTweetBean?.userId == UserManager.instance.getCurrentUserId()) {
                    setCountText(
                        tweetBean?.commentNum ?: 0,
                        tvDetailBottomDetailComment,
                        R.string.detail_action_content_comment
                    )
                } else {
                    setCountText(0, tvDetailBottomDetailComment, R.string.detail_action_content_comment)
                }
            }
        }


        // Shares and reposts are shown as one number, e.g. shareNum 3 and repostNum 4 show "7".
        val shareCount = (tweetBean?.shareNum ?: 0) + (tweetBean?.repostNum ?: 0)
        setCountText(shareCount, tvDetailBottomDetailShare, R.string.detail_action_content_share)

        // The bottom style never writes a comment count; it only dims the comment control when
        // commentStatus is 2.
        if (bottomStyle) {
            if (tweetBean?.commentStatus == 2) {
                tvDetailBottomDetailComment.alpha = 0.6f
            } else {
                tvDetailBottomDetailComment.alpha = 1f
            }
        }
        // Hides the overlay that updateLike uses for its unlike animation, so a fresh bind does
        // not show a leftover frame.
        ivDetailBottomDetailLiked.visibility = View.GONE
    }

    /**
     * A count of zero or less shows the label string from resId, and a positive count goes through
     * TextFormatter.formatCompactInt.
     */
    private fun setCountText(count: Int, view: TextView, resId: Int) {
        if (count <= 0) {
            view.text = ResourceUtils.getString(resId)
        } else {
            view.text = TextFormatter.formatCompactInt(count)
        }
    }

    /**
     * Does nothing for a null bean. It first stops any running Lottie playback and view animation
     * so repeated taps do not stack animations.
     */
    fun updateLike(bean: TweetBean?) {
        bean?.let {
            setCountText(bean.likeNum, tvDetailBottomDetailLike, R.string.detail_action_content_like)
            ivDetailBottomDetailLike.cancelAnimation()
            ivDetailBottomDetailLike.clearAnimation()
            ivDetailBottomDetailLiked.visibility = View.INVISIBLE

            if (bean.isLiked) {
                ivDetailBottomDetailLike.playAnimation()
            } else {
                // On unlike, the Lottie icon resets to its empty frame and the overlay image is
                // shown above it, then shrunk to nothing.
                ivDetailBottomDetailLike.progress = 0f
                ivDetailBottomDetailLiked.visibility = View.VISIBLE
                // Posted so the overlay has been laid out and its size is known; the pivot is its
                // centre, e.g. a 40×40 px view scales about (20, 20).
                ivDetailBottomDetailLiked.post {
                    val animation = ScaleAnimation(
                        1f, 0f,
                        1f, 0f,
                        (ivDetailBottomDetailLiked.width / 2f),
                        (ivDetailBottomDetailLiked.height / 2f)
                    )
                    animation.duration = 200L

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {

                        }

                        // Hides the overlay once the shrink ends, so it does not come back at full
                        // size when the animation is dropped.
                        override fun onAnimationEnd(animation: Animation?) {
                            ivDetailBottomDetailLiked.visibility = View.INVISIBLE
                        }

                        override fun onAnimationStart(animation: Animation?) {

                        }

                    })
                    ivDetailBottomDetailLiked.startAnimation(animation)
                }
            }
        }
    }

    init {
        // Reads attribute index 0 of the ActionElement styleable, with false as the default, and
        // recycles the array right away.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ActionElement)
        bottomStyle = array.getBoolean(0, false)
        array.recycle()

        if (bottomStyle) {
            inflate(context, R.layout.layout_newdetail_action_element_bottom, this)
        } else {
            inflate(context, R.layout.layout_newdetail_action_element, this)
        }

        // Applies the same open-comments rule as setTweetBean's default style: public or own posts
        // go to the listener, and any other post shows a toast.
        tvDetailBottomDetailComment.setOnClickListener {
            val isPublicComment = mTweetBean?.isPublic ?: false
            val isSelfComment = mTweetBean?.userId == UserManager.instance.getCurrentUserId()
            if (isPublicComment || isSelfComment) {
                listener?.onCommentClick()
            } else {
                ToastUtils.showToast(R.string.play_detail_close_comment_tip)
            }
        }
        rlDetailBottomDetailLike.setOnClickListener {
            listener?.onLikeClick()
        }

        tvDetailBottomDetailShare.setOnClickListener {
            listener?.onShareClick()
        }

        // The gift tap always reports fromBottom as true.
        tvDetailBottomDetailGift.setOnClickListener {
            listener?.onGiftClick(true)
        }
        // Gift and overlay start hidden until setTweetBean or updateLike decides their state.
        tvDetailBottomDetailGift.visibility = View.GONE
        ivDetailBottomDetailLiked.visibility = View.INVISIBLE
    }

    interface ActionListener {
        fun onGiftClick(fromBottom: Boolean)
        fun onLikeClick()
        fun onShareClick()
        fun onCommentClick()
    }
}
