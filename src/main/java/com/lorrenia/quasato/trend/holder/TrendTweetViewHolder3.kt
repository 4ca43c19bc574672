/*
 * Binds one video post from a trend feed onto a reused RecyclerView row: author header, optional
 * text, a pinned or private label, a sized cover image, inline comment previews and the say-hi
 * animation frame. bind decides the text and label itself, then calls bindUser,
 * bindReasonAndLocation, bindCover and bindComments, which all read the same
 * TrendTweetVideoViewModel. Because the holder is rebound for different posts, most steps set
 * visibility in both branches instead of relying on what the layout started with. Comment and
 * commenter taps go to listeners stored through setCommentClickListener and setUserClickListener;
 * the secondary constructor supplies the family-mode and source-page flags that control the pin
 * label and follow button.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.trend.bean.CommentsModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.view.TextStyleSpan
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.ActivityJumpUtil

class TrendTweetViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up with findViewById on first access and then kept for the life of the
     * holder; recommendReason is bound to the tv_time id.
     */
    val imgUserIcon: BadgeAvatarView by lazy { itemView.findViewById<BadgeAvatarView>(R.id.img_user_icon) }
    val txtUserName: UserNameView by lazy { itemView.findViewById<UserNameView>(R.id.txt_user_name) }
    val recommendReason: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_time) }
    val txtLocation: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_location) }
    val txtFollow: QuasaToButton by lazy { itemView.findViewById<QuasaToButton>(R.id.v_follow) }
    val imgTrendMore: ImageView by lazy { itemView.findViewById<ImageView>(R.id.img_trend_more) }
    val txtFrom: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_from) }
    val txtFromName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_from_name) }
    val tvDesc: TrendTextView by lazy { itemView.findViewById<TrendTextView>(R.id.tv_desc) }
    val lytProfilePin: View by lazy { itemView.findViewById<View>(R.id.lyt_profile_pin) }
    val txStatus: TextView by lazy { itemView.findViewById<TextView>(R.id.tx_status) }
    val ivProfilePin: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_profile_pin) }
    val cvCover: CardView by lazy { itemView.findViewById<CardView>(R.id.cv_cover) }
    val ivCover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_cover_video) }
    val rlCommentList: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.rl_reply) }
    val tvSeeMore: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_see_more) }
    val ivAvatarComment: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_avatar_comment) }
    val rlCommentBottom: RelativeLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.rl_comment) }
    val lavSayHi: LottieAnimationView by lazy { itemView.findViewById<LottieAnimationView>(R.id.lav_say_hi) }
    val vLine: View by lazy { itemView.findViewById<View>(R.id.v_line) }

    /**
     * Read when a comment row is tapped, not when it is bound, so a listener set after bind still
     * reaches rows that are already inflated.
     */
    var onClickListener: View.OnClickListener? = null
        private set

    /**
     * Notified by CommentNameSpan before the commenter's profile opens.
     */
    var onUserClickListener: OnUserClickListener? = null
        private set

    /**
     * False unless the secondary constructor sets it; only the pinned-label branch in bind reads
     * it.
     */
    private var isFamilyMode: Boolean = false
    /**
     * Compared against "topic" and "follow" in bindUser to decide whether the follow button
     * appears.
     */
    private var sourcePage: String? = null
    /**
     * Holds the cover URL resolved by the last bindCover call, or an empty string when the post
     * has none.
     */
    private var coverUrl: String = ""

    var hideTopBadge: Boolean = false
        set(value) {
            // Once the say-hi guide has been shown, every assignment stores false whatever value
            // is passed.
            field = if (UserPreferences.hasSayHiGuideShowed) false else value
        }

    constructor(itemView: View, isFamilyMode: Boolean, sourcePage: String?) : this(itemView) {
        this.isFamilyMode = isFamilyMode
        this.sourcePage = sourcePage
    }

    fun bind(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        // Elvis binds tighter than ||, so this is (text is non-empty) or (song name is non-empty);
        // a null text with song "X" still shows the description.
        val showDesc = model.tweetBean?.text?.isEmpty()?.not() ?: false || model.video?.videoBgmBean?.songName.isNullOrEmpty().not()
        if (showDesc) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.setTextLayout(model.textLayout)
        } else {
            tvDesc.visibility = View.GONE
        }
        // isPublic null counts as private, like false. A public post gets the pink top label only
        // in family mode when isTop is true; any other public post hides the label.
        if (model.isPublic == true) {
            if (isFamilyMode && model.isTop == true) {
                holder.lytProfilePin.visibility = View.VISIBLE
                holder.txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                holder.ivProfilePin.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            } else {
                holder.lytProfilePin.visibility = View.GONE
            }
        } else {
            holder.lytProfilePin.visibility = View.VISIBLE
            holder.txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            holder.ivProfilePin.setImageResource(R.drawable.icon_trend_private_small)
            holder.txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
        }
        // Each helper below writes its own group of views, so none depends on the others having
        // run first.
        bindUser(holder, model)
        bindReasonAndLocation(holder, model)
        bindCover(holder, model)
        bindComments(holder, model)
    }

    fun loadSayHiAnimation() {
        // The image folder is set before the animation so images referenced by the JSON are found
        // there. Nothing here starts playback; bindComments picks the frame through progress.
        lavSayHi.imageAssetsFolder = "lottie/trend/sayhi/images"
        lavSayHi.setAnimation("lottie/trend/sayhi/anim.json")
    }

    fun stopSayHiAnimation() {
        // Called on recycle so an animation does not keep running on a row that is about to show
        // another post.
        lavSayHi.pauseAnimation()
        lavSayHi.cancelAnimation()
    }

    fun onViewAttached() {
    }

    fun onViewRecycled() {
        stopSayHiAnimation()
    }

    fun setCommentClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setUserClickListener(onClickListener: OnUserClickListener) {
        this.onUserClickListener = onClickListener
    }

    private fun bindComments(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        // The holder is reused, so the previous post's comment rows are removed before new ones
        // are added; without this they would pile up.
        holder.rlCommentList.removeAllViews()
        tvSeeMore.visibility = View.GONE

        var hasComments = false

        model.comments?.let { comments ->
            if (comments.items.isNullOrEmpty().not()) {
                hasComments = true
                comments.items?.forEach { commentModel ->
                    val view =
                        LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_comment_explore, null)
                    val tvComment = view.findViewById(R.id.tv_comment) as TextView

                    val commentNameSpan = CommentNameSpan(
                        commentModel,
                        Typeface.DEFAULT_BOLD,
                        this
                    )

                    var comment = commentModel.commentText
                    // Text over 100 characters keeps its first 100 and gains "...", so a
                    // 150-character comment is shown as 103 characters.
                    if (!comment.isNullOrEmpty() && comment.length > 100) {
                        comment = comment.subSequence(0, 100).toString() + "..."
                    }
                    // A null user or stage name yields an empty name here, so the span below
                    // covers only the following space.
                    val stageName = commentModel.user?.stageName.orEmpty()
                    val content = "$stageName $comment"
                    val commentContent = SpannableString(content)
                    // The span covers the name and the space after it; for the name "Ana" it spans
                    // indices 0 to 4, "Ana ".
                    commentContent.setSpan(
                        commentNameSpan,
                        0,
                        stageName.length + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    tvComment.text = ResourceUtils.wrapIfRtlStart(commentContent)
                    tvComment.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
                    // Needed so taps on the name span reach its onClick instead of only the row's
                    // click listener.
                    tvComment.movementMethod = LinkMovementMethod.getInstance()
                    tvComment.setOnClickListener {
                        onClickListener?.onClick(it)
                    }
                    // Tags the row with the whole post model so the shared comment listener can
                    // tell which post the tapped view belongs to.
                    tvComment.setTag(R.id.key_model, model)
                    holder.rlCommentList.addView(view)
                }
            }

            // Uses the post's total comment count, not the number of rows inflated; a count of 5
            // with two items shows the link, and so does a count above 2 with no items.
            if (comments.number > 2) {
                tvSeeMore.visibility = View.VISIBLE
            }
        }

        // The divider appears only when at least one comment row was added above.
        if (!hasComments) {
            holder.vLine.visibility = View.GONE
        } else {
            holder.vLine.visibility = View.VISIBLE
        }

        // Loads the signed-in user's avatar, circle-cropped, next to the comment entry; a missing
        // avatar shows the placeholder drawable.
        GlideSdk.with(ivAvatarComment)
            .load(UserManager.currentUser?.avatar)
            .transform(CircleCrop())
            .placeholder(R.drawable.singer_place_holder)
            .error(R.drawable.singer_place_holder)
            .into(ivAvatarComment)

        // The animation shows its end frame only for a followed author who is not the current
        // user; following yourself, not following, or a null user resets it to the first frame.
        val isThisFollowedUser =
            model.user?.isFollowed == true && (model.user?.userID.orEmpty()) != UserManager.currentUserId
        if (isThisFollowedUser) {
            lavSayHi.progress = 1f
        } else {
            lavSayHi.progress = 0f
        }
    }

    /**
     * Bold span on a commenter's name; a tap notifies onUserClickListener and then opens that
     * profile from the current activity. A comment with no user or no user ID does nothing when
     * tapped.
     */
    private class CommentNameSpan(
        private val comment: CommentsModel.CommentModel,
        tf: Typeface,
        private val holder: TrendTweetViewHolder3
    ) : TextStyleSpan(tf) {
        override fun onClick(widget: View) {
            comment.user?.userID?.let { userId ->
                holder.onUserClickListener?.onUserClick(userId)
                ActivityJumpUtil.openProfileById(StateManager.getInstance().currentActivity, userId)
            }
        }
    }

    private fun bindCover(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        val context = holder.ivCover.context
        val url = model.video?.coverUrl

        // The card is always 13/24 of the screen wide; on a 1080-pixel screen that is 585.
        val maxWidth = ScreenUtils.getScreenWidth() * 13f / 24f
        holder.cvCover.layoutParams.width = maxWidth.toInt()
        val coverWidth = (model.video?.coverWidth ?: 0).toFloat()
        val coverHeight = (model.video?.coverHeight ?: 0).toFloat()
        // A cover wider than 5:7 keeps its own ratio: 1280x720 at 585 wide gives 720*585/1280,
        // about 329. A 720x1280 cover, ratio 0.5625, falls to the else branch and gives 585/5*7 =
        // 819.
        val fixedHeight = if (coverWidth > 0 && coverHeight > 0 && coverWidth / coverHeight > 5f / 7f) {
            coverHeight * maxWidth / coverWidth
        } else {
            // 更窄或缺少尺寸的封面按宽高比 5：7 显示
            maxWidth / 5f * 7f
        }
        holder.cvCover.layoutParams.height = fixedHeight.toInt()
        if (!TextUtils.isEmpty(url)) {
            coverUrl = url ?: ""
        } else {
            coverUrl = ""
        }

        // The card size is applied before this check, so a row whose activity is gone still gets
        // its size but no image request.
        if (!ActivityUtils.isActivityAlive(context)) {
            return
        }

        // Errors thrown while starting the load are printed and swallowed so bind can continue.
        try {
            GlideSdk.getRequestManager(context)
                .load(coverUrl)
                .error(R.drawable.drawable_video_hold)
                .placeholder(R.drawable.drawable_video_hold)
                .into(holder.ivCover)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindUser(holder: TrendTweetViewHolder3, model: TrendTweetVideoViewModel) {
        if (holder == null) return
        model.user?.let { user ->
            holder.imgUserIcon.setBadgeDataFull(
                user.avatar,
                user.verifiedInfo?.verifiedType,
                user.portraitPendantInfo?.url, user.portraitPendantInfo?.type
            )

            // The name is wrapped for right-to-left text and trimmed only when non-empty, so a
            // null name stays null.
            val name = ResourceUtils.wrapIfRtlStart(user.stageName).let {
                if (!TextUtils.isEmpty(it)) it?.trim() else it
            }
            holder.txtUserName.setUserInfo(name, 0, user.getVipLevelValue())
            holder.txtUserName.setName(name)
            // The noble badge appears only when the user is noble and the badge is visible; the
            // name color animation also needs both base and light colors to be non-empty.
            if (user.isNoble && user.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)
                if (StringUtils.isEmpty(user.userNameColorModel.baseColor) || StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                    holder.txtUserName.setColorAnimationStart(false)
                } else {
                    holder.txtUserName.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                    holder.txtUserName.setColorAnimationStart(true)
                }
            } else {
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }
            holder.txtUserName.setTextColor(
                if (user.isVip) {
                    ResourceUtils.getColor(R.color.common_base_color)
                } else {
                    ResourceUtils.getColor(R.color.text_title_color_primary)
                }
            )
            // Shown on "topic" pages, or on "follow" pages when the post has a recommend source,
            // but never on the current user's own post; an already-followed author gets a disabled
            // "following" button.
            if ((sourcePage == "topic" || (sourcePage == "follow" && model.recommendSource.isNullOrEmpty().not())) && !UserManager.isCurrentUser(model.userId)) {
                holder.txtFollow.visibility = View.VISIBLE
                holder.txtFollow.style = QuasaToButton.Style.gray
                if (user.isFollowed == true) {
                    holder.txtFollow.setText(R.string.FOLLOWING)
                    holder.txtFollow.clickAble = false
                } else {
                    holder.txtFollow.setText(R.string.FOLLOW)
                    holder.txtFollow.clickAble = true
                }
            } else {
                holder.txtFollow.visibility = View.GONE
            }
        } ?: let {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }
    }

    private fun bindReasonAndLocation(
        holder: TrendTweetViewHolder3,
        model: TrendTweetVideoViewModel
    ) {
        if (holder == null || model == null) return
        // Reason and city are each shown only when non-null, so an empty string still makes its
        // view visible; txtFrom and txtFromName are always hidden.
        model.recommendReason?.let {
            holder.recommendReason.text = it
            holder.recommendReason.visibility = View.VISIBLE
        } ?: let {
            holder.recommendReason.visibility = View.GONE
        }
        model.location?.city?.let {
            holder.txtLocation.text = it
            holder.txtLocation.visibility = View.VISIBLE
        } ?: let {
            holder.txtLocation.visibility = View.GONE
        }
        holder.txtFrom.visibility = View.GONE
        holder.txtFromName.visibility = View.GONE
    }

    /**
     * Implemented by the owner of the list to learn which commenter's ID was tapped.
     */
    interface OnUserClickListener {
        fun onUserClick(userId: String)
    }
}
