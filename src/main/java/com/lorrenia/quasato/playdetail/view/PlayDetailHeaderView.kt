/*
 * Builds a vertical header for a play-detail screen and fills its sections (player info, gift
 * ranking, award billboard, vote panel, user status and a native ad) from data the host pushes in
 * through its setter and bind methods. Construction inflates the layout, wraps sub-views in binder
 * view holders, shows an empty four-slot ranking and requests an ad for the play-detail page key.
 * setPlayDetailInfo stores the player info that bindAward later reads, so calling it first lets
 * the billboard event carry a recording id. Ad state is shared through adConfig, whose unit ids
 * hideAd and unloadAds release.
 */
package com.lorrenia.quasato.playdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.bean.RecordingUserStatus
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.nativead.AdLoadCallback
import com.lorrenia.quasato.nativead.AdLoadInterrupt
import com.lorrenia.quasato.nativead.AdNetwork
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAd
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.PlayDetailAdView
import com.lorrenia.quasato.playdetail.adapter.PlayDetailGiftRankingAdapter
import com.lorrenia.quasato.playdetail.adapter.TrendPlayerInfo
import com.lorrenia.quasato.playdetail.bean.GiftRankBean
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailInfoBinder
import com.lorrenia.quasato.playdetail.viewbinder.PlayDetailStarRankingBinder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.util.RouteInterceptHelper

class PlayDetailHeaderView : LinearLayout {
    /**
     * Created once in initView and never replaced, so listeners and gift data set later always
     * reach the same holder.
     */
    private var starRankingHolder: PlayDetailStarRankingBinder.StarRankingViewHolder? = null
    private var playDetailInfoHolder: PlayDetailInfoBinder.PlayDetailInfoViewHolder? = null
    private var rankDesc: TextView? = null
    private var rankImage: ImageView? = null
    private var rankImageContainer: FrameLayout? = null
    /**
     * These ids live in play_header_layout, so the views can only be read after initView has
     * inflated that layout into this view.
     */
    private val playHeaderInfoRootview: View by bindView(R.id.play_header_info_rootview)
    private val playHeaderRankRootview: View by bindView(R.id.play_header_rank_rootview)
    private val playHeaderVoteRootview: PlayDetailVoteView by bindView(R.id.play_header_vote)
    private val playHeaderGiftRootview: View by bindView(R.id.ll_root_item_gift_ranking_playdetail)
    private val playDetailAdView: PlayDetailAdView by bindView(R.id.play_detail_ad_view)
    private val recordingUserStatusView: RecordingUserStatusView by bindView(R.id.recording_user_status_view)
    /**
     * Written by setPlayDetailInfo and read by bindAward for its logging map; it stays null until
     * the player info arrives.
     */
    private var playDetail: TrendPlayerInfo? = null
    private var starRankingCallback: PlayDetailStarRankingBinder.StarRankingListener? = null
    private val pageKey = AdPage.PLAY_DETAIL_PAGE.key
    /**
     * Set only when findAdConfig returns a config for the page; while it is null, hideAd and
     * unloadAds release nothing.
     */
    private var adConfig: AdConfigBean? = null

