/*
 * Binds a TrendTweetVideoViewModel into one feed row for a video tweet, which may be a repost
 * wrapping an original. bind is the single entry point: it sets the description, comments and
 * public, private or pinned status, then calls the private bind helpers in a fixed order. Each
 * helper reads the model and sets visibility, text, backgrounds or images on views the holder
 * finds by id. The constructor inputs canPin and source decide the pin badge, the more button, the
 * follow button and the family pin layout. lastCoverUrl is the only state kept between binds, so a
 * recycled row skips reloading a cover whose URL has not changed.
 */
package com.lorrenia.quasato.trend.holder

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ContextUtils
import com.lorrenia.framework.utils.extensions.NumberFormatUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setMarginsRelative
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.tweet.FromBean
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.trend.exposure.AspectRatioUtils
import com.lorrenia.quasato.trend.view.TrendTweetListCommentElement
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.HeartView
import com.lorrenia.quasato.view.animView.HeartLikeAnim

/**
 * With the primary constructor, canPin is false and source is null, so the pinned badge, the
 * follow button and the more button stay hidden, since every branch that shows them needs canPin
 * or a known source.
 */
class TrendTweetViewHolder4(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the cover URL last handed to Glide. A null cover URL is stored as an empty string, and
     * null never equals that string, so a null cover goes through the load path on every bind.
     */
    private var lastCoverUrl: String = ""

    /**
     * Built on first access from heartView. The listener callbacks are empty, so a like result
     * triggers nothing further in this holder.
     */
    val heartViewControl: HeartLikeAnim by lazy {
        HeartLikeAnim(heartView, object : HeartLikeAnim.LikeListener {
            override fun onLikeSent(success: Boolean) {
            }

            override fun onLikeResult(success: Boolean) {
            }

            override fun onLikeRollback(success: Boolean) {
            }
        })
    }
    val imgUserIcon: BadgeAvatarView by ViewFinder.find(this, R.id.img_user_icon)
    val txtUserName: UserNameView by ViewFinder.find(this, R.id.txt_user_name)
    val txtTime: TextView by ViewFinder.find(this, R.id.tv_time)
    val txtLocation: TextView by ViewFinder.find(this, R.id.tv_location)
    val txtFollow: QuasaToButton by ViewFinder.find(this, R.id.v_follow)
    val imgTrendMore: ImageView by ViewFinder.find(this, R.id.img_trend_more)
    val txtFrom: TextView by ViewFinder.find(this, R.id.tv_from)
    val txtFromName: TextView by ViewFinder.find(this, R.id.tv_from_name)
    val ivPlay: View by ViewFinder.find(this, R.id.img_play)
    val tvImageDesc: TrendTextView by ViewFinder.find(this, R.id.tv_desc)
    val tvOriginImageDesc: TrendTextView by ViewFinder.find(this, R.id.tv_desc_origin)
    val lytProfilePin: View by ViewFinder.find(this, R.id.lyt_profile_pin)
    val txStatus: TextView by ViewFinder.find(this, R.id.tx_status)
    val ivProfilePin: ImageView by ViewFinder.find(this, R.id.iv_profile_pin)
    val lytSymbol: View by ViewFinder.find(this, R.id.lyt_symbol)
    val txSymbol: TextView by ViewFinder.find(this, R.id.tv_symbol)
    val ivSymbol: ImageView by ViewFinder.find(this, R.id.iv_symbol)
    private val lyForYou: View by ViewFinder.find<View>(this, R.id.layout_for_you)
    private val txForYou: TextView by ViewFinder.find(this, R.id.tx_for_you)
    private val txNvPop: TextView by ViewFinder.find(this, R.id.tx_nv_pop)
    val ivCloseForYou: View by ViewFinder.find(this, R.id.close_for_you)
    val ivCloseTweet: View by ViewFinder.find(this, R.id.close_tweet)
    val ivNotInterested: View by ViewFinder.find<View>(this, R.id.tx_not_interested)
    val originParent: View by ViewFinder.find<View>(this, R.id.layout_tweet_origin)
    val originParentInner: View by ViewFinder.find<View>(this, R.id.layout_tweet_origin_inner)
    val musicParent: View by ViewFinder.find<View>(this, R.id.ll_video_parent)
    val cardView: CardView by ViewFinder.find(this, R.id.cardView)
    private val layoutTopContent: FrameLayout by ViewFinder.find(this, R.id.layout_top_content)
    val ivCover: ImageView by ViewFinder.find(this, R.id.iv_image)
    val ivCoverReal: ImageView by ViewFinder.find(this, R.id.iv_image_real)
    val tvDuration: TextView by ViewFinder.find(this, R.id.tv_duration)
    /**
     * lyShare and tvShareNum are looked up with the same id, tv_share_num, so both refer to the
     * view found for that id.
     */
    val lyShare: View by ViewFinder.find<View>(this, R.id.tv_share_num)
    val lyLike: View by ViewFinder.find<View>(this, R.id.layout_like)
    /**
     * lyComment and tvCommentNum share the id tv_comment_num, so enabling or disabling lyComment
     * in bindStats acts on the view whose text tvCommentNum sets.
     */
    val lyComment: View by ViewFinder.find<View>(this, R.id.tv_comment_num)
    val tvShareNum: TextView by ViewFinder.find(this, R.id.tv_share_num)
    val vGift: View by ViewFinder.find<View>(this, R.id.v_gift)
    val heartView: HeartView by ViewFinder.find(this, R.id.trend_heart_view)
    val txtLikeNum: TextView by ViewFinder.find(this, R.id.tv_like_num)
    val tvCommentNum: TextView by ViewFinder.find(this, R.id.tv_comment_num)
    val llTrendFunction: View by ViewFinder.find(this, R.id.ll_trend_function)
    val layoutTweetSongName: TextView by ViewFinder.find(this, R.id.layout_tweet_song_name)
    val layoutTweetVideoPlayCount: TextView by ViewFinder.find(this, R.id.layout_tweet_video_play_count)
    val layoutVideoDesc: View by ViewFinder.find<View>(this, R.id.layout_video_desc)
    val tvChallenge: TextView by ViewFinder.find(this, R.id.tv_challenge)
    private val lytFamilyMomentPin: View by ViewFinder.find(this, R.id.lyt_family_pin)
    val eleComment: TrendTweetListCommentElement by ViewFinder.find(this, R.id.ele_comment)

    /**
     * Assigned only by the secondary constructor. It enables the pinned badge in bind and, on the
     * owner's own tweets, the more button in bindStats.
     */
    private var canPin: Boolean = false
    /**
     * Screen tag compared with the literals topic, follow, family_main_moment and
     * family_main_cover. Any other value, including null, takes the default branches.
     */
    private var source: String? = null

    /**
     * Both values are fixed for the life of the holder, because nothing else in the class assigns
     * them.
     */
    constructor(itemView: View, canPin: Boolean, source: String?) : this(itemView) {
        this.canPin = canPin
        this.source = source
    }

    /**
     * The helpers write through both holder and this, so the caller passes this same holder as
     * holder to keep every view update on one row.
     */
    fun bind(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        val desc = model.tweetBean?.text
        // Only the raw text decides visibility; the shown text comes from the prebuilt
        // model.textLayout. A null or empty text hides the view even if a layout exists.
        if (desc.isNullOrEmpty()) {
            tvImageDesc.visibility = View.GONE
        } else {
            tvImageDesc.visibility = View.VISIBLE
            tvImageDesc.setTextLayout(model.textLayout)
        }
        // Comments are bound on every call, even for a deleted tweet whose card bindCardVisibility
        // later hides.
        eleComment.bindComments(model.commentList)
        // isPublic is nullable, and only true counts as public. Null takes the private branch, so
        // it shows the private badge just as false does.
        if (model.isPublic == true) {
            // A public tweet shows the pink pinned badge only when this list allows pinning and
            // the tweet is on top; in every other public case the badge row is hidden.
            if (canPin && model.isTop == true) {
                //已经置顶
                holder.lytProfilePin.visibility = View.VISIBLE
                holder.txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                holder.ivProfilePin.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            } else {
                //不可置顶
                holder.lytProfilePin.visibility = View.GONE
            }
        } else {
            //private
            holder.lytProfilePin.visibility = View.VISIBLE
            holder.txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            holder.ivProfilePin.setImageResource(R.drawable.icon_trend_private_small)
            // The private branch sets the text, icon and grey color together, replacing whatever a
            // pinned public tweet left on a recycled row.
            holder.txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))

        }
        //获取内容样式
        bindContentStyle(holder, model)
        bindUser(holder, model)
        bindTimeAndLocation(holder, model)
        bindCover(holder, model)
        bindStats(holder, model)
        bindSymbol(holder, model)
        bindPlayInfo(holder, model)
        // This runs after the other helpers, so a deleted tweet still has its views filled, but
        // the whole card is hidden.
        bindCardVisibility(holder, model)
        bindTopBadge(holder, model)
    }


    /**
     * 已经被删除的微博处理
     */
    private fun bindCardVisibility(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        val tweetBean = model.tweetBean
        // The card shows only if the tweet is valid and, for a repost, the original is valid too;
        // a null tweetBean hides it. bindStats applies the same test to the action bar.
        if (tweetBean?.valid == true && (tweetBean.repost == null || tweetBean.repost!!.valid)) {
            cardView.visibility = View.VISIBLE
        } else {
            cardView.visibility = View.GONE
        }
    }

    /**
     * 视频内容处理
     */
    private fun bindPlayInfo(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // For a repost, the repost's model drives the play info. The unchecked cast requires
        // model.repost to be a TrendTweetVideoViewModel; any other type throws ClassCastException.
        val realModel = (model.repost ?: model) as TrendTweetVideoViewModel
        if (realModel.video != null && realModel.video!!.videoBgmBean != null) {
            layoutVideoDesc.visibility = View.VISIBLE
            // The song row appears only when a background-music bean exists. A missing or empty
            // song name falls back to the generic music description string.
            if (realModel.video?.videoBgmBean?.songName.isNullOrEmpty()) {
                layoutTweetSongName.text = ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
            } else {
                layoutTweetSongName.text = realModel.video?.videoBgmBean?.songName
            }
            val disPlayNum = realModel.displayNum ?: 0
            val displayText = NumberFormatUtils.formatCount(realModel.displayNum) ?: "0"
            // Only counts above one use the plural string. A displayNum of null, 0 or 1 uses the
            // singular, and 2 uses the plural with the formatted count. A null formatCount result
            // shows as 0.
            val text: String = if (disPlayNum > 1) {
                ResourceUtils.getFormattedString(R.string.trending_tweet_plays, displayText)
            } else {
                ResourceUtils.getFormattedString(R.string.trending_tweet_play, displayText)
            }
            layoutTweetVideoPlayCount.text = ResourceUtils.wrapIfRtlStart(text)
        } else {
            layoutVideoDesc.visibility = View.GONE
        }

        // The tag is set even when the video block is hidden, so anything reading key_model from
        // tvChallenge gets this bind's effective model.
        holder.tvChallenge.setTag(R.id.key_model, realModel)
    }

    private fun bindCover(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        val context = holder.ivCover.context
        // Falls back to the repost's video. The as? cast yields null for a repost of another type,
        // which hides the cover and play icon.
        val localVideoBean = model.video ?: (model.repost as? TrendTweetVideoViewModel)?.video
        if (localVideoBean == null) {
            setViewsVisibility(holder, View.GONE)
            // Without a video, the original description gets 12dp top and bottom padding; with a
            // video, the bottom padding is dropped.
            holder.tvOriginImageDesc.setPadding(0, DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(12f))
            return
        }

        setViewsVisibility(holder, View.VISIBLE)
        holder.tvOriginImageDesc.setPadding(0, DimenUtils.dpToPx(12f), 0, 0)

        val coverUrl = localVideoBean.coverUrl
        // cover unchanged, skip reloading
        if (lastCoverUrl == coverUrl)
            return
        else
            lastCoverUrl = coverUrl ?: ""

        // Dimensions come from tweetBean videos, preferring the repost's list. A missing width or
        // height defaults to 1, so layoutCover sees a 1:1 ratio.
        val realVideoList = (model.tweetBean?.repost?.videos ?: model.tweetBean?.videos)

        val isLandscape = AspectRatioUtils.layoutCover(
            realVideoList?.getOrNull(0)?.width ?: 1,
            realVideoList?.getOrNull(0)?.height ?: 1,
            holder.ivCover,
            holder.ivCoverReal
        )
        // The duration is multiplied by 1000 before formatDuration, so a duration of 65 is passed
        // as 65000L; null becomes 0.
        val videoTime = localVideoBean.duration ?: 0
        holder.tvDuration.text = CommonUtils.formatDuration(videoTime * 1000L)
        // The layout and duration are set before this check, so an invalid context skips only the
        // image loads.
        if (!ContextUtils.isValid(context)) {
            return
        }
        try {
            // Local items load coverUrl directly with frame(0L), Glide's option to decode the
            // frame at time 0 when the source is a video. Server items load lastCoverUrl, which
            // here equals coverUrl or empty, with a width option and a capped-width thumbnail.
            if (model.isLocalAddedItem) {
                // ivCover gets the rounded-corner copy only for landscape covers. In both branches
                // ivCoverReal is loaded with the feed fade-in.
                if (isLandscape)
                    GlideSdk.getRequestManager(context)
                        .load(coverUrl)
                        .apply(com.bumptech.glide.request.RequestOptions().frame(0L))
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .transform(RoundCornerBorderTransform(context, 20, 3))
                        .into(holder.ivCover)

                GlideSdk.getRequestManager(context)
                    .load(coverUrl)
                    .apply(com.bumptech.glide.request.RequestOptions().frame(0L))
                    .placeholder(R.drawable.drawable_video_hold)
                    .error(R.drawable.drawable_video_hold)
                    .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.feed_fade_in))
                    .into(holder.ivCoverReal)
            } else {
                if (isLandscape)
                    GlideSdk.getRequestManager(context)
                        .load(lastCoverUrl)
                        .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(holder.ivCover.context, 2))
                        .thumbnail(GlideSdk.getRequestManager(App.INSTANCE).load(ImageUrlBuilder.capWidth(lastCoverUrl)))
                        .placeholder(R.drawable.drawable_video_hold)
                        .error(R.drawable.drawable_video_hold)
                        .transform(RoundCornerBorderTransform(context, 20, 3))
                        .into(holder.ivCover)

                GlideSdk.getRequestManager(context)
                    .load(lastCoverUrl)
                    .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(holder.ivCover.context, 2))
                    .thumbnail(GlideSdk.getRequestManager(App.INSTANCE).load(ImageUrlBuilder.capWidth(lastCoverUrl)))
                    .placeholder(R.drawable.drawable_video_hold)
                    .error(R.drawable.drawable_video_hold)
                    .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.feed_fade_in))
                    .into(holder.ivCoverReal)
            }
        } catch (e: Exception) {
            // Any exception while building a request is printed and swallowed. lastCoverUrl has
            // already been updated, so a later bind with the same URL does not retry the load.
            e.printStackTrace()
        }
    }

    private fun bindUser(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // With no user, only the name is cleared and follow is hidden. The avatar, noble image and
        // name colors keep what a previous bind of a recycled row set.
        model.user?.let { user ->
            holder.imgUserIcon.setBadgeDataFull(
                user.avatar,
                user.verifiedInfo?.verifiedType,
                user.portraitPendantInfo?.url,
                user.portraitPendantInfo?.type)

            // The stage name is RTL-wrapped and then trimmed, so a name made only of spaces
            // becomes empty.
            val userName = (ResourceUtils.wrapIfRtlStart(user.stageName))?.trim()
            //处理当空格大于用户名长度时，去除空格后文本为空的情况
            if (!TextUtils.isEmpty(userName)) {
                holder.txtUserName.setUserInfo(userName, 0, user.getVipLevelValue())
            } else {
                holder.txtUserName.setUserInfo(userName, 0, user.getVipLevelValue())
            }
            holder.txtUserName.setFamilySlogan(user.family)
            holder.txtUserName.setName(userName)
            // The name color animation runs only for visible nobles that have both a base and a
            // light color. A missing color, or a non-noble user, stops it and clears the noble
            // image.
            if (user.isNoble && user.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)
                if (StringUtils.isEmpty(user.userNameColorModel.baseColor) ||
                    StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                    holder.txtUserName.setColorAnimationStart(false)
                } else {
                    holder.txtUserName.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                    holder.txtUserName.setColorAnimationStart(true)
                }
            } else {
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }
            holder.txtUserName.setTextColor(if (user.isVip) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.text_title_color_primary))

            // Follow shows in the topic list, and in the follow list only for recommended entries
            // with a non-empty recommendSource, never on the current user's own tweets. A followed
            // user gets a FOLLOWING label that cannot be clicked.
            if (source == "topic" || (source == "follow" && !model.recommendSource.isNullOrEmpty())) {
                if (!UserManager.isCurrentUser(model.userId)) {
                    holder.txtFollow.visibility = View.VISIBLE
                    holder.txtFollow.style = QuasaToButton.Style.getGray()
                    if (user.isFollowed) {
                        holder.txtFollow.setText(R.string.FOLLOWING)
                        holder.txtFollow.clickAble = false
                    } else {
                        holder.txtFollow.setText(R.string.FOLLOW)
                        holder.txtFollow.clickAble = true
                    }
                } else {
                    holder.txtFollow.visibility = View.GONE
                }
            } else {
                holder.txtFollow.visibility = View.GONE
            }
        } ?: run {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }
    }

    private fun bindTimeAndLocation(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {

        // A null time or city hides its view. An empty string still shows the view with no text.
        model.createTimeString?.let { time ->
            holder.txtTime.text = time
            holder.txtTime.visibility = View.VISIBLE
        } ?: run {
            holder.txtTime.visibility = View.GONE
        }
        model.location?.city?.let { city ->
            holder.txtLocation.text = city
            holder.txtLocation.visibility = View.VISIBLE
        } ?: run {
            holder.txtLocation.visibility = View.GONE
        }
        //显示 from
        model.fromFamily?.let { bean ->
            holder.txtFrom.visibility = View.VISIBLE
            //show from
            holder.txtFromName.visibility = View.VISIBLE

            holder.txtFrom.text = bean.title
            holder.txtFromName.text = bean.text

            // A new listener is set on each bind, so a click opens the deep link of the bean bound
            // most recently.
            holder.txtFromName.setOnClickListener(FromClickListener(bean))
        } ?: run {
            holder.txtFrom.visibility = View.GONE
            holder.txtFromName.visibility = View.GONE
        }

    }

    /**
     * A private nested class rather than an inner one, so the listener holds only the bean and no
     * reference to the holder.
     */
    private class FromClickListener(private val bean: FromBean) : View.OnClickListener {

        override fun onClick(view: View?) {
            DeepLinkHandler.openUrl(App.INSTANCE, bean.deepLink)
        }

    }

    private fun bindStats(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // The owner sees the more button when pinning is allowed. On the two family screens it
        // shows only for family role ids 30, 20 and 10; a null current user or role hides it.
        if (canPin && UserManager.isCurrentUser(model.userId)) {
            holder.imgTrendMore.visibility = View.VISIBLE
        } else {
            if (source == "family_main_moment" || source == "family_main_cover") {
                when (UserManager.currentUser?.familyRoleId) {
                    30, 20, 10 -> {
                        holder.imgTrendMore.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.imgTrendMore.visibility = View.GONE
                    }
                }
            } else {
                holder.imgTrendMore.visibility = View.GONE
            }
        }
        val tweetBean = model.tweetBean
        // An invalid tweet hides the action bar and returns early, so the like state and counts
        // keep values from the previous bind.
        if (tweetBean?.valid == true && (tweetBean.repost == null || tweetBean.repost!!.valid)) {
            llTrendFunction.visibility = View.VISIBLE
        } else {
            llTrendFunction.visibility = View.GONE
            return
        }
        if (model.isLiked == true) {
            holder.heartView.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            holder.heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
        // Only false closes comments; null counts as open. A closed state keeps the view visible
        // but disabled, with blank text.
        if (model.isCommentOpen == false) {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = false
            holder.tvCommentNum.text = ""
        } else {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = true
            holder.tvCommentNum.text = model.commentNum?.let { NumberFormatUtils.formatCount(it) } ?: ""
        }
        holder.txtLikeNum.text = model.likeNum?.let { NumberFormatUtils.formatCount(it) } ?: ""
        // Share and repost counts are summed, so 3 shares and 4 reposts show as formatCount(7). A
        // null real tweet counts as 0 for both.
        val shareNum = model.getRealTweet()?.shareNum ?: 0
        val repostNum = model.getRealTweet()?.repostNum ?: 0
        holder.tvShareNum.text = NumberFormatUtils.formatCount(shareNum + repostNum) ?: ""

        // The gift view follows the share text. If formatCount returns null, the text is empty and
        // the gift view is hidden.
        if (holder.tvShareNum.length() == 0) {
            holder.vGift.visibility = View.GONE
        } else {
            holder.vGift.visibility = View.VISIBLE
        }

    }

    private fun bindContentStyle(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // Both branches set margins, padding and backgrounds on the same views, so a recycled row
        // switching between repost and plain tweet is fully restyled.
        if (model.repost != null) {
            //有转发
            if ((model.repost?.textLayout?.text?.length ?: 0) > 0) {
                holder.tvOriginImageDesc.setTextLayout(model.repost?.textLayout)
                holder.tvOriginImageDesc.visibility = View.VISIBLE
            } else {
                holder.tvOriginImageDesc.visibility = View.GONE
            }
            holder.originParent.setBackgroundResource(R.drawable.shape_trend_original_content)
            holder.layoutVideoDesc.setBackgroundColor(ResourceUtils.getColor(R.color.white_fa))
            holder.tvChallenge.setBackgroundResource(R.drawable.bg_gray_sing_button_selecor)
            holder.musicParent.setBackgroundResource(0)
            holder.originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt(), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(20f))
            holder.originParent.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))

        } else {
            //没有转发
            holder.originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt() - DimenUtils.dpToPx(6f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
            holder.originParent.setPadding(DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f))
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))

            holder.originParent.setBackgroundColor(0)
            holder.musicParent.setBackgroundResource(0)
            holder.layoutVideoDesc.setBackgroundColor(ResourceUtils.getColor(R.color.item_bg_color_clicked_grey))
            holder.tvChallenge.setBackgroundResource(R.drawable.bg_white_video_button_selector)
            holder.tvOriginImageDesc.visibility = View.GONE
        }
    }

    /**
     * Toggles only the cover and the play icon. ivCoverReal and tvDuration keep their current
     * visibility.
     */
    private fun setViewsVisibility(holder: TrendTweetViewHolder4, visibility: Int) {
        holder.ivCover.visibility = visibility
        holder.ivPlay.visibility = visibility

    }

    private fun bindSymbol(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        // The symbol row is hidden first, so a recycled row keeps no previous symbol. It is shown
        // again only when a description exists.
        lytSymbol.visibility = View.GONE
        if (model.tweetSymbol == null || model.tweetSymbol?.symBolDesc.isNullOrEmpty()) {
            return
        }
        lytSymbol.visibility = View.VISIBLE
        txSymbol.text = model.tweetSymbol?.symBolDesc
        bindSymbolIcon(model.tweetSymbol!!)
    }


    private fun bindTopBadge(holder: TrendTweetViewHolder4, model: TrendTweetVideoViewModel) {
        //置顶样式处理
        if (source == "family_main_moment" || source == "family_main_cover") {
            // On other sources the family pin layout is not touched, so it keeps whatever
            // visibility it had before.
            lytFamilyMomentPin.visibility = View.GONE
            lytFamilyMomentPin.visibility = if (model.isTop == true) View.VISIBLE else View.GONE
        }
    }

    private fun bindSymbolIcon(symbolBean: TweetSymbol) {
        //处理glide 调用 没有绑定的崩溃
        if (!ActivityUtils.isContextActive(itemView.context)) {
            return
        }
        // A failed icon load shows icon_feed_topping. An empty icon cancels any pending request
        // and clears the image, so a recycled row shows no stale icon.
        if (!symbolBean.symBolIcon.isNullOrEmpty()) {
            GlideSdk.getRequestManager(itemView.context).load(symbolBean.symBolIcon).error(R.drawable.icon_feed_topping).into(ivSymbol)
        } else {
            GlideSdk.getRequestManager(itemView.context).clear(ivSymbol)
            ivSymbol.setImageDrawable(null)
        }
    }
}
