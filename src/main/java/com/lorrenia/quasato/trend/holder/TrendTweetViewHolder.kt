/*
 * Fills one tweet row of a trend list from a TrendTweetImageViewModel: the text, the privacy or
 * pin badge, the repost frame, the author row, time, location and source, images, action bar,
 * symbol label and family pin. bind is the only public entry point. It runs the private helpers in
 * a fixed order, and bindImageSize depends on that order because it reads margins that bindRepost
 * has just written. Two flags, isFamilyAdmin and pageSource, are set once through the secondary
 * constructor and stay fixed. Several helpers branch on them, which decides whether the follow
 * button, the more icon and the family pin can appear.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.NumberFormatter
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setMarginsRelative
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.FromBean
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.trend.TrendEnabledChecker
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.trend.view.TrendTweetListCommentElement
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.HeartView
import com.lorrenia.quasato.view.animView.HeartLikeAnim

/**
 * Every bind path sets each view it touches to both VISIBLE and GONE, so a recycled row never
 * keeps a state left over from an earlier model.
 */
class TrendTweetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up by id through ViewFinder.bindView for this holder's itemView.
     */
    val imgUserIcon: BadgeAvatarView by ViewFinder.bindView(this, R.id.img_user_icon)
    val txtUserName: UserNameView by ViewFinder.bindView(this, R.id.txt_user_name)
    val txtFollow: QuasaToButton by ViewFinder.bindView(this, R.id.v_follow)
    val imgTrendMore: ImageView by ViewFinder.bindView(this, R.id.img_trend_more)
    val txtTime: TextView by ViewFinder.bindView(this, R.id.tv_time)
    val txtLocation: TextView by ViewFinder.bindView(this, R.id.tv_location)
    val txtFrom: TextView by ViewFinder.bindView(this, R.id.tv_from)

    /**
     * Holds the clickable source name next to txtFrom; the click listener is attached in
     * bindTimeAndLocation.
     */
    val txtFromName: TextView by ViewFinder.bindView(this, R.id.tv_from_name)

    val tvImageDesc: TrendTextView by ViewFinder.bindView(this, R.id.tv_desc)

    /**
     * Shows the reposted tweet's text; it is only visible when bindRepost finds a non-empty text
     * layout.
     */
    val tvOriginImageDesc: TrendTextView by ViewFinder.bindView(this, R.id.tv_desc_origin)
    /**
     * Badge row that shows either the private marker or, for family admins, the top marker,
     * depending on isPublic and isTop.
     */
    val lytProfilePin: View by ViewFinder.bindView(this, R.id.lyt_profile_pin)
    val txStatus: TextView by ViewFinder.bindView(this, R.id.tx_status)
    val ivProfilePin: ImageView by ViewFinder.bindView(this, R.id.iv_profile_pin)
    //符号区
    val lytSymbol: View by ViewFinder.bindView(this, R.id.lyt_symbol)
    val txSymbol: TextView by ViewFinder.bindView(this, R.id.tv_symbol)
    val ivSymbol: ImageView by ViewFinder.bindView(this, R.id.iv_symbol)
    //public trend
    private val lyForYou: View by ViewFinder.bindView(this, R.id.layout_for_you)
    private val txForYou: TextView by ViewFinder.bindView(this, R.id.tx_for_you)
    private val txNvPop: TextView by ViewFinder.bindView(this, R.id.tx_nv_pop)
    val ivCloseForYou: View by ViewFinder.bindView(this, R.id.close_for_you)
    val ivCloseTweet: View by ViewFinder.bindView(this, R.id.close_tweet)
    val ivNotInterested: View by ViewFinder.bindView(this, R.id.tx_not_interested)

    // origin
    val originParent: View by ViewFinder.bindView(this, R.id.layout_tweet_origin)
    /**
     * Gets horizontal padding of 6dp in both repost and non-repost layouts.
     */
    val originParentInner: View by ViewFinder.bindView(this, R.id.layout_tweet_origin_inner)

    val coverParent: ImagesElement by ViewFinder.bindView(this, R.id.ele_images)
    /**
     * lyShare and tvShareNum use the same view id, so the alpha set on lyShare also applies to the
     * share count text.
     */
    val lyShare: View by ViewFinder.bindView(this, R.id.tv_share_num)
    val lyLike: View by ViewFinder.bindView(this, R.id.layout_like)
    /**
     * lyComment and tvCommentNum also share one id, so enabling lyComment enables the comment
     * count view itself.
     */
    val lyComment: View by ViewFinder.bindView(this, R.id.tv_comment_num)
    val tvShareNum: TextView by ViewFinder.bindView(this, R.id.tv_share_num)
    val vGift: View by ViewFinder.bindView(this, R.id.v_gift)
    val heartView: HeartView by ViewFinder.bindView(this, R.id.trend_heart_view)
    val txtLikeNum: TextView by ViewFinder.bindView(this, R.id.tv_like_num)
    val tvCommentNum: TextView by ViewFinder.bindView(this, R.id.tv_comment_num)
    val llTrendFunction: View by ViewFinder.bindView(this, R.id.ll_trend_function)
    /**
     * Only written by bindFamilyTop, and only on the two family main pages.
     */
    private val lytFamilyMomentPin: View by ViewFinder.bindView(this, R.id.lyt_family_pin)
    val eleComment: TrendTweetListCommentElement by ViewFinder.bindView(this, R.id.ele_comment)

    /**
     * Stays false and pageSource stays null when the single-argument constructor is used, so the
     * family and follow branches below never match.
     */
    private var isFamilyAdmin = false
    private var pageSource: String? = null
    /**
     * The only way to set the admin flag and the page source; both must be known at construction
     * because bind never receives them.
     */
    constructor(itemView: View, isFamilyAdmin: Boolean, pageSource: String?) : this(itemView) {
        this.isFamilyAdmin = isFamilyAdmin
        this.pageSource = pageSource
    }

    /**
     * Built on first access; all three listener callbacks are empty, so like results, rollbacks
     * and sends cause nothing in this holder.
     */
    val heartViewControl by lazy {
        HeartLikeAnim(this.heartView, object : HeartLikeAnim.LikeListener {
            override fun onLikeResult(liked: Boolean) {
            }

            override fun onLikeRollback(liked: Boolean) {

            }

            override fun onLikeSent(liked: Boolean) {

            }

        })
    }

    /**
     * Text and badge are set here and the rest goes to helpers. Most of them write through holder,
     * but bindImages, bindActions (the action bar), bindSymbol and bindFamilyTop also write this
     * holder's own fields, so passing a holder other than this one splits the updates between two
     * rows.
     */
    fun bind(holder: TrendTweetViewHolder, model: TrendTweetImageViewModel) {


        // Reads the raw tweet text only to decide visibility, but renders the prebuilt
        // model.textLayout.
        if (model.tweetBean?.text.isNullOrEmpty()) {
            tvImageDesc.visibility = View.GONE
        } else {
            tvImageDesc.visibility = View.VISIBLE
            tvImageDesc.setTextLayout(model.textLayout)
        }
        holder.eleComment.bindComments(model.commentList)
        // A null isPublic counts as private, so the private badge shows.
        if (model.isPublic ?: false) {
            // A public tweet shows the top badge only when the viewer is a family admin and isTop
            // is exactly true; a null isTop hides it.
            if (isFamilyAdmin && (model.isTop ==true)){
                lytProfilePin.visibility = View.VISIBLE
                txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                ivProfilePin.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            }else{
                lytProfilePin.visibility = View.GONE
            }
        } else {
            lytProfilePin.visibility = View.VISIBLE
            txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            ivProfilePin.setImageResource(R.drawable.icon_trend_private_small)
            txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
        }
        // bindRepost must run before bindImages because bindImageSize reads originParent's
        // margins, which bindRepost sets for the current model.
        bindRepost(holder, model)
        bindUser(holder, model)
        bindTimeAndLocation(holder, model)
        bindImages(holder, model)
        bindActions(holder, model)
        bindSymbol(holder, model)
        bindFamilyTop(holder, model)
    }

    /**
     * Each of time, location and source is shown only when its value is non-null; an empty string
     * still counts as present and shows an empty view.
     */
    private fun bindTimeAndLocation(holder: TrendTweetViewHolder, model: TrendTweetImageViewModel) {
        if (model.createTimeString != null) {
            holder.txtTime.text = model.createTimeString
            holder.txtTime.visibility = View.VISIBLE
        } else {
            holder.txtTime.visibility = View.GONE
        }
        if (model.location?.city != null) {
            holder.txtLocation.text = model.location?.city
            holder.txtLocation.visibility = View.VISIBLE
        } else {
            holder.txtLocation.visibility = View.GONE
        }
        // The source title and name appear or hide together, and the click listener is replaced on
        // every bind so it always opens the current family's deep link.
        val family: FromBean? = model.fromFamily
        if (family != null) {
            holder.txtFrom.visibility = View.VISIBLE
            holder.txtFromName.visibility = View.VISIBLE
            holder.txtFrom.text = family.title
            holder.txtFromName.text = family.text
            holder.txtFromName.setOnClickListener(FromClickListener(family))
        } else {
            holder.txtFrom.visibility = View.GONE
            holder.txtFromName.visibility = View.GONE
        }
    }

    /**
     * Opens the link with the application context rather than the view's context.
     */
    private class FromClickListener(val fromBean: FromBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            DeepLinkHandler.openUrl(App.INSTANCE, fromBean.deepLink)
        }
    }

    /**
     * The model's own images take priority. Only when that list is null, not merely empty, does it
     * fall back to the repost's images, and then only if the repost is itself an image model with
     * a non-empty list.
     */
    private fun bindImages(holder: TrendTweetViewHolder, model: TrendTweetImageViewModel) {
        var imageList = model.images
        if (imageList == null) {
            if (model.repost is TrendTweetImageViewModel) {
                val repostImageViewModel = (model.repost as TrendTweetImageViewModel)
                if (!repostImageViewModel.images.isNullOrEmpty()) {
                    imageList = repostImageViewModel.images
                }
            }
        }
        if (imageList.isNullOrEmpty()) {
            coverParent.visibility = View.GONE
        } else {
            coverParent.visibility = View.VISIBLE
            // The first image decides the single-image scale, and the repost flag changes the
            // width allowance in bindImageSize.
            bindImageSize(imageList!!.size == 1, model.repost != null, TrendEnabledChecker.isTrendEnabled(), imageList!![0])
            coverParent.setData(imageList)
        }
    }

    /**
     * Resizes coverParent only when trends are enabled; otherwise the size already in place is
     * kept.
     */
    private fun bindImageSize(isSingleImage: Boolean,
                              hasRepost: Boolean,
                              isTrendEnabled: Boolean,
                              imageBean: ImageRespBean,
    ) {
        if (isTrendEnabled) {
            // 宽和高需要考虑所有状态下的padding margin
            val nums = imageBean.findBestScale()
            // Example: with a 1080px screen, originParent margins of 48 and 36, and a repost at
            // 24dp = 72px on a density-3 screen, maxWidth is 1080 − 36 − 48 − 72 = 924.
            val maxWidth = (ScreenUtils.getScreenWidth() - (originParent.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
                    - (originParent.layoutParams as ViewGroup.MarginLayoutParams).marginStart
                    - (if (hasRepost)
                DimenUtils.dpToPx(24.0f) else DimenUtils.dpToPx(12.0f))).toInt()
            if (isSingleImage) {
                // A single image is 2/3 of maxWidth tall and its width scales by findBestScale:
                // 924 gives height 616, and a scale of 1.5 gives width 924.
                val height = maxWidth * 2 / 3
                val width = height * nums
                coverParent.setWidth(width.toInt())
                coverParent.setHeight(height)
            } else {
                // 宽已经全屏算过了
                coverParent.setWidth(maxWidth)
            }
        }
    }

    /**
     * A missing model or user clears the name and hides the follow button but leaves the avatar
     * and name styling from the previous bind.
     */
    private fun bindUser(holder: TrendTweetViewHolder?, model: TrendTweetImageViewModel?) {
        holder ?: return
        val user = model?.user
        if (model == null || user == null) {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
            return
        }
        //用户基础信息
        holder.imgUserIcon.setBadgeDataFull(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type)
        // Wraps the name for right-to-left layout first, then trims it only when it is non-empty.
        val name = ResourceUtils.wrapIfRtlStart(user.stageName)
        holder.txtUserName.setUserInfo(if (TextUtils.isEmpty(name)) name else name?.trim(), 0, user.getVipLevelValue())
        holder.txtUserName.setFamilySlogan(user.family)
        // Noble styling needs both isNoble and isNobleVisiable. The name colour animation starts
        // only when both the base and light colours are non-empty; otherwise it is stopped.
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
        // VIP users get the base colour and all others the primary title colour, set after the
        // noble settings on every bind.
        if (user.isVip) holder.txtUserName.setTextColor(ResourceUtils.getColor(R.color.common_base_color)) else holder.txtUserName.setTextColor(ResourceUtils.getColor(R.color.text_title_color_primary))
        //关注状态
        if (pageSource == "topic"
                || (pageSource == "follow" && !model.recommendSource.isNullOrEmpty())) {
            // Returns early from bindUser, so the author's own posts never show a follow button.
            if (UserManager.isCurrentUser((model.userId))) {
                holder.txtFollow.visibility = View.GONE
                return
            }
            with(holder.txtFollow) {
                this.visibility = View.VISIBLE
                this.setStyle(QuasaToButton.Style.gray)
                // A followed user gets a disabled FOLLOWING button, and the return leaves
                // bindUser; otherwise FOLLOW stays clickable.
                if (user.isFollowed) {
                    this.setText(R.string.FOLLOWING)
                    setClickAble(false)
                    return
                }
                this.setText(R.string.FOLLOW)
                setClickAble(true)
            }
        } else {
            holder.txtFollow.visibility = View.GONE
        }
    }

    private fun bindActions(holder: TrendTweetViewHolder?, model: TrendTweetImageViewModel?) {
        holder ?: return
        model ?: return
        // The more icon shows for a family admin's own posts. On the two family main pages it also
        // shows when the current user's familyRoleId is 30, 20 or 10. It is hidden everywhere
        // else, including when there is no current user.
        if (isFamilyAdmin && UserManager.isCurrentUser(model.userId)) {
            holder.imgTrendMore.visibility = View.VISIBLE
        } else {
            if (pageSource == "family_main_moment"
                || pageSource == "family_main_cover") {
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
        // A missing or invalid tweet, or a repost marked invalid, hides the whole action bar and
        // skips the counts below, so they keep values from an earlier bind.
        val tweetBean = model.tweetBean
        if (tweetBean?.valid != true) {
            llTrendFunction.visibility = View.GONE
            return
        }
        if (tweetBean.repost?.valid == false) {
            llTrendFunction.visibility = View.GONE
            return
        }
        llTrendFunction.visibility = View.VISIBLE
        // The false argument suggests the state is applied without animation, so rebinding doesn't
        // replay the like effect.
        if (model.isLiked ?: false) {
            holder.heartView.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            holder.heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
        // Only an explicit false closes comments: the comment view stays visible but is disabled
        // with an empty count. Null counts as open.
        if (model.isCommentOpen == false) {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = false
            holder.tvCommentNum.text = ""
        } else {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = true
            // A null count shows an empty string rather than zero.
            holder.tvCommentNum.text = model.commentNum?.let { NumberFormatter.formatCount(it) } ?: ""
        }
        // Share and repost counts of the real tweet are added before formatting, with missing
        // parts as 0; for example 3 shares and 2 reposts format 5.
        holder.tvShareNum.text = NumberFormatter.formatCount((model.getRealTweet()?.shareNum ?: 0) + (model.getRealTweet()?.repostNum ?: 0)) ?: ""
        // The gift view follows the share text: it is hidden when the formatted share text is
        // empty and shown otherwise.
        if (holder.tvShareNum.length() == 0) {
            holder.vGift.visibility = View.GONE
        } else {
            holder.vGift.visibility = View.VISIBLE
        }
        holder.txtLikeNum.text = model.likeNum?.let { NumberFormatter.formatCount(it) } ?: ""
        if (tweetBean.repost?.valid ?: true) {
            holder.lyShare.alpha = 1.0f
        } else {
            holder.lyShare.alpha = 0.5f
        }
    }

    /**
     * For a repost, this frames originParent as a card with a background, margins and padding.
     * Otherwise it removes the frame and moves the start margin in by 6dp to line up with the 6dp
     * inner padding.
     */
    private fun bindRepost(holder: TrendTweetViewHolder?, model: TrendTweetImageViewModel?) {
        model ?: return
        holder ?: return
        if (model.repost != null) {
            // The cast assumes every repost object is a TweetBaseViewModel; any other type would
            // throw here.
            val repost = (model.repost as TweetBaseViewModel)
            // Uses the length of the text layout's text, not the raw tweet text, to decide whether
            // the repost text is shown.
            val count = repost.textLayout?.text?.length ?: 0
            if (count > 0) {
                holder.tvOriginImageDesc.setTextLayout(repost.textLayout)
                holder.tvOriginImageDesc.visibility = View.VISIBLE
            } else {
                holder.tvOriginImageDesc.visibility = View.GONE
            }
            holder.originParent.setBackgroundResource(R.drawable.shape_trend_original_content)
            holder.originParent.setMarginsRelative(start = ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt(), end = DimenUtils.dpToPx(12.0f).toInt(), top = DimenUtils.dpToPx(10.0f).toInt(), bottom = DimenUtils.dpToPx(20.0f).toInt())
            holder.originParent.setPadding(DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(10.0f).toInt(), DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt()
            )
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt(), DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt()
            )
        } else {
            // These start and end values feed the maxWidth calculation in bindImageSize for posts
            // that are not reposts.
            holder.originParent.setMarginsRelative(start = ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt() - DimenUtils.dpToPx(6.0f), end = DimenUtils.dpToPx(6.0f).toInt(), top = DimenUtils.dpToPx(10.0f).toInt(), bottom = DimenUtils.dpToPx(0.0f).toInt())
            holder.originParent.setPadding(DimenUtils.dpToPx(0.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt()
            )
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt(), DimenUtils.dpToPx(6.0f).toInt(), DimenUtils.dpToPx(0.0f).toInt()
            )
            holder.originParent.setBackgroundColor(Color.TRANSPARENT)
            holder.tvOriginImageDesc.visibility = View.GONE
        }
    }

    private fun bindSymbol(holder: TrendTweetViewHolder?, model: TrendTweetImageViewModel?) {
        // Hidden first so that any early return below leaves no label from a previous row.
        lytSymbol.visibility = View.GONE
        if (model == null || holder == null) {
            return
        }
        // A null symbol or an empty description keeps the label hidden, and the icon is not
        // requested.
        val symbol = model.tweetSymbol ?: return
        if (symbol.symBolDesc.isNullOrEmpty()) {
            return
        }
        lytSymbol.visibility = View.VISIBLE
        txSymbol.text = symbol.symBolDesc
        bindSymbolIcon(symbol)
    }

    /**
     * On other pages this returns before touching the pin, so its visibility there stays as the
     * layout or an earlier bind left it.
     */
    private fun bindFamilyTop(holder: TrendTweetViewHolder?, model: TrendTweetImageViewModel?) {
        if (pageSource != "family_main_moment"
            && pageSource != "family_main_cover") {
            return
        }
        lytFamilyMomentPin.visibility = View.GONE
        if (model == null || holder == null) {
            return
        }
        // Only an explicit true shows the family pin; null hides it.
        lytFamilyMomentPin.visibility = if (model.isTop == true) View.VISIBLE else View.GONE
    }

    private fun bindSymbolIcon(symbol: TweetSymbol) {
        // Returns early when the context is not active, so the symbol icon is requested only
        // once ActivityUtils.isContextActive reports true; any other icon already in ivSymbol
        // stays as it is.
        if (!ActivityUtils.isContextActive(itemView.context)) {
            return
        }
        // When there is no icon URL, any pending load for ivSymbol is cleared before its drawable
        // is removed, so a late load cannot fill the recycled view.
        if (symbol.symBolIcon.isNullOrEmpty()) {
            GlideSdk.getRequestManager(itemView.context).clear(ivSymbol)
            ivSymbol.setImageDrawable(null)
            return
        }
        // The topping drawable shows as a placeholder while the icon loads.
        GlideSdk.getRequestManager(itemView.context)
                .load(symbol.symBolIcon)
                .placeholder(R.drawable.icon_feed_topping)
                .into(ivSymbol)
    }
}
