/*
 * Binds one music tweet model into a recycler row: the author header, recommend reason, duration,
 * location, pin or private status, family source link, comment previews, the viewer's avatar, and
 * the say-hi and wave animation states. bind() runs the private binders in a fixed order and then
 * matches the wave animation to the global player. updatePlayback and refreshSayHi let an adapter
 * refresh animation state without a full rebind. The two listeners are stored through their
 * setters and read later by comment clicks, while the constructor options showTopBadge and source
 * decide whether the pin badge and follow button appear.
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
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindOptionalView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.FromBean
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.trend.bean.CommentsModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.view.TextStyleSpan
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.ActivityJumpUtil

open class TrendMusicViewHolder : RecyclerView.ViewHolder {

    /**
     * The setter stores false whenever UserPreferences.hasSayHiGuideShowed is true and stores the
     * given value otherwise, so once that flag is set, assigning true has no effect.
     */
    var hideAuthorActions: Boolean = false
        set(hideAuthorActions) {
            field = if (UserPreferences.hasSayHiGuideShowed) false else hideAuthorActions
        }

    /**
     * Readable from outside but replaced only through setOnItemClickListener; a tap on any comment
     * line calls it with the tapped TextView.
     */
    var itemClickListener: View.OnClickListener? = null
        private set
    /**
     * Replaced only through setOnUserClickListener; CommentClickSpan calls it with the commenter's
     * ID before opening that profile.
     */
    var userClickListener: OnUserClickListener? = null
        private set

    /**
     * Each view is looked up lazily by id from itemView through the bindView delegate.
     */
    val imgUserIcon: BadgeAvatarView by bindView(R.id.img_user_icon)
    val txtUserName: UserNameView by bindView(R.id.txt_user_name)
    val tvLocation: TextView by bindView(R.id.tv_location)
    val txtFollow: QuasaToButton by bindView(R.id.v_follow)
    val imgTrendMore: ImageView by bindView(R.id.img_trend_more)

    val recommendReson: TextView by bindView(R.id.tv_time)
    val txtDurtaion: TextView by bindView(R.id.txt_duration)
    val waveLayout: View by bindView(R.id.recording_wave)
    val waveLine: LottieAnimationView by bindView(R.id.wave_line)
    val txtFrom: TextView by bindView(R.id.tv_from)
    val txtFromName: TextView by bindView(R.id.tv_from_name)
    /**
     * These optional views may be absent from the inflated layout, and every use goes through ?.,
     * so a layout without the pin row skips those updates.
     */
    val lytProfilePin: View? by bindOptionalView(R.id.lyt_profile_pin)
    val txStatus: TextView? by bindOptionalView(R.id.tx_status)
    val ivProfilePin: ImageView? by bindOptionalView(R.id.iv_profile_pin)

    val txtRecordingDesc: TrendTextView by bindView(R.id.tv_desc)
    val rlCommentList: LinearLayout by bindView(R.id.rl_reply)
    val tvSeeMore: TextView by bindView(R.id.tv_see_more)
    val ivAvatarComment: ImageView by bindView(R.id.iv_avatar_comment)
    val rlCommentBottom: RelativeLayout by bindView(R.id.rl_comment)


    val lavSayHi: LottieAnimationView by bindView(R.id.lav_say_hi)

    /**
     * Set only by the three-argument constructor, so a holder made with the one-argument
     * constructor never shows the pinned badge.
     */
    private var showTopBadge = false

    /**
     * bindUserInfo compares this with "topic" and "follow" to decide whether the follow button
     * appears; null matches neither value.
     */
    private var source: String? = null

    constructor(itemView: View) : super(itemView) {
    }

    constructor(itemView: View, showTopBadge: Boolean, source: String?) : this(itemView) {
        this.showTopBadge = showTopBadge
        this.source = source
    }

    fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        this.itemClickListener = onClickListener
    }

    fun setOnUserClickListener(onClickListener: OnUserClickListener) {
        this.userClickListener = onClickListener
    }

    /**
     * Order matters: the user and details binders run first, then the description, the comments,
     * and last the animation sync, so the wave reflects the player state after all the text is
     * set.
     */
    open fun bind(model: TrendTweetMusicViewModel) {
        bindUserInfo(this, model)
        bindTweetDetails(this, model)
        // The description is hidden only when both the tweet text and the recording's song name
        // are null or empty; a song name alone is enough to show it.
        if (model.tweetBean?.text.isNullOrEmpty() && model.tweetBean?.recoding?.songName.isNullOrEmpty()) {
            txtRecordingDesc.visibility = View.GONE
        } else {
            txtRecordingDesc.visibility = View.VISIBLE
            txtRecordingDesc.setTextLayout(model.textLayout) //把已创建好的文本layout传入view

        }
        bindCommentsAndAvatar(this, model)
        syncPlaybackState(model)
    }

    /**
     * A null holder or model does nothing. A null user clears the name and hides the follow button
     * but leaves the avatar unchanged.
     */
    private fun bindUserInfo(holder: TrendMusicViewHolder?, model: TrendTweetMusicViewModel?) {
        if (holder != null && model != null) {
            val user = model.user
            if (user != null) {
                holder.imgUserIcon.setBadgeDataFull(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type)
                holder.txtUserName.setUserInfo(ResourceUtils.wrapIfRtlStart(user.stageName), 0, user.getVipLevelValue())
                // This early true is overridden in both branches below, so the final state is true
                // only for a visible noble user whose base and light colors are both non-empty.
                holder.txtUserName.setColorAnimationStart(true)
                if (user.isNoble && user.isNobleVisiable) {
                    holder.txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)

                    if (!StringUtils.isEmpty(user.userNameColorModel.baseColor) && !StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                        holder.txtUserName.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                        holder.txtUserName.setColorAnimationStart(true)
                    } else {
                        holder.txtUserName.setColorAnimationStart(false)
                    }
                } else {
                    holder.txtUserName.setNobleUserImg("")
                    holder.txtUserName.setColorAnimationStart(false)
                }

                // VIP users get the base color and all other users get the primary title color;
                // this runs after the noble branch and so applies in every case.
                holder.txtUserName.setTextColor(if (user.isVip) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.text_title_color_primary))

                // && binds tighter than ||, so the button shows for source "topic", or for
                // "follow" only when recommendSource is non-empty, and never on the current user's
                // own tweet. Example: source "follow" with a null recommendSource leads to GONE.
                if ((source == "topic" || source == "follow" && model.recommendSource?.isEmpty() == false) && !UserManager.isCurrentUser(model.userId)) {
                    holder.txtFollow.visibility = View.VISIBLE
                    holder.txtFollow.style = QuasaToButton.Style.gray
                    // An already-followed user gets a non-clickable FOLLOWING label; otherwise the
                    // button reads FOLLOW and can be tapped.
                    if (user.isFollowed) {
                        holder.txtFollow.setText(R.string.FOLLOWING)
                        holder.txtFollow.setClickAble(false)
                    } else {
                        holder.txtFollow.setText(R.string.FOLLOW)
                        holder.txtFollow.setClickAble(true)
                    }
                } else {
                    holder.txtFollow.visibility = View.GONE
                }
            } else {
                holder.txtUserName.setName("")
                holder.txtFollow.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the say-hi animation and its images from assets into lavSayHi.
     */
    fun updateSayHiAnimation() {
        lavSayHi.setImageAssetsFolder("lottie/trend/sayhi/images")
        lavSayHi.setAnimation("lottie/trend/sayhi/anim.json")
    }

    fun resetSayHi() {
        lavSayHi.cancelAnimation()
    }

    /**
     * Sets the secondary row fields. Each field is set or hidden in both branches, so a recycled
     * row shows nothing left over from an earlier item.
     */
    private fun bindTweetDetails(holder: TrendMusicViewHolder?, model: TrendTweetMusicViewModel?) {
        if (holder == null || model == null) return
        if (model.recommendReason != null) {
            holder.recommendReson.text = model.recommendReason!!
            holder.recommendReson.visibility = View.VISIBLE
        } else {
            holder.recommendReson.visibility = View.GONE
        }
        // A missing music or recording formats a duration of 0.
        holder.txtDurtaion.text = ResourceUtils.getFormattedString(R.string.time_duration, model.theMusic?.recording?.duration
                ?: 0)

        // Missing location data turns into two empty strings, which bindLocation treats as "hide
        // the location".
        val distance = model.location?.distance ?: ""
        val city = model.location?.city ?: ""
        bindLocation(holder, distance, city)
        // A null isPublic fails this check, so the tweet is shown as private, with the gray
        // private label and icon.
        if (model.isPublic == true) {
            // A public tweet shows the pin row only when pin badges were asked for and the tweet
            // is pinned. Otherwise the row is hidden.
            if (showTopBadge && model.isTop == true) {
                holder.lytProfilePin?.visibility = View.VISIBLE
                holder.txStatus?.text = ResourceUtils.getString(R.string.tweet_top)
                holder.ivProfilePin?.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus?.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            } else {
                holder.lytProfilePin?.visibility = View.GONE
            }
        } else {
            holder.lytProfilePin?.visibility = View.VISIBLE
            holder.txStatus?.text = ResourceUtils.getString(R.string.tweet_private)
            holder.ivProfilePin?.setImageResource(R.drawable.icon_trend_private_small)
            txStatus?.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
        }
        // When a family source is present, its title and text fill the two labels, and tapping the
        // name opens its deep link.
        if (model.fromFamily != null) {
            val fromBean = model.fromFamily!!
            holder.txtFrom.visibility = View.VISIBLE
            holder.txtFromName.visibility = View.VISIBLE
            holder.txtFrom.text = fromBean.title
            holder.txtFromName.text = fromBean.text
            holder.txtFromName.setOnClickListener(FromFamilyClickListener(fromBean))
        } else {
            holder.txtFrom.visibility = View.GONE
            holder.txtFromName.visibility = View.GONE
        }

    }

    /**
     * Rebuilds the comment list and sets the say-hi frame. The list is cleared first because a
     * recycled holder would otherwise keep comment views from the previous item.
     */
    private fun bindCommentsAndAvatar(holder: TrendMusicViewHolder, model: TrendTweetMusicViewModel) {
        holder.rlCommentList.removeAllViews()
        tvSeeMore.visibility = View.GONE
        if (model.comments != null) {

            val commentsModel = model.comments?.items
            if (commentsModel != null && commentsModel.isNotEmpty()) {
                for (item in commentsModel) {
                    // 单条评论内容
                    val viewComment = LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_comment_explore, null)
                    val tvComment = viewComment.findViewById<View>(R.id.tv_comment) as TextView
                    val span = CommentClickSpan(item, Typeface.DEFAULT_BOLD, this, holder, model)
                    var spanStr = item.commentText
                    // Long comments are cut to 100 characters plus "...". Example: a 150-character
                    // comment becomes 103 characters.
                    if (!spanStr.isNullOrEmpty() && spanStr.length > 100) {
                        spanStr = spanStr.subSequence(0, 100).toString() + "..."
                    }
                    // A null user or stage name yields an empty name, so the span covers only the
                    // following space.
                    val stageName = item.user?.stageName.orEmpty()
                    val text = "$stageName $spanStr"
                    val spannableString = SpannableString(text)
                    // The click span covers the stage name plus the space after it.
                    spannableString.setSpan(span, 0, stageName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvComment.text = ResourceUtils.wrapIfRtlStart(spannableString)

                    tvComment.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    tvComment.movementMethod = LinkMovementMethod.getInstance()
                    // The model is tagged on each comment view so itemClickListener can read it
                    // back from the clicked view.
                    tvComment.setTag(R.id.key_model, model)
                    tvComment.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            itemClickListener?.onClick(view)
                        }
                    })
                    // 整体评论view
                    holder.rlCommentList.addView(viewComment)
                }
            }
            // The see-more label depends on the server's total count, not on how many items were
            // inflated. Example: number 5 with 2 items shows it, and number 2 hides it.
            if (model.comments!!.number > 2) {
                tvSeeMore.visibility = View.VISIBLE
            }
        }
        // Loads the signed-in user's avatar as a circle; the placeholder shows while loading and
        // when the load fails.
        GlideSdk.with(ivAvatarComment)
                .load(UserManager.currentUser?.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(ivAvatarComment)
        // Elvis binds tighter than !=, so a null author ID compares as "". The say-hi animation
        // rests on its last frame only for a followed author who is not the current user, and on
        // frame 0 otherwise.
        if (model.user?.isFollowed == true && model.user?.userID ?: "" != UserManager.getCurrentUserId()) {
            lavSayHi.progress = 1f
        } else {
            lavSayHi.progress = 0f
        }
    }

    /**
     * Distance wins over city. Example: distance "2 km" and city "Lyon" show "2 km", and two empty
     * values hide the label.
     */
    private fun bindLocation(holder: TrendMusicViewHolder?, distance: String, city: String) {
        if (holder == null) return
        var locationString = ""
        if (!TextUtils.isEmpty(distance)) {
            locationString = distance
        } else if (!TextUtils.isEmpty(city)) {
            locationString = city
        }
        if (locationString.isEmpty()) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = locationString
        }
    }


    /**
     * A null model is ignored.
     */
    fun updatePlayback(model: TrendTweetMusicViewModel?) {
        if (model != null) {
            syncPlaybackState(model)
        }
    }

    /**
     * The say-hi animation is always cancelled, but the wave line is cancelled only when a model
     * is given.
     */
    fun refreshSayHi(model: TrendTweetMusicViewModel?) {
        resetSayHi()
        if (model != null) {
            cancelSayHi()
        }
    }

    /**
     * The wave plays only while the player is active and its current item's smId equals this
     * tweet's ID; in every other case it pauses.
     */
    private fun syncPlaybackState(model: TrendTweetMusicViewModel) {
        val playbackManager = QuasaToPlayerController.getInstance()
        if (playbackManager.isPlaybackActive && PlayDataManager.getCurrentItem()?.smId == model.tweetId) {
            playSayHi()
        } else {
            pauseSayHi()
            // A wave still near frame 0 gets a start offset from its adapter position so
            // neighboring rows differ. Example: position 23 gives 23 % 10 = 3, so progress is 0.3.
            if (waveLine.progress < 0.001f) {
                val index = adapterPosition
                waveLine.progress = index % 10 / 10f
            }
        }
    }

    /**
     * Resumes only when the wave is not already animating, so repeated syncs keep the running
     * animation going.
     */
    private fun playSayHi() {
        if (!waveLine.isAnimating) {
            waveLine.resumeAnimation()
        }
    }

    /**
     * Acts on waveLine, not lavSayHi.
     */
    private fun cancelSayHi() {
        waveLine.cancelAnimation()
    }

    /**
     * Acts on waveLine; pausing keeps the current frame, so the position offset set in
     * syncPlaybackState is only set once.
     */
    private fun pauseSayHi() {
        waveLine.pauseAnimation()
    }

    /**
     * Callback for a tap on a commenter's name, which passes that user's ID.
     */
    interface OnUserClickListener {
        fun onUserClick(userID: String)
    }

    /**
     * Opens the source's deep link with the application instance as the context.
     */
    private class FromFamilyClickListener(private val bean: FromBean) : View.OnClickListener {

        override fun onClick(view: View) {
            DeepLinkHandler.openUrl(App.INSTANCE, bean.deepLink)
        }
    }

    /**
     * Click span over a commenter's name in a comment line; viewHolder supplies userClickListener
     * at click time.
     */
    class CommentClickSpan : TextStyleSpan {
        private val comment: CommentsModel.CommentModel
        private val viewHolder: TrendMusicViewHolder
        private val holder: TrendMusicViewHolder
        private val trendModel: TrendTweetMusicViewModel

        constructor(comment: CommentsModel.CommentModel, style: Typeface, viewHolder: TrendMusicViewHolder, holder: TrendMusicViewHolder, model: TrendTweetMusicViewModel) : super(style) {
            this.comment = comment
            this.viewHolder = viewHolder
            this.holder = holder
            this.trendModel = model
        }

        /**
         * A comment whose user or userID is null does nothing. Otherwise the listener is told
         * first, and then the profile opens from the current activity.
         */
        override fun onClick(widget: View) {
            val userId = comment.user?.userID
            userId?.let { id ->
                val userClickListener = viewHolder.userClickListener
                userClickListener?.onUserClick(id)
                val baseActivity = StateManager.getInstance().getCurrentActivity()
                ActivityJumpUtil.openProfileById(baseActivity, id)
            }
        }
    }
}