    /**
     * Both constructors end in initView, so every instance inflates its layout and starts an ad
     * request on creation.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        // The layout is attached directly to this LinearLayout, and this must run before any
        // bindView-backed field is touched.
        LayoutInflater.from(context).inflate(R.layout.play_header_layout, this, true)
        playDetailInfoHolder = PlayDetailInfoBinder.PlayDetailInfoViewHolder(playHeaderInfoRootview)

        val activity = StateManager.getInstance().getTopActivity()
        val v = PlayDetailStarRankingBinder.StarRankingViewHolder(playHeaderGiftRootview, activity).also { starRankingHolder = it }
        v.itemView?.visibility = View.VISIBLE

        // Passing null fills the list with four empty placeholders and skips the starlight block,
        // so the star count ends up visible with whatever text it already holds.
        setPlayDetailGift(null)

        rankImageContainer = playHeaderRankRootview.findViewById(R.id.fl_rank_image)

        rankDesc = playHeaderRankRootview.findViewById(R.id.tv_rank_desc)
        rankImage = playHeaderRankRootview.findViewById(R.id.iv_rank)

        // Clicks on the whole gift area go to the callback; before
        // setPlayDetailStarRankingItemCallback runs, a click does nothing.
        playHeaderGiftRootview.setOnClickListener {
            starRankingCallback?.onUsersClick()
        }
        NativeAdManager.findAdConfig(pageKey)?.let { it ->
            adConfig = it
            // One unit is drawn from the config, and the load goes ahead only if such a unit
            // exists.
            adConfig?.getRandomAdUnit()?.let {
                NativeAdManager.loadAd(it, pageKey, NativeAdManager.resolveAdType(adConfig!!), object : AdLoadCallback {
                    override fun onAdLoaded(result: NativeAd) {
                        // A result without a bean shows nothing; the ad divider line becomes
                        // visible only when there is something to bind.
                        result.getBean()?.let { bean ->
                            findViewById<View>(R.id.play_detail_ad_line).visibility = View.VISIBLE
                            playDetailAdView.onCloseListener = object : BaseNativeAdView.OnCloseListener {
                                override fun onCloseListener() {
                                    hideAd()
                                }
                            }
                            playDetailAdView.mMuteListener = object : BaseNativeAdView.MuteListener {
                                override fun onVideoMute(isMute: Boolean) {
                                    // Only unmuting emits AdMuteEvent(0); muting the video sends
                                    // no event.
                                    if (!isMute) {
                                        CacheManager.getInstance().emit(AdMuteEvent(0))
                                    }
                                }
                            }
                            playDetailAdView.bindData(bean)
                            NativeAdLogger.logAdShow(AdPage.PLAY_DETAIL_PAGE.key, bean.adUnitId, bean.showIndex)
                        }
                    }

                    // A failed load leaves the divider and ad view in their layout state.
                    override fun onAdLoadFailed(errorCode: Int, sdkType: AdNetwork) {}
                }, 1, object : AdLoadInterrupt {
                    // The interrupt check reports UserManager.isVip() each time the loader asks.
                    override fun isInterruptAdLoad(): Boolean {
                        return (UserManager.isVip())
                    }

                })
            }
        }
    }

    /**
     * The callback is stored for gift-area clicks and also handed to the holder, which exists from
     * construction, so this can be called at any time.
     */
    fun setPlayDetailStarRankingItemCallback(mPlayDetailStarRankingItemCallback: PlayDetailStarRankingBinder.StarRankingListener) {
        this.starRankingCallback = mPlayDetailStarRankingItemCallback
        starRankingHolder?.setListener(mPlayDetailStarRankingItemCallback)
    }

    /**
     * When player is null nothing changes, and the info item is only ever made visible here, never
     * hidden.
     */
    fun setPlayDetailInfo(bean: TrendPlayerInfo) {
        playDetail = bean
        playDetailInfoHolder?.let { holder ->
            if (bean.player != null) {
                holder.itemView?.visibility = View.VISIBLE
                holder.mVUserInfo?.setType(0)
                holder.mVUserInfo?.bindData(bean.player!!, bean.trendLog)
            }
        }
    }

    /**
     * The ranking list is padded to four entries. Two users give 2 real and 2 empty entries; zero
     * users give 4 empty ones; six users give six entries, of which only the first four are shown.
     */
    fun setPlayDetailGift(bean: Recordings.StarBean?) {
        val rank = mutableListOf<GiftRankBean>()
        if (bean != null && bean.users != null) {
            val rankingBeans = bean.users!!
            rankingBeans.forEach { rank.add(GiftRankBean(false, it)) }
            // pad with empty slots so the ranking always shows four entries
            if (rankingBeans.size < 4) {
                val appendCount = 4 - rankingBeans.size
                for (i in 0 until appendCount) {
                    rank.add(GiftRankBean(true, null))
                }
            }
        }
        // This is reached only when bean or its users list is null.
        if (rank.isEmpty()) {
            rank.add(GiftRankBean(true, null))
            rank.add(GiftRankBean(true, null))
            rank.add(GiftRankBean(true, null))
            rank.add(GiftRankBean(true, null))
        }
        // The star count changes only with a bean: starlight 7 shows "7" plus the right-side view,
        // while 0 hides both but keeps their space.
        if (bean != null) {
            starRankingHolder?.let {
                if (bean.starlight > 0) {
                    it.tvStarNum.text = bean.starlight.toString()
                    it.rankRightView.visibility = View.VISIBLE
                    it.tvStarNum.visibility = View.VISIBLE
                } else {
                    it.tvStarNum.visibility = View.INVISIBLE
                    it.rankRightView.visibility = View.INVISIBLE
                }
            }
        }
        starRankingHolder?.let {
            (it.rcUsers.adapter as PlayDetailGiftRankingAdapter).setItems(rank.subList(0, 4))
            it.lyNoData.visibility = View.GONE
            it.rlUsers.visibility = View.VISIBLE
            // The star count is shown here unless the bean above hid it because starlight is 0 or
            // less; keep this order in mind before moving either block.
            if (bean == null || bean.starlight > 0) it.tvStarNum.visibility = View.VISIBLE
        }
    }

    /**
     * The follow event is forwarded to the user-info view so its follow state can update.
     */
    fun bindFollowEvent(followEvent: FollowEvent) {
        playDetailInfoHolder?.let {
            it.mVUserInfo?.onFollowEvent(followEvent)
        }
    }

