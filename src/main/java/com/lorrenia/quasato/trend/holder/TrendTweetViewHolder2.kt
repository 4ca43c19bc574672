/*
 * Binds one TrendTweetMusicViewModel to a feed row by filling the views found through bindView
 * delegates. bind runs a fixed chain of private binders, one per screen region: repost framing,
 * the local join badge, the author, the metadata, the song title, the recording card, the action
 * bar, the symbol and the family pin. Each binder shows or hides its own views. familyMode and
 * source come from the secondary constructor and decide several of those choices, such as the
 * follow button, the more button and the pin badges. coverImage remembers the last cover
 * requested. loadCover and onRecordingChanged are open hooks that subclasses can replace.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils.dpToPx
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.framework.utils.extensions.setMarginsRelative
import com.lorrenia.glidesdk.GlideSdk
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.recording.RecordingManager
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.FromBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.trend.view.TrendTweetListCommentElement
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.utils.MediaTypeUtils
import com.lorrenia.quasato.view.animView.HeartView
import com.lorrenia.quasato.view.animView.HeartLikeAnim

import org.jetbrains.anko.backgroundResource

/**
 * With only the primary constructor, familyMode stays false and source stays null, so every
 * source-dependent branch below takes its hidden or default case.
 */
open class TrendTweetViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cover URL last handed to Glide by loadCover. A rebind with the same cover_image skips
     * the request, so a recycled row showing the same recording does not reload or flicker.
     */
    var coverImage: String = ""
    private var familyMode = false
    /**
     * Compared against literal tags in bindUser, bindTweetStats and bindPinnedFamily; any other
     * value behaves like null.
     */
    private var source: String? = null

    /**
     * Besides storing the mode and tag, this reveals the gift entry and stretches vGift. The cast
     * needs vGift's parent to be a LinearLayout, or it throws ClassCastException.
     */
    constructor(itemView: View, familyMode: Boolean, source: String?) : this(itemView) {
        this.familyMode = familyMode
        this.source = source
        tvGift.visibility = VISIBLE
        (vGift.layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            vGift.layoutParams.width = 0
        }
    }

    /**
     * Built on first access, not in bind. The cast requires the HeartView instance to implement
     * HeartLikeAnim.LikeStateProvider, otherwise that first access throws.
     */
    val heartViewControl by lazy {
        HeartLikeAnim(heartView as HeartLikeAnim.LikeStateProvider, null)
    }

    // 头像信息
    val imgUserIcon by bindView<BadgeAvatarView>(R.id.img_user_icon)

    // 用户名
    val txtUserName by bindView<UserNameView>(R.id.txt_user_name)

    val tvLocation by bindView<TextView>(R.id.tv_location)

    val txtFollow by bindView<QuasaToButton>(R.id.v_follow)

    val imgTrendMore by bindView<ImageView>(R.id.img_trend_more)

    // 发布时间
    val txtTime by bindView<TextView>(R.id.tv_time)
    val txtFrom by bindView<TextView>(R.id.tv_from)
    val txtFromName by bindView<TextView>(R.id.tv_from_name)

    val lytProfilePin by bindView<View>(R.id.lyt_profile_pin)
    val txStatus by bindView<TextView>(R.id.tx_status)
    val ivProfilePin by bindView<ImageView>(R.id.iv_profile_pin)

    val lytSymbol by bindView<View>(R.id.lyt_symbol)
    val txSymbol by bindView<TextView>(R.id.tv_symbol)
    val ivSymbol by bindView<ImageView>(R.id.iv_symbol)

    private val lyForYou by bindView<View>(R.id.layout_for_you)
    private val txForYou by bindView<TextView>(R.id.tx_for_you)
    private val txNvPop by bindView<TextView>(R.id.tx_nv_pop)
    val ivCloseForYou by bindView<View>(R.id.close_for_you)
    val ivCloseTweet by bindView<View>(R.id.close_tweet)

    // 描述
    val txtRecordingDesc: TrendTextView by bindView(R.id.tv_desc)

    // 原创描述
    val tvOriginImageDesc: TrendTextView by bindView(R.id.tv_desc_origin)
    val originParent: View by bindView(R.id.layout_tweet_origin)
    val originParentInner: View by bindView(R.id.layout_tweet_origin_inner)

    /**
     * 卡片
     */
    val musicCard by bindView<View>(R.id.card_music_parent)
    val musicParent by bindView<View>(R.id.layout_music_parent)
    val txtSongName by bindView<TextView>(R.id.txt_song_name)

    val txtPlayNum by bindView<TextView>(R.id.txt_play_num)


    val ivRecordingCover by bindView<ImageView>(R.id.img_recording_cover)
    val ivRecordingPlay by bindView<ImageView>(R.id.img_recording_play)
    val lyLike by bindView<View>(R.id.layout_like)
    /**
     * Resolves the same id as tvCommentNum, so the enabled state and the count text in
     * bindTweetStats act on one view.
     */
    val lyComment by bindView<View>(R.id.tv_comment_num)

    val tvGift by bindView<View>(R.id.tv_gift)
    val vGift by bindView<View>(R.id.v_gift)

    /**
     * Resolves the same id as tvShareNum, so the alpha set on lyShare also dims the share count.
     */
    val lyShare by bindView<View>(R.id.tv_share_num)
    val tvShareNum by bindView<TextView>(R.id.tv_share_num)
    val heartView by bindView<HeartView>(R.id.trend_heart_view)

    val txtLikeNum by bindView<TextView>(R.id.tv_like_num)
    val tvCommentNum by bindView<TextView>(R.id.tv_comment_num)

    val lytJoin by bindView<View>(R.id.lyt_join)
    val tvJoin by bindView<View>(R.id.tv_join)

    // 合拍
    val tvJoinMusic by bindView<View>(R.id.tv_join_music)

    val tvGrade by bindView<TextView>(R.id.txt_song_grade)

    val llTrendFunction by bindView<View>(R.id.ll_trend_function)

    private val lytFamilyMomentPin by bindView<View>(R.id.lyt_family_pin)

    val eleComment by bindView<TrendTweetListCommentElement>(R.id.ele_comment)

    /**
     * Call once per adapter bind. The binders that touch the same view split the work:
     * bindRepostStyle sets tvJoinMusic's background, and bindRecording sets its visibility.
     */
    fun bind(item: TrendTweetMusicViewModel) {
        bindRepostStyle(item)
        updateLocalAddedBadge(item)
        bindUser(item)
        bindTweetMeta(item)
        bindSongName(item)
        bindRecording(item)
        bindTweetStats(item)
        bindSymbol(item)
        bindPinnedFamily(item)
    }

    /**
     * lytJoin is shown only for a local item whose repository recording is neither audio nor
     * video, while RecordingManager.isShowEnabled is on and the item is the first local one. That
     * path stores the recording id as the token and returns early. Every other path, including a
     * missing id or recording, reaches the GONE at the end.
     */
    private fun updateLocalAddedBadge(item: TrendTweetMusicViewModel?) {
        item ?: return
        if (item.isLocalAddedItem) {
            item.music?.recording?.id?.let {
                RecordingRepository.getInstance().findRecordingByKey(it)?.let { recording ->
                    if (!(recording.isAudio || recording.isVideo) && RecordingManager.isShowEnabled) {
                        if (!item.isNotFirstLocalAddedItem) {
                            lytJoin.visibility = VISIBLE
                            RecordingManager.setToken(recording.recordingId)
                            return
                        }
                    }
                }
            }
        }
        lytJoin.visibility = GONE
    }

    /**
     * With a null user, the elvis run clears the name and hides the follow button. Because
     * return@let yields Unit, which is not null, the run block never executes for a present user.
     */
    private fun bindUser(item: TrendTweetMusicViewModel?) {
        item ?: return
        item.user?.let { user ->
            imgUserIcon.setBadgeDataFull(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type)
            txtUserName.setUserInfo(ResourceUtils.wrapIfRtlStart(user.stageName), 0, user.getVipLevelValue())
            txtUserName.setFamilySlogan(user.family)
            txtUserName.setColorAnimationStart(true)

            // Noble styling needs both base and light colors to be non-empty before the name gets
            // animated colors. With either one missing, the animation is switched off while the
            // noble image stays.
            if (user.isNoble && user.isNobleVisiable) {
                txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)
                if (!StringUtils.isNullOrEmpty(user.userNameColorModel.baseColor) && !StringUtils.isNullOrEmpty(user.userNameColorModel.lightColor)) {
                    txtUserName.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                    txtUserName.setColorAnimationStart(true)
                } else {
                    txtUserName.setColorAnimationStart(false)
                }
            } else {
                txtUserName.setNobleUserImg("")
                txtUserName.setColorAnimationStart(false)
            }
            txtUserName.setTextColor(if (user.isVip) {
                ResourceUtils.getColor(R.color.common_base_color)
            } else {
                ResourceUtils.getColor(R.color.text_title_color_primary)
            })
            // The follow button appears only for the "topic" source, or for "follow" when the item
            // has a recommendSource. It never appears on the viewer's own posts. A followed user
            // gets a non-clickable FOLLOWING label. return@let skips the GONE below.
            if (source == "topic" ||
                    (source == "follow" && !item.recommendSource.isNullOrEmpty())) {
                if (!UserManager.isCurrentUser(item.userId)) {
                    txtFollow.visibility = VISIBLE
                    txtFollow.style = QuasaToButton.Style.gray
                    if (user.isFollowed) {
                        txtFollow.setText(R.string.FOLLOWING)
                        txtFollow.clickAble = false
                    } else {
                        txtFollow.setText(R.string.FOLLOW)
                        txtFollow.clickAble = true
                    }

                    return@let
                }
            }
            txtFollow.visibility = GONE
        } ?: run {
            txtUserName.setName("")
            txtFollow.visibility = GONE
        }
    }

    /**
     * The time row is hidden when createTimeString is null. The comment element is rebound every
     * time, whatever the tweet's state.
     */
    private fun bindTweetMeta(item: TrendTweetMusicViewModel?) {
        item ?: return
        item.createTimeString?.let {
            txtTime.text = it
            txtTime.visibility = VISIBLE
        } ?: let {
            txtTime.visibility = GONE
        }
        eleComment.bindComments(item.commentList)
        // A missing location or missing fields become empty strings, so bindLocation hides the
        // row.
        bindLocation(item.location?.distance ?: "", item.location?.city ?: "")
        // Any isPublic value other than true, null included, shows the grey private badge. A
        // public post shows the pink top badge only in family mode when isTop is true; otherwise
        // the badge is hidden.
        if (item.isPublic == true) {
            if (familyMode && item.isTop == true) {
                lytProfilePin.visibility = VISIBLE
                txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                ivProfilePin.setImageResource(R.drawable.icon_family_moment_topping)
                txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_pink))
            } else {
                lytProfilePin.visibility = GONE
            }
        } else {
            lytProfilePin.visibility = VISIBLE
            txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            ivProfilePin.setImageResource(R.drawable.icon_trend_private_small)
            txStatus.setTextColor(ResourceUtils.getColor(R.color.common_text_color_9197A3))
        }
        // Shows the family title and name. Tapping the name opens the family's deep link through a
        // listener built from this bind's FromBean.
        item.fromFamily?.let { fromFamily ->
            txtFrom.visibility = VISIBLE
            txtFromName.visibility = VISIBLE
            txtFrom.text = fromFamily.title
            txtFromName.text = fromFamily.text
            txtFromName.setOnClickListener(DeepLinkClickListener(fromFamily))
        } ?: let {
            txtFrom.visibility = GONE
            txtFromName.visibility = GONE
        }
    }

    /**
     * With no recording, the whole music card is hidden and none of the grade, play count or join
     * views are touched.
     */
    private fun bindRecording(item: TrendTweetMusicViewModel?) {
        item ?: return

        item.theMusic?.recording?.let { recording ->
            setMusicCardVisibility(VISIBLE)
            loadCover(this, item.theMusic?.recording)
            onRecordingChanged(this, recording)
            // 评分

            val infos = SpannableStringBuilder()
            // styleBoldFace runs once only to test for an empty result, then again to build the
            // text that is appended. tvGrade is shown only when the styled grade has characters.
            val grade = item.theMusic?.recording?.grade
            if (grade?.isNotEmpty() == true) {
                val color = ResourceUtils.getColor(R.color.main_feed_title_grade_color)
                val span = TextFormatter.styleBoldFace(grade, color, 12).toString()
                if (span.isNotEmpty()) {
                    infos.append(TextFormatter.styleBoldFace(grade, color, 12))
                    tvGrade.visibility = VISIBLE
                    tvGrade.setText(infos)
                } else {
                    tvGrade.visibility = GONE
                }
            } else {
                tvGrade.visibility = GONE
            }

            // Chooses the plural string only when the view count is above 1. A null count is
            // treated as 0, so 0 and 1 use the singular form, while 2 uses the plural. The text
            // falls back to "0" when formatCount returns null.
            val playStr: String? = if ((recording.views ?: 0) > 1) {
                ResourceUtils.getFormattedString(R.string.trending_tweet_plays, recording.views.formatCount() ?: "0")
            } else {
                ResourceUtils.getFormattedString(R.string.trending_tweet_play, recording.views.formatCount() ?: "0")
            }
            this.txtPlayNum.visibility = VISIBLE
            this.txtPlayNum.text = ResourceUtils.wrapIfRtlStart(playStr)
            bindPlayIcon(recording.id, recording.is_public)

            // For a repost, the collab-invite check reads the reposted tweet's recording;
            // otherwise it reads the tweet's own recording.
            if (item.tweetBean?.repost != null) {
                if (item.tweetBean?.repost?.recoding?.recording?.isCollabInvite() == true) {
                    tvJoinMusic.visibility = VISIBLE
                } else {
                    tvJoinMusic.visibility = GONE
                }
            } else {
                if (item.tweetBean?.recoding?.recording?.isCollabInvite() == true) {
                    tvJoinMusic.visibility = VISIBLE
                } else {
                    tvJoinMusic.visibility = GONE
                }
            }

        } ?: let {
            setMusicCardVisibility(GONE)
        }
    }

    private fun setMusicCardVisibility(visible: Int) {
        musicCard.visibility = visible
    }

    /**
     * Loads through an application-level context from CommonUtils, so Glide ties the request to
     * the app lifecycle rather than to this row's activity. The transform gives 2dp rounded
     * corners, with a crossfade and a placeholder while loading.
     */
    open fun loadCover(holder: TrendTweetViewHolder2, bean: RecordingBean?) {
        bean ?: return
        if (coverImage != bean.cover_image) {
            coverImage = bean.cover_image ?: ""
            GlideSdk.getRequestManager(CommonUtils.getContext())
                    .load(coverImage)
                    .transform(RoundedCorners(ResourceUtils.dpToPx(2)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.trend_song_cover_place_holder)
                    .into(holder.ivRecordingCover)
        }
    }

    /**
     * No-op hook that bindRecording calls right after loadCover, only when a recording is present.
     */
    open fun onRecordingChanged(holder: TrendTweetViewHolder2, recordingBean: RecordingBean?) {
    }

    /**
     * The more button shows for the viewer's own post in family mode. Otherwise it shows only on
     * the "family_main_moment" or "family_main_cover" sources when the current user's familyRoleId
     * is 10, 20 or 30. For example, role 20 on "family_main_cover" shows it, and role 40 hides it.
     */
    private fun bindTweetStats(item: TrendTweetMusicViewModel?) {
        item ?: return

        if (familyMode && UserManager.isCurrentUser(item.userId)) {
            imgTrendMore.visibility = VISIBLE
        } else {
            if ((source == "family_main_moment" || source == "family_main_cover")
                    && (UserManager.getCurrentUser()?.familyRoleId == 30
                            || UserManager.getCurrentUser()?.familyRoleId == 20
                            || UserManager.getCurrentUser()?.familyRoleId == 10)) {
                imgTrendMore.visibility = VISIBLE
            } else {
                imgTrendMore.visibility = GONE
            }
        }

        // The action bar is hidden when the tweet is missing or not valid, or when it reposts a
        // tweet that is not valid. In those cases the description, likes and counts keep their
        // previous values.
        if (item.tweetBean == null || item.tweetBean?.valid != true) {
            llTrendFunction.visibility = GONE
        } else {
            if (item.tweetBean?.repost != null && (item.tweetBean == null || item.tweetBean?.repost?.valid != true)) {
                llTrendFunction.visibility = GONE
            } else {
                llTrendFunction.visibility = VISIBLE

                if (item.tweetBean?.text.isNullOrEmpty()) {
                    txtRecordingDesc.visibility = GONE
                } else {
                    txtRecordingDesc.visibility = VISIBLE
                    txtRecordingDesc.setTextLayout(item.textLayout)
                }

                // A null isLiked counts as not liked.
                if (item.isLiked ?: false) {
                    heartView.setLikeState(HeartView.LikeState.LIKE, false)
                } else {
                    heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
                }
                txtLikeNum.text = item.likeNum?.formatCount() ?: ""

                // Comments count as open unless either flag is explicitly false, since elvis binds
                // tighter than &&. A closed thread keeps the entry visible but disabled, with no
                // count.
                if (item.isCommentOpen ?: true && item.music?.recordings?.isCommentOpen ?: true) {
                    lyComment.visibility = VISIBLE
                    lyComment.isEnabled = true

                    tvCommentNum.text = item.commentNum?.formatCount() ?: ""
                } else {
                    lyComment.visibility = VISIBLE
                    lyComment.isEnabled = false

                    tvCommentNum.text = ""
                }

                // The shared count adds shareNum and repostNum from getRealTweet, with nulls as 0.
                // For example, 3 shares plus 2 reposts shows a formatted 5.
                tvShareNum.text = ((item.getRealTweet()?.shareNum
                        ?: 0) + (item.getRealTweet()?.repostNum ?: 0)).formatCount() ?: ""

                // Only an explicit false on either valid flag dims the share entry and hides the
                // play button; a null flag counts as allowed.
                if (item.tweetBean?.valid != false && item.tweetBean?.repost?.valid != false) {
                    lyShare.alpha = 1F
                    ivRecordingPlay.visibility = VISIBLE
                } else {
                    //转发的动态如果没权限就变灰
                    lyShare.alpha = 0.5F
                    ivRecordingPlay.visibility = GONE
                }
            }
        }


    }

    private fun bindPlayIcon(recordingId: String?, isPublic: Boolean?) {
        ivRecordingPlay.setImageResource(R.drawable.icon_play_big)
    }

    /**
     * A non-empty distance wins over the city. The city is shown only when the distance is empty,
     * and the row is hidden when both are empty.
     */
    private fun bindLocation(distance: String, city: String) {
        val locationText = if (distance.isEmpty()) {
            if (city.isEmpty()) {
                ""
            } else {
                city
            }
        } else {
            distance
        }
        if (locationText.isEmpty()) {
            tvLocation.visibility = GONE
        } else {
            tvLocation.visibility = VISIBLE
            tvLocation.text = locationText
        }
    }

    /**
     * A missing title uses INVISIBLE rather than GONE, so the title keeps its space and the card's
     * layout does not shift.
     */
    private fun bindSongName(item: TrendTweetMusicViewModel?) {
        item ?: return
        val songName = item.theMusic?.song?.title

        if (songName?.isNotEmpty() == true) {
            txtSongName.visibility = VISIBLE
            txtSongName.text = songName
        } else {
            txtSongName.visibility = INVISIBLE
        }
    }

    /**
     * Whatever the branch, the inner padding stays at 6dp on both sides. For a repost, the outer
     * margin start is the dimen, plus 6dp outer and 6dp inner padding, so content starts 12dp past
     * the dimen inside a framed block. Without a repost, the margin start is the dimen minus 6dp
     * with no outer padding, so after the 6dp inner padding the content starts exactly at the
     * dimen.
     */
    private fun bindRepostStyle(item: TrendTweetMusicViewModel?) {
        item ?: return
        item.repost?.let {
            originParent.setBackgroundResource(R.drawable.shape_trend_original_content)
            tvJoinMusic.backgroundResource = R.drawable.bg_gray_sing_button_selecor
            musicParent.backgroundResource = R.drawable.trend_original_obj_bj

            // The original description shows only when its textLayout holds at least one
            // character; a null layout or text counts as length 0.
            if ((it.textLayout?.text?.length ?: 0) > 0) {
                tvOriginImageDesc.setTextLayout(it.textLayout)
                tvOriginImageDesc.visibility = VISIBLE
            } else {
                tvOriginImageDesc.visibility = GONE
            }

            originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt(),
                    dpToPx(10f),
                    dpToPx(12f),
                    dpToPx(20f))
            originParent.setPadding(dpToPx(6f), dpToPx(10f), dpToPx(6f), dpToPx(0f))
            originParentInner.setPadding(dpToPx(6f), dpToPx(0f), dpToPx(6f), dpToPx(0f))
        } ?: run {
            originParent.setMarginsRelative(ResourceUtils.getDimension(R.dimen.trend_content_start_padding).toInt() - dpToPx(6f),
                    dpToPx(10f),
                    dpToPx(6f),
                    dpToPx(0f))
            originParent.setPadding(dpToPx(0f), dpToPx(0f), dpToPx(0f), dpToPx(0f))
            originParentInner.setPadding(dpToPx(6f), dpToPx(0f), dpToPx(6f), dpToPx(0f))

            originParent.setBackgroundColor(Color.TRANSPARENT)
            musicParent.setBackgroundResource(R.drawable.shape_trend_original_content)
            tvJoinMusic.backgroundResource = R.drawable.bg_sing_btn_hollow_selector_white
            tvOriginImageDesc.visibility = GONE

        }
    }

    /**
     * Hiding first means every early return leaves the symbol row hidden. It is shown only when
     * the symbol has a non-empty description.
     */
    private fun bindSymbol(item: TrendTweetMusicViewModel?) {
        lytSymbol.visibility = GONE
        item ?: return
        val symbol = item.tweetSymbol ?: return
        if (symbol.symBolDesc.isNullOrEmpty()) return
        lytSymbol.visibility = VISIBLE
        txSymbol.text = symbol.symBolDesc
        loadSymbolIcon(symbol)
    }

    /**
     * Acts only on the two family main sources. Elsewhere lytFamilyMomentPin is never touched, so
     * it keeps its layout default.
     */
    private fun bindPinnedFamily(item: TrendTweetMusicViewModel?) {
        if (source == "family_main_moment" || source == "family_main_cover") {
            lytFamilyMomentPin.visibility = GONE
            item ?: return
            lytFamilyMomentPin.visibility = if (item.isTop == true) VISIBLE else GONE
        }
    }


    private fun loadSymbolIcon(symbol: TweetSymbol) {
        // Returns early unless isContextActive reports true for the holder's context, so the
        // symbol icon is only requested in that state; a context it reports as not active
        // leaves ivSymbol showing whatever it had before.
        if (!ActivityUtils.isContextActive(itemView.context)) return
        val url = symbol.symBolIcon
        if (url.isNullOrEmpty()) {
            // Cancels any pending load and drops the old drawable, so a recycled row does not keep
            // the previous item's icon.
            GlideSdk.getRequestManager(itemView.context).clear(ivSymbol)
            ivSymbol.setImageDrawable(null)
            return
        }
        // A failed load falls back to the topping drawable.
        GlideSdk.getRequestManager(itemView.context)
                .load(url)
                .error(R.drawable.icon_feed_topping)
                .into(ivSymbol)
    }

    /**
     * Holds the FromBean captured at bind time. It opens that bean's deepLink through App.INSTANCE
     * rather than the clicked view's context, and ignores the clicked view.
     */
    private class DeepLinkClickListener(private val fromBean: FromBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            DeepLinkHandler.openUrl(App.INSTANCE, fromBean.deepLink)
        }

    }
}
