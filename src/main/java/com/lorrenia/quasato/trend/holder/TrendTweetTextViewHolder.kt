/*
 * Fills one text-only tweet row in a RecyclerView list from a TrendTweetTextViewModel, covering
 * text, author, privacy or pin badge, repost frame, time, place, action bar and symbol tag. `bind`
 * is the entry point: it sets the description, comments and badge, then calls the private helpers
 * in a fixed order. Views are looked up lazily through `bindView`. `isFamilyMode` and `sourcePage`
 * come from the second constructor and decide which page-specific controls appear. Most branches
 * set a view's visibility both ways, so a recycled row does not keep what the previous item
 * showed.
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
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatNum
import com.lorrenia.framework.utils.extensions.setMarginsRelative
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.FromBean
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.trend.bean.TrendTweetTextViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.trend.view.TrendTweetListCommentElement
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.HeartView
import com.lorrenia.quasato.view.animView.HeartLikeAnim

class TrendTweetTextViewHolder : RecyclerView.ViewHolder {

    /**
     * Compared against "topic", "follow", "family_main_moment" and "family_main_cover". It stays
     * null with the one-argument constructor, so none of those page branches match then.
     */
    private var sourcePage: String? = null

    /**
     * Decides two things: whether a public tweet with `isTop` gets the pinned badge in `bind`, and
     * whether the author's own tweet shows the more button in `bindActions`.
     */
    private var isFamilyMode = false

    val imgUserIcon: BadgeAvatarView by bindView(R.id.img_user_icon)

    val txtUserName: UserNameView by bindView(R.id.txt_user_name)

    val txtFollow: QuasaToButton by bindView(R.id.v_follow)

    val imgTrendMore: ImageView by bindView(R.id.img_trend_more)

    val txtTime: TextView by bindView(R.id.tv_time)

    val txtLocation: TextView by bindView(R.id.tv_location)

    val txtFrom: TextView by bindView(R.id.tv_from)

    val txtFromName: TextView by bindView(R.id.tv_from_name)

    val tvImageDesc: TrendTextView by bindView(R.id.tv_desc)

    val tvOriginImageDesc: TrendTextView by bindView(R.id.tv_desc_origin)

    val lytProfilePin: View by bindView(R.id.lyt_profile_pin)

    val txStatus: TextView by bindView(R.id.tx_status)

    val ivProfilePin: ImageView by bindView(R.id.iv_profile_pin)

    val lytSymbol: View by bindView(R.id.lyt_symbol)

    val txSymbol: TextView by bindView(R.id.tv_symbol)

    val ivSymbol: ImageView by bindView(R.id.iv_symbol)

    private val lyForYou: View by bindView(R.id.layout_for_you)
    private val txForYou: TextView by bindView(R.id.tx_for_you)
    private val txNvPop: TextView by bindView(R.id.tx_nv_pop)
    val ivCloseForYou: View by bindView(R.id.close_for_you)
    val ivCloseTweet: View by bindView(R.id.close_tweet)
    val ivNotInterested: View by bindView(R.id.tx_not_interested)

    val originParent: ViewGroup by bindView(R.id.layout_tweet_origin)

    val originParentInner: View by bindView(R.id.layout_tweet_origin_inner)

    val musicParent: ViewGroup by bindView(R.id.ll_text_parent)

    private val ivCover: ImageView by bindView(R.id.iv_image)
    val lyShare: View by bindView(R.id.tv_share_num)
    val lyLike: View by bindView(R.id.layout_like)
    val lyComment: View by bindView(R.id.tv_comment_num)

    val tvShareNum: TextView by bindView(R.id.tv_share_num)
    val vGift: View by bindView(R.id.v_gift)

    /**
     * Created on first access around `heartView`. Every listener callback is empty, so like
     * results and rollbacks trigger nothing further here.
     */
    val heartViewControl: HeartLikeAnim by lazy {
        HeartLikeAnim(heartView, object : HeartLikeAnim.LikeListener {
            override fun onLikeSent(isOnline: Boolean) {}

            override fun onLikeResult(isSuccess: Boolean) {}

            override fun onLikeRollback(isLiked: Boolean) {}
        })
    }

    val heartView: HeartView by bindView(R.id.trend_heart_view)

    val txtLikeNum: TextView by bindView(R.id.tv_like_num)

    val tvCommentNum: TextView by bindView(R.id.tv_comment_num)

    val llTrendFunction: View by bindView(R.id.ll_trend_function)

    private val lytFamilyMomentPin: View by bindView(R.id.lyt_family_pin)

    val eleComment: TrendTweetListCommentElement by bindView(R.id.ele_comment)

    private var placeholder = ""

    /**
     * With this constructor `isFamilyMode` stays false and `sourcePage` stays null.
     */
    constructor(itemView: View) : super(itemView)

    constructor(itemView: View, isFamilyMode: Boolean, sourcePage: String?) : this(itemView) {
        this.isFamilyMode = isFamilyMode
        this.sourcePage = sourcePage
    }

    /**
     * Opens the source's deep link using the application instance rather than the clicked view's
     * context. It keeps only the bean it was built with.
     */
    private class DeepLinkClickListener(private val bean: FromBean) : View.OnClickListener {
        override fun onClick(v: View) {
            DeepLinkHandler.openUrl(App.INSTANCE, bean.deepLink)
        }
    }

    /**
     * Visibility is decided by `tweetBean.text`, but the drawn content comes from
     * `model.textLayout`, so the two must agree. Some helpers write to this holder's own views
     * whatever `holder` is passed, so callers pass the holder itself.
     */
    fun bind(holder: TrendTweetTextViewHolder, model: TrendTweetTextViewModel) {
        val description = model.tweetBean?.text
        if (description.isNullOrEmpty()) {
            tvImageDesc.visibility = View.GONE
        } else {
            tvImageDesc.visibility = View.VISIBLE
            tvImageDesc.setTextLayout(model.textLayout)
        }
        eleComment.bindComments(model.commentList)
        // A null `isPublic` counts as private and shows the grey private badge. For a public
        // tweet, the pink pinned badge shows only in family mode with `isTop` true; otherwise the
        // badge is hidden.
        if (model.isPublic == true) {
            if (isFamilyMode && true == model.isTop) {
                holder.lytProfilePin.visibility = View.VISIBLE
                holder.txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                holder.ivProfilePin.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            } else holder.lytProfilePin.visibility = View.GONE
        } else {
            holder.lytProfilePin.visibility = View.VISIBLE
            holder.txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            holder.ivProfilePin.setImageResource(R.drawable.icon_trend_private_small)
            holder.txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
        }
        // Each helper resets the views it owns. Only `bindFamilyTop` can leave its view untouched,
        // and only outside the family pages.
        bindRepost(holder, model)
        bindUser(holder, model)
        bindTimeLocation(holder, model)
        bindActions(holder, model)
        bindSymbol(holder, model)
        bindFamilyTop(holder, model)
    }

    /**
     * A null holder returns at once. A missing user or model clears the name and hides the follow
     * button.
     */
    private fun bindUser(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        if (holder == null) return
        val author = model?.user
        if (author != null && model != null) {
            holder.imgUserIcon.setBadgeDataFull(author.avatar,
                    author.verifiedInfo?.verifiedType, author.portraitPendantInfo?.url, author.portraitPendantInfo?.type)

            // The stage name is first wrapped for right-to-left text. Then every leading and
            // trailing char whose code is at most that of a space is removed.
            var content: CharSequence? = ResourceUtils.wrapIfRtlStart(author.stageName)
            if (!TextUtils.isEmpty(content)) {
                // strips leading and trailing control characters and spaces
                content = content?.trim { it <= ' ' }
            }
            holder.txtUserName.setUserInfo(content, 0, author.getVipLevelValue())
            holder.txtUserName.setFamilySlogan(author.family)
            holder.txtUserName.setName(content)
            // The noble image and animated name colours are used only when the user is noble and
            // visible as such, and both colours are non-empty. Otherwise the image is set to ""
            // and the animation is stopped, which resets a recycled row.
            if (author.isNoble && author.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(author.nobleUserModel.nobleImage)
                if (!StringUtils.isEmpty(author.userNameColorModel.baseColor) && !StringUtils.isEmpty(author.userNameColorModel.lightColor)) {
                    holder.txtUserName.setNameColors(author.userNameColorModel.baseColor, author.userNameColorModel.lightColor)
                    holder.txtUserName.setColorAnimationStart(true)
                } else holder.txtUserName.setColorAnimationStart(false)
            } else {
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }
            holder.txtUserName.setTextColor(if (author.isVip) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.text_title_color_primary))
            // The follow button appears on the "topic" page, or on the "follow" page when
            // `recommendSource` is non-empty, and never on the current user's own tweet. The early
            // return skips the hide below. An already-followed author shows FOLLOWING and cannot
            // be clicked.
            if (sourcePage == "topic" || (sourcePage == "follow" && !model.recommendSource.isNullOrEmpty())) {
                if (!UserManager.isCurrentUser(model.userId)) {
                    holder.txtFollow.visibility = View.VISIBLE
                    holder.txtFollow.setStyle(QuasaToButton.Style.gray)
                    if (author.isFollowed) {
                        holder.txtFollow.setText(R.string.FOLLOWING)
                        holder.txtFollow.setClickAble(false)
                    } else {
                        holder.txtFollow.setText(R.string.FOLLOW)
                        holder.txtFollow.setClickAble(true)
                    }
                    return
                }
            }
            holder.txtFollow.visibility = View.GONE
        } else {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }
    }

    /**
     * Time and city are shown whenever they are non-null, so an empty string still yields a
     * visible, empty text view.
     */
    private fun bindTimeLocation(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        if (holder == null || model == null) return
        val time = model.createTimeString
        if (time != null) {
            holder.txtTime.text = time
            holder.txtTime.visibility = View.VISIBLE
        } else holder.txtTime.visibility = View.GONE
        val location = model.location?.city
        if (location != null) {
            holder.txtLocation.text = location
            holder.txtLocation.visibility = View.VISIBLE
        } else holder.txtLocation.visibility = View.GONE
        val fromBean = model.fromFamily
        // This `return` leaves the whole function from inside the inline `let`, so the two hide
        // calls below run only when `fromFamily` is null.
        fromBean?.let {
            holder.txtFrom.visibility = View.VISIBLE
            holder.txtFromName.visibility = View.VISIBLE
            holder.txtFrom.text = fromBean.title
            holder.txtFromName.text = fromBean.text
            // A new listener replaces the old one on every bind. When `fromFamily` is null, the
            // earlier listener stays attached, but its view is hidden.
            holder.txtFromName.setOnClickListener(DeepLinkClickListener(fromBean))
            return
        }
        holder.txtFrom.visibility = View.GONE
        holder.txtFromName.visibility = View.GONE
    }

    private fun bindActions(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        if (holder == null || model == null) return

        // In family mode the author's own tweet always shows the more button. Otherwise it appears
        // only on the two family main pages, and only for a current user whose `familyRoleId` is
        // 10, 20 or 30.
        if (this.isFamilyMode && UserManager.isCurrentUser(model.userId)) {
            holder.imgTrendMore.visibility = View.VISIBLE
        } else {
            holder.imgTrendMore.visibility =
                    if (sourcePage == "family_main_moment" || sourcePage == "family_main_cover") {
                        if (UserManager.getCurrentUser()?.familyRoleId == 30 || UserManager.getCurrentUser()?.familyRoleId == 20 || UserManager.getCurrentUser()?.familyRoleId == 10)
                            View.VISIBLE
                        else
                            View.GONE
                    } else View.GONE
        }

        // The whole action bar is hidden when the tweet's `valid` is not true. It is also hidden
        // when a repost exists whose `valid` is not true. This returns before the like, comment
        // and share values are written, so those keep their previous values while hidden.
        if (model.tweetBean?.valid != true || (model.tweetBean?.repost != null && model.tweetBean?.repost?.valid != true)) {
            llTrendFunction.visibility = View.GONE
            return
        }

        llTrendFunction.visibility = View.VISIBLE

        // The `false` argument is passed on every bind, for both states.
        if (model.isLiked == true) {
            holder.heartView.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            holder.heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
        }

        // A null `isCommentOpen` counts as open. A closed comment entry stays visible but is
        // disabled, and its count is blanked.
        if (model.isCommentOpen != false) {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = true
            holder.tvCommentNum.setText("${
                model.commentNum?.formatNum()
                        ?: ""
            }")
        } else {
            holder.lyComment.visibility = View.VISIBLE
            holder.lyComment.isEnabled = false
            holder.tvCommentNum.setText("")
        }

        holder.txtLikeNum.setText("${
            model.likeNum?.formatNum()
                    ?: ""
        }")
        // Share and repost counts of `getRealTweet()` are added, with a missing value counted as
        // 0. For example, shareNum 3 and repostNum null format the number 3.
        holder.tvShareNum.setText("${
            ((model.getRealTweet()?.shareNum ?: 0) + (model.getRealTweet()?.repostNum
                    ?: 0)).formatNum() ?: ""
        }")
        // The gift view follows the share text: it is hidden only when the formatted count came
        // out empty.
        if (holder.tvShareNum.length() == 0) {
            holder.vGift.visibility = View.GONE
        } else {
            holder.vGift.visibility = View.VISIBLE
        }

        if ((model.tweetBean?.valid != false) && (model.tweetBean?.repost?.valid != false)) {
            holder.lyShare.alpha = 1f
        } else {
            holder.lyShare.alpha = 0.5f
        }
    }

    /**
     * With a repost, the frame gets the original-content background, start margin S
     * (`trend_content_start_padding`) and 6dp padding on both frame and inner layout, so text
     * begins about S+12dp in. Without one, the margin is S−6dp, the outer padding is 0 and the
     * inner padding is 6dp, so content lines up at S.
     */
    private fun bindRepost(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        if (model == null || holder == null) return
        val repost: TweetBaseViewModel? = model.repost
        if (repost != null) {
            holder.originParent.setBackgroundResource(R.drawable.shape_trend_original_content)
            holder.musicParent.setBackgroundResource(R.color.transparent)
            // A repost with null or empty layout text hides the original description but still
            // shows `musicParent`.
            val length = repost.textLayout?.text?.length ?: 0
            if (length > 0) {
                holder.tvOriginImageDesc.setTextLayout(repost.textLayout)
                holder.tvOriginImageDesc.visibility = View.VISIBLE
            } else {
                holder.tvOriginImageDesc.visibility = View.GONE
            }
            holder.musicParent.visibility = View.VISIBLE
            holder.originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt(), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(20f))
            holder.originParent.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
        } else {
            holder.originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt() - DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
            holder.originParent.setPadding(DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f))
            holder.originParentInner.setPadding(DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(0f))
            holder.originParent.setBackgroundColor(Color.TRANSPARENT)
            holder.musicParent.visibility = View.GONE
            holder.tvOriginImageDesc.visibility = View.GONE
        }
    }


    /**
     * Returns without touching `ivSymbol` when the row's context is no longer alive. While
     * loading, the topping drawable is shown as a placeholder.
     */
    private fun loadSymbolIcon(symbol: TweetSymbol) {
        if (!ActivityUtils.isContextAlive(itemView.context)) return
        // With no icon URL nothing is loaded; a pending load is cancelled and ivSymbol is cleared.
        if (!symbol.symBolIcon.isNullOrEmpty())
            GlideSdk.getRequestManager(itemView.context)
                    .load(symbol.symBolIcon)
                    .placeholder(R.drawable.icon_feed_topping)
                    .into(ivSymbol)
        else {
            GlideSdk.getRequestManager(itemView.context).clear(ivSymbol)
            ivSymbol.setImageDrawable(null)
        }
    }

    /**
     * Outside the two family main pages it returns before touching `lytFamilyMomentPin`, so that
     * view keeps whatever state it already had. On those pages the pin is reset, then shown only
     * when `isTop` is true.
     */
    private fun bindFamilyTop(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        if (sourcePage != "family_main_moment" && sourcePage != "family_main_cover") return

        lytFamilyMomentPin.visibility = View.GONE

        if (model == null || holder == null) return
        lytFamilyMomentPin.visibility = if (model.isTop == true) View.VISIBLE else View.GONE
    }

    /**
     * Hiding the tag first keeps it hidden for a model with no symbol or an empty description. The
     * icon is loaded only when the description is non-empty.
     */
    private fun bindSymbol(holder: TrendTweetTextViewHolder?, model: TrendTweetTextViewModel?) {
        lytSymbol.visibility = View.GONE
        if (model == null || holder == null) return
        model.tweetSymbol?.let { symbol ->
            if (!symbol.symBolDesc.isNullOrEmpty()) {
                lytSymbol.visibility = View.VISIBLE
                txSymbol.text = symbol.symBolDesc
                loadSymbolIcon(symbol)

            }
        }
    }
}