    /**
     * A null award hides the whole billboard section; a non-null one shows it and logs a show
     * event on every call.
     */
    fun bindAward(awardBean: Recordings.AwardBean?) {
        if (awardBean == null) {
            playHeaderRankRootview.visibility = View.GONE
        } else {
            val map: MutableMap<String, Any?> = mutableMapOf()
            // The field is copied to a local so the null check holds for the map lookup below.
            val playDetail = playDetail
            if (playDetail?.player != null) {
                map["recording_id"] = playDetail.player?.recordingId
            }
            // With empty text, rankDesc keeps its previous text and no billboard_type is logged.
            if (!TextUtils.isEmpty(awardBean.text)) {
                rankDesc?.let {
                    it.text = awardBean.text
                }
                awardBean.text?.let {
                    map["billboard_type"] = it
                }
            }
            EventLogger.getInstance().logShow("playdetail", "billboard", StateManager.getInstance().getCurrentPageName(), map)
            playHeaderRankRootview.visibility = View.VISIBLE
            playHeaderRankRootview.apply {
                // The listener is replaced on each bind, so it always uses the latest award; an
                // empty deeplink makes a click do nothing, with no log and no route.
                setOnClickListener {
                    if (!TextUtils.isEmpty(awardBean.deeplink)) {
                        EventLogger.getInstance().logClick("playdetail", "billboard", StateManager.getInstance().getCurrentPageName(), null)
                        RouteInterceptHelper.openRoute(context, awardBean.deeplink, -1, null)
                    }
                }
            }
            // A non-empty icon is loaded with a cross-fade into rankImage; an empty one hides the
            // image container.
            if (!TextUtils.isEmpty(awardBean.icon)) {
                rankImageContainer?.visibility = View.VISIBLE
                rankImage?.let {
                    GlideSdk.getRequestManager(context)
                            .load(awardBean.icon)
                            .transition(DrawableTransitionOptions.withCrossFade(
                                    DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                            ))
                            .into(it)
                }
            } else {
                rankImageContainer?.visibility = View.GONE
            }

        }

    }

    /**
     * Only the first status is shown and logged, and any later entries are ignored.
     */
    fun bindUserStatus(list: List<RecordingUserStatus>?) {
        if (list.isNullOrEmpty()) {
            recordingUserStatusView.visibility = View.GONE
        } else {
            recordingUserStatusView.visibility = View.VISIBLE
            val userStatus = list[0]
            recordingUserStatusView.setUserStatus(userStatus)
            // The show event carries the room id and description of that first status.
            val map = mapOf("room_id" to userStatus.id, "description" to userStatus.desc)
            EventLogger.getInstance().logShow("playdetail", userStatus.getRoomTypeObj(), StateManager.getInstance().getCurrentPageName(), map)
        }

    }

    /**
     * Clears the status view through its own reset and leaves its visibility unchanged.
     */
    fun releaseUserStatus() {
        recordingUserStatusView.reset()
    }

    /**
     * A null bean hides the vote panel; otherwise the panel is shown and filled with the data.
     */
    fun setPlayDetailVote(bean: RecordingVoteBean?) {
        if (bean == null) {
            playHeaderVoteRootview.visibility = View.GONE
        } else {
            playHeaderVoteRootview.visibility = View.VISIBLE
            playHeaderVoteRootview.setVoteData(bean)
        }
    }

    /**
     * The ended flag is passed straight to the vote view's button state.
     */
    fun setVoteProgressStatus(isEnd: Boolean) {
        playHeaderVoteRootview.setBtnStatus(isEnd)
    }

    /**
     * Registers the host's listener on the vote view, which then reports votes to the host.
     */
    fun setOnRecordingVoteListener(recordingVoteListener: PlayDetailVoteView.RecordingVoteListener) {
        playHeaderVoteRootview?.setOnRecordingVoteListener(recordingVoteListener)
    }

    /**
     * The visibility of the ad view is used as the signal that ad resources may still be held.
     */
    private fun isAdVisible() = playDetailAdView.visibility == View.VISIBLE
    /**
     * This hides the divider and ad view, then releases every unit id in the config, not only the
     * one that was loaded; a null id is passed as "".
     */
    fun hideAd() {
        findViewById<View>(R.id.play_detail_ad_line).visibility = View.GONE
        playDetailAdView.visibility = View.GONE
        adConfig?.getAdUnitIds()?.let {
            it.forEach { bean -> NativeAdManager.releaseAd(bean.id ?: "", pageKey) }
        }
    }

    fun unloadAds() {
        // After hideAd the view is GONE, so this returns early and does not release the same units
        // a second time.
        if (!isAdVisible()) return
        adConfig?.getAdUnitIds()?.let {
            it.forEach { bean -> NativeAdManager.releaseAd(bean.id ?: "", pageKey) }
        }
    }
}
