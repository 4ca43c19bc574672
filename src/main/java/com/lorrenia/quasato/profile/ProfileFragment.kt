/*
 * Shows one user's profile: a collapsing header with the overview, a stats row, a follow/message
 * bar, and child fragments for products, the family group or duet banner, recommendations and
 * entries. loadProfile drives everything: with force it first emits the cached bean, then fetches
 * from the network while saving to the cache. Each result passes through createProfileObserver
 * into applyProfile or into the blocked/error placeholder. Shared state lives in currentUser,
 * familyBean, profileBean and isReject; follow, family and refresh events from the CacheManager
 * bus update it or reload. The header's scroll ratio posts NobleStatus, and outside
 * ProfileActivity the fragment also tracks failed uploads and VIP expiry.
 */
package com.lorrenia.quasato.profile

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.FixAppBarLayoutBounceBehavior
import com.google.gson.reflect.TypeToken
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.prefs.AppPreferences2 as AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setPaddings
import com.lorrenia.framework.utils.extensions.setTextColorRes
import com.lorrenia.framework.utils.extensions.showSafely
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.detail.bean.FamilyMomentUpdateBean
import com.lorrenia.quasato.event.UserInfoUpdateEvent
import com.lorrenia.quasato.familyinterface.bean.FamilyInviteBean
import com.lorrenia.quasato.familyinterface.event.FamilyCreateEvent
import com.lorrenia.quasato.familyinterface.event.FamilyInfoChangeEvent
import com.lorrenia.quasato.familyinterface.event.FamilyJoinEvent
import com.lorrenia.quasato.familyinterface.event.FamilyQuitEvent
import com.lorrenia.quasato.familyinterface.event.FamilyRoleChangeEvent
import com.lorrenia.quasato.general.album.AlbumMode
import com.lorrenia.quasato.general.album.mv.AlbumMvController
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.general.bean.ProfileTitleItemBean
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.online.view.ProfileVideoAnimationView
import com.lorrenia.quasato.popup.FamilyGuidePopupWindow
import com.lorrenia.quasato.profile.bean.FamilyInviteReq
import com.lorrenia.quasato.profile.bean.FamilyInviteResp
import com.lorrenia.quasato.profile.bean.GiftInfoBean
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean
import com.lorrenia.quasato.general.event.ProfileRefreshEvent
import com.lorrenia.quasato.profile.event.ProfileScrollToTabEvent
import com.lorrenia.quasato.profile.model.NobleStatus
import com.lorrenia.quasato.profile.newentrance.draftdetail.MiddleEntranceFragment
import com.lorrenia.quasato.profile.rank.UserRankDetailActivity
import com.lorrenia.quasato.profile.starlight.StarlightProfilePresenter
import com.lorrenia.quasato.profile.view.ProfileTitleItemView
import com.lorrenia.quasato.profile.view.ProfileVisitAnimView
import com.lorrenia.quasato.profile.view.VisitAnimHelper
import com.lorrenia.quasato.publish.upload.PublishTaskListener
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.trend.subpage.ProfileMomentsFragment
import com.lorrenia.quasato.tweet.dao.getFailedDrafts
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.login.phone.PhoneBindChecker
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.CompletionListener as DownloadCallback
import com.lorrenia.quasato.util.ProfileVideoCache
import com.lorrenia.quasato.vocalinterface.VocalServiceFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.publish.upload.PublishTaskManager

/**
 * Takes clicks from its own views and from OverviewFragment, pull-to-refresh, header offset
 * changes, logging names and upload task state changes.
 */
class ProfileFragment : BaseFragment2(),
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    AppBarLayout.OnOffsetChangedListener,
    LogParamsInterface,
    PublishTaskListener {

    private var swipeRefresh: SwipeRefreshLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var topBar: TranslucentTopBar? = null
    private var titleView: TextView? = null
    /**
     * True once a visit animation has played, so the profile observer's onFinish does not replay
     * it on every later load.
     */
    private var visitAnimShown = false
    private var failedLayout: LinearLayout? = null
    private var failedDivider: View? = null
    private var failedText: TextView? = null
    private var actionLayout: View? = null
    private var actionIcon: ImageView? = null
    private var actionText: TextView? = null
    private var midSpline: View? = null
    private var messageLayout: LinearLayout? = null
    private var followLayout: LinearLayout? = null
    private var topLine: View? = null
    private var profileLoadedListener: OnProfileLoadedListener? = null
    /**
     * User from the last profile response. It is null before the first load, after clearProfile,
     * and on error paths with nothing loaded; it is set to the blocked user when permission is 1.
     * Most click handlers check it before acting.
     */
    private var currentUser: UserModel? = null
    /**
     * Set when a family-moment request starts; loadFamilyMoment returns early only when this and
     * primaryVisible are both true.
     */
    private var familyMomentLoaded = false
    /**
     * Last value passed to onPrimary.
     */
    private var primaryVisible = false
    private var messageIcon: ImageView? = null
    private var messageText: TextView? = null
    private var overviewContainer: RelativeLayout? = null
    /**
     * Every successful response replaces this, blocked ones included. familyInfoId,
     * updateTitlePadding and the loaded listener read it.
     */
    private var familyBean: UserProfileFamilyBean? = null
    private var videoAnimView: ProfileVideoAnimationView? = null
    /**
     * Replaced only when a response is applied (permission 0). It feeds the live room link and the
     * overview's custom page after a follow.
     */
    private var profileBean: UserProfileFamilyBean? = null
    /**
     * Set only when the fragment is user-visible during applyProfile; the rank item click and the
     * rank badge refresh read it.
     */
    private var displayedUser: UserModel? = null
    /**
     * null and false both mean no scroll; the host sets it before the profile loads.
     */
    private var scrollToProducts: Boolean? = null
    private var giftInfo: GiftInfoBean? = null
    /**
     * True when the viewer is blocked, or when an API error leaves no user loaded. While it holds,
     * the album, follower and followee lists, rank detail and visit animation all return early.
     */
    private var isReject = false
    private var followerDialog: FollowTipDialog? = null
    /**
     * Becomes true once the follow tip reports itself shown, which limits the tip to one showing
     * per fragment instance.
     */
    private var dialogShown = false
    /**
     * Receives the clicks whose ids onClick does not handle itself.
     */
    private var externalClickListener: View.OnClickListener? = null
    /**
     * Guards showPymk so the recommendation fragment is added only once.
     */
    private var pymkAdded = false
    private var newEntranceAdded = false
    /**
     * applyProfile replaces it whenever the VIP layout mode of the response differs from the
     * current one, so every use goes through a safe call.
     */
    private var overviewFragment: OverviewFragment? = null
    private lateinit var familyGroupFragment: FamilyGroupFragment
    private lateinit var duetBannerFragment: DuetBannerFragment
    private var profileRecommendFragment: ProfileRecommendFragment? = null
    private lateinit var mProfileMiddleEntranceFragment: MiddleEntranceFragment
    private var productsFragment: ProfileFragment3? = null
    /**
     * Whether the full-screen album animation was playing, so onHiddenChanged can resume it.
     */
    private var albumPlaying = false
    private var errorLayout: View? = null
    private var errorSpace: View? = null
    private var errorTitle: TextView? = null
    private var errorButton: TextView? = null
    private var medalList: List<MedalDataEntity>? = null

    private val api: HttpClient = QuasaToApplication.getAppComponent().apiService
    /**
     * lazy with the provider objects defined at the bottom of this class; each one resolves the
     * manager singleton on first use.
     */
    private val publishTaskUpdater: PublishTaskManager by lazy(UploadManagerProvider.instance)
    private val recordingDbManager: RecordingRepository by lazy(CaseManagerProvider.instance)
    private val progress: STProgress by lazy { STProgress(requireContext()) }
    /**
     * Captured when the fragment object is created. The own-profile checks that compare it with
     * userID therefore keep this value even if the login changes later.
     */
    private val currentUserId: String? = UserManager.getCurrentUserId()
    /**
     * Read from the arguments built by newInstance; the !! throws on first access if the fragment
     * was created without arguments.
     */
    private val userID: String? by lazy { arguments!!.getString("user_id") }
    private val cardKey: String? by lazy { arguments!!.getString("cardKey") }
    /**
     * null when first accessed while the fragment is detached.
     */
    private val familyGuidePopupWindow: FamilyGuidePopupWindow? by lazy {
        context?.let { FamilyGuidePopupWindow(it) }
    }

    /** Whether the header is expanded enough for the overview to react to visibility changes. */
    private var headerExpanded = true

    private val lytPymk: FrameLayout by bindView(R.id.stb_pymk)
    private val newEntrance: FrameLayout by bindView(R.id.stb_new_entrance)
    private val followersAndFollowingLayoutBg: FrameLayout by bindView(R.id.fl_followers_and_following_layout)
    private var titleItems: ArrayList<ProfileTitleItemView> = ArrayList()
    private val followersAndFollowingContainer: LinearLayout by bindView(R.id.ll_profile_info_fragment_overview)
    private val visitAnimView: ProfileVisitAnimView by bindView(R.id.user_vip_anim_layout)
    private val llInvite: LinearLayout by bindView(R.id.ll_invite)
    private val tvInviteContent: TextView by bindView(R.id.tv_invite_content)
    private val tvInviteBtn: TextView by bindView(R.id.tv_invite_btn)
    private val titleItem1: ProfileTitleItemView by bindView(R.id.lyt_item1)
    private val titleItem2: ProfileTitleItemView by bindView(R.id.lyt_item2)
    private val titleItem3: ProfileTitleItemView by bindView(R.id.lyt_item3)
    private val titleItem4: ProfileTitleItemView by bindView(R.id.lyt_item4)
    private val llVipExpire: View by bindView(R.id.ll_vip_expire)
    private val tvVipTip: TextView by bindView(R.id.tv_vip_expire_tip)
    private val tvVipRenew: TextView by bindView(R.id.tv_vip_recharge)
    private val ivCloseVipTip: ImageView by bindView(R.id.iv_close_vip_tip)
    private val vOverviewBottom: View by bindView(R.id.v_overview_bottom)
    private val mProductsMargin: View by bindView(R.id.padding_space)

    /**
     * True while a load is in flight; the delayed spinner check in loadProfile reads it.
     */
    private var refreshing = true

    /** True when the fragment is hosted outside [ProfileActivity], i.e. as the own profile tab. */
    private fun isSelfProfile(): Boolean {
        return activity !is ProfileActivity
    }

    /**
     * Stores the time under the per-user key "last_query_<userID>" in the activity's private
     * preferences; skipped when detached.
     */
    private fun saveLastQueryTime(time: Long) {
        if (activity != null) {
            activity!!.getPreferences(Context.MODE_PRIVATE).edit().putLong("last_query_$userID", time).apply()
        }
    }

    /**
     * The value is forwarded to the current overview at once.
     */
    fun setGiftInfo(giftInfo: GiftInfoBean?) {
        this.giftInfo = giftInfo
        overviewFragment?.setGiftInfo(giftInfo)
    }

    override fun getCurrentPageName(): String {
        return page
    }

    override fun getSourceName(): String {
        return source
    }

    /**
     * Created once per fragment instance, so reloads and clearProfile reuse the same family and
     * duet fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        familyGroupFragment = FamilyGroupFragment.newInstance(getSourceName(), getCurrentPageName())
        duetBannerFragment = DuetBannerFragment.newInstance(getSourceName(), getCurrentPageName())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first overview assumes the non-VIP mode; applyProfile swaps it once a response says
        // otherwise.
        overviewFragment = OverviewFragment.newInstance(false)
        overviewFragment?.setClickListener(this)
        overviewFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.stb_overview, it)
            transaction.commit()
        }

        titleItems.add(titleItem1)
        titleItems.add(titleItem2)
        titleItems.add(titleItem3)
        titleItems.add(titleItem4)

        errorLayout = view.findViewById(R.id.lyt_error)
        errorSpace = view.findViewById(R.id.spc_error)
        errorTitle = view.findViewById(R.id.no_data_error_title)
        errorButton = view.findViewById(R.id.no_data_error_btn)
        errorButton?.setOnClickListener(this)

        videoAnimView = view.findViewById(R.id.vav_album_foreground)

        swipeRefresh = view.findViewById(R.id.lyt_container)
        swipeRefresh?.setColorSchemeResources(R.color.control_tray_control)
        swipeRefresh?.setProgressViewOffset(false, resources.getDimensionPixelSize(R.dimen.default_swipe_refresh_offset_start), resources.getDimensionPixelSize(R.dimen.default_swipe_refresh_offset_end))
        swipeRefresh?.setOnRefreshListener(this)
        llInvite.setOnClickListener(this)
        appBarLayout = view.findViewById(R.id.lyt_header)
        appBarLayout?.addOnOffsetChangedListener(this)
        collapsingToolbar = view.findViewById(R.id.lyt_topbar)
        coordinatorLayout = view.findViewById(R.id.lyt_coordinatorLayout)
        topBar = view.findViewById(R.id.lyt_title)
        titleView = view.findViewById(R.id.txt_title)
        updateTitlePadding()
        failedLayout = view.findViewById(R.id.lyt_failed)
        failedDivider = view.findViewById(R.id.failed_divider)
        failedLayout?.setOnClickListener(this)
        failedText = view.findViewById(R.id.txt_failed)
        actionLayout = view.findViewById(R.id.lyt_action)
        // On the own profile the follow/message bar is INVISIBLE, which keeps its space, and the
        // product spacer is GONE. The profile observer's onFinish sets this again after each load.
        actionLayout?.visibility = if (currentUserId == userID) {
            mProductsMargin.visibility = View.GONE
            View.INVISIBLE
        } else {
            mProductsMargin.visibility = View.VISIBLE
            View.VISIBLE
        }
        actionIcon = view.findViewById(R.id.img_action)
        actionText = view.findViewById(R.id.txt_action)
        midSpline = view.findViewById(R.id.v_operation_mid_spline_fragment_profile)
        messageLayout = view.findViewById(R.id.ll_message_fragment_profile)
        followLayout = view.findViewById(R.id.ll_follow_fragment_profile)
        topLine = view.findViewById(R.id.top_line)
        messageIcon = view.findViewById(R.id.iv_message_fragment_profile)
        messageText = view.findViewById(R.id.tv_message_fragment_profile)
        overviewContainer = view.findViewById(R.id.stb_overview)
        messageLayout?.setOnClickListener(this)
        followLayout?.setOnClickListener(this)
        // The overview fills at least one screen, so the header starts fully expanded.
        overviewContainer?.minimumHeight = ScreenUtils.getScreenHeight()
        // Swallow clicks on the tip so they do not reach the views below
        llVipExpire.setOnClickListener(NoOpClickListener.instance)
        // The error area spans the full screen on the own profile, and the screen minus the top
        // bar otherwise. The cast expects errorSpace to have LinearLayout params.
        val layoutParams = errorSpace?.layoutParams as LinearLayout.LayoutParams
        if (currentUserId == userID) {
            layoutParams.height = DeviceUtils2.getScreenHeight()
        } else {
            layoutParams.height = DeviceUtils2.getScreenHeight() - resources.getDimensionPixelSize(R.dimen.top_bar_height)
        }
        tvVipRenew.setOnClickListener(this)
        ivCloseVipTip.setOnClickListener(this)

        setupFollowSubscriptions()
        initFollowersLayoutBg()

        // Kept hidden at first; onOffsetChanged stops it and hides it again whenever the collapse
        // ratio is below 0.99.
        videoAnimView?.visibility = View.GONE
    }

    private fun updateTitlePadding() {
        // Example: the own profile with search support pads each side by margin_normal_120 plus
        // margin_normal_100, while another user without search gets margin_normal_60. This runs
        // again after each load, because familyBean decides the search part.
        var padding = ResourceUtils.getDimensionPixelSize(if (isSelfProfile()) R.dimen.margin_normal_120 else R.dimen.margin_normal_60)
        if (familyBean?.isSupportSearch == true) {
            padding += ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_100)
        }
        titleView?.setPaddings(padding, 0, padding, 0)
    }

    private fun initFollowersLayoutBg() {
        // An 84dp strip whose top sits 37dp above the bottom of the screen; applyProfile
        // recomputes that margin once the VIP mode is known.
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.height = ResourceUtils.dp2px(84)
        lp.setMargins(0, ScreenUtils.getScreenHeight() - ResourceUtils.dp2px(37), 0, 0)
        followersAndFollowingLayoutBg.layoutParams = lp
    }

    private fun setupFollowSubscriptions() {
        // A follow change for the loaded user, made on this screen or elsewhere, updates the flag
        // and the follow button.
        addDisposable(UserManager.observeFollow().subscribe { event ->
            if (currentUser?.userID == event.userID) {
                currentUser?.isFollowed = event.isFollow
                if (currentUser?.isFollowed ?: false) {
                    actionText?.text = getString(R.string.following_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.c_FF9197A3))
                    actionIcon?.setImageResource(R.drawable.icon_profile_following)
                } else {
                    actionText?.text = getString(R.string.follow_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.text_pink_common))
                    actionIcon?.setImageResource(R.drawable.icon_profile_follow)
                }
            }
        })
        // Simulates a nested pre-scroll of lytPymk.bottom pixels, so the behaviour collapses the
        // header and the content below it comes into view. The !! calls need both views to exist.
        addDisposable(CacheManager.getInstance().toObservable(ProfileScrollToTabEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val behavior = (appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams).behavior
                behavior?.onNestedPreScroll(coordinatorLayout!!, appBarLayout!!, lytPymk, 0, lytPymk.bottom, intArrayOf(0, 0), 0)
            })
        // One shared consumer: every matching family event reloads from the network, skipping the
        // cache step.
        val refreshForFamily = Consumer<Any> { loadProfile(false) }
        // A quit reloads only when it names this user and the family currently shown.
        addDisposable(CacheManager.getInstance().toObservable(FamilyQuitEvent::class.java)
            .filter { it.userId == userID }
            .filter { it.familyId == familyInfoId() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(refreshForFamily))

        // Joining reloads only when the event names a family other than the current one.
        addDisposable(CacheManager.getInstance().toObservable(FamilyJoinEvent::class.java)
            .filter { it.userId == userID }
            .filter { it.familyId != familyInfoId() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(refreshForFamily))

        // Creating a family follows the same rule as joining.
        addDisposable(CacheManager.getInstance().toObservable(FamilyCreateEvent::class.java)
            .filter { it.userId == userID }
            .filter { it.familyId != familyInfoId() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(refreshForFamily))

        // Any info change for this user reloads, whatever the family.
        addDisposable(CacheManager.getInstance().toObservable(FamilyInfoChangeEvent::class.java)
            .filter { it.userId == userID }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(refreshForFamily))

        addDisposable(CacheManager.getInstance().toObservable(FamilyRoleChangeEvent::class.java)
            .filter { it.userId == userID }
            .filter {
                val familyInfo = familyBean?.mFamilyGroup?.familyInfo
                // Refresh when joining a new family, or when the role in the same family changed
                (familyInfo?.id != it.familyId && it.role?.isInFamily == true) ||
                    (familyInfo?.id == it.familyId && familyInfo?.role != it.role)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(refreshForFamily))
        // The event is sticky, so a refresh posted before this subscription still arrives;
        // removing it afterwards stops it from being delivered again.
        addDisposable(CacheManager.getInstance().observeSticky(ProfileRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadProfile(false)
                CacheManager.getInstance().remove(ProfileRefreshEvent::class.java)
            })
    }

    private fun familyInfoId(): String? {
        return familyBean?.mFamilyGroup?.familyInfo?.id
    }

    override fun onStart() {
        super.onStart()
        // Stops album playback through AlbumMvController when the fragment starts. Only the
        // own-profile host listens for upload state; onStop and onHiddenChanged remove the
        // listener again.
        AlbumMvController.stopAll()
        if (isSelfProfile()) {
            publishTaskUpdater.addListener(this)
        }
    }

    override fun onStop() {
        if (isSelfProfile()) {
            publishTaskUpdater.removeListener(this)
        }
        super.onStop()
    }

    /**
     * Becoming primary loads with the cache step first. The own profile also refreshes the
     * failed-upload bar, primary or not.
     */
    override fun onPrimary(isPrimary: Boolean) {
        super.onPrimary(isPrimary)
        primaryVisible = isPrimary
        if (isPrimary) {
            loadProfile(true)
        }
        if (isSelfProfile()) {
            updateFailedBar()
        }
    }

    /**
     * Showing the fragment calls onPrimary(false), which loads nothing but refreshes the failed
     * bar on the own profile. It then refreshes the rank badge and resumes the album animation if
     * it was playing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onPrimary(false)
            titleItemForRank()?.updateRankBadge(displayedUser)
            if (albumPlaying) {
                videoAnimView?.play()
            }
        } else {
            videoAnimView?.stop()
        }
        if (isSelfProfile()) {
            if (hidden) {
                publishTaskUpdater.removeListener(this)
            } else {
                // Coming back into view on the own profile replays the visit animation without
                // rewriting its saved settings.
                playVisitAnim(familyBean, false)
                publishTaskUpdater.addListener(this)
            }
        }
        // While the header is collapsed, onOffsetChanged has already paused the overview, so only
        // hide events are forwarded then.
        if (headerExpanded || hidden) {
            overviewFragment?.onHiddenChanged(hidden)
        }
    }

    /**
     * null when the products fragment is missing or is not a BaseFragment2.
     */
    fun getSubPageName(): String? {
        return (productsFragment as? BaseFragment2)?.page
    }

    /**
     * Pull-to-refresh skips the cache; gift info reloads only when the parent is a
     * ProfileFragment2.
     */
    override fun onRefresh() {
        loadProfile(false)
        updateFailedBar()
        (parentFragment as? ProfileFragment2)?.loadGiftInfo()
    }

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        // Ratio of the scrolled distance to the collapsible range, which is the header height
        // minus 48dp minus top_bar_padding_top. Example: with a range of 1000px, verticalOffset
        // -700 gives 0.7, which selects the dark theme and pauses media; -995 gives 0.995, which
        // plays the album animation. The top bar fades in along the same ratio.
        val ratio = Math.abs(verticalOffset * 1.0f / ((appBarLayout?.height ?: ScreenUtils.getScreenHeight()) - ResourceUtils.dp2px(48)
            - ResourceUtils.getDimensionPixelOffset(R.dimen.top_bar_padding_top)))
        topBar?.alpha = ratio
        // The refresh gesture is allowed only at offset 0, when the header is fully expanded.
        swipeRefresh?.isEnabled = verticalOffset == 0
        // At exactly 0 nothing else changes, so the last theme and media state stay in place.
        if (ratio == 0f) {
            return
        }
        if (ratio < 0.7) {
            // Below 0.7 the header counts as expanded: NobleStatus(false, ...) is posted, the
            // light status-bar flag is set, and the overview video and album resume.
            CacheManager.getInstance().post(NobleStatus(false, isSelfProfile()))
            DeviceUtils2.setLightStatusBarFlag(activity, true)
            overviewFragment?.resumeVideo()
            overviewFragment?.resumeAlbum()
            headerExpanded = true
        } else if (ratio >= 0.7) {
            CacheManager.getInstance().post(NobleStatus(true, isSelfProfile()))
            DeviceUtils2.setLightStatusBarFlag(activity, false)
            overviewFragment?.pauseVideo()
            overviewFragment?.pauseAlbum()
            headerExpanded = false
        }
        // Below 0.99 the album animation view is hidden and stopped; at 0.99 or above it is
        // played, and its visibility is not touched here.
        if (ratio < 0.99) {
            videoAnimView?.visibility = View.GONE
            videoAnimView?.stop()
            albumPlaying = false
        } else if (ratio >= 0.99) {
            videoAnimView?.play()
            albumPlaying = true
        }
        LogUtils.d(TAG, "ratio:$ratio lytTopbar?.height:${collapsingToolbar?.height} lytTopbar?.minimumHeight:${collapsingToolbar?.minimumHeight}")
    }

    override fun onClick(view: View) {
        // Ids from OverviewFragment arrive here as well, since it was given this listener.
        when (view.id) {
            R.id.abm_album -> openAlbum()
            R.id.fl_profile_guardian_angel -> {
                // Opens the guardian angel's profile, passing the host's page and source for
                // logging, unless the angel is this same user.
                var logBean: LogRecordBean? = null
                if (activity is LogParamsInterface) {
                    val pageName = (activity as LogParamsInterface).getCurrentPageName()
                    val sourceName = (activity as LogParamsInterface).getSource2()
                    logBean = LogRecordBean(pageName, sourceName, 0)
                }
                val angelId = currentUser?.angelsInfo?.userId
                if (angelId != null && userID != angelId) {
                    ActivityJumpUtil.openProfile(activity, angelId, logBean)
                }
            }
            R.id.iv_background -> openAlbum()
            R.id.iv_close_vip_tip -> {
                // Closing the VIP tip stamps the time; shouldShowVipRenew then keeps it hidden for
                // 24 hours.
                UserPreferences.lastShowVipExpireTip = System.currentTimeMillis()
                llVipExpire.visibility = View.GONE
            }
            R.id.ll_follow_fragment_profile -> onFollowClick()
            R.id.ll_message_fragment_profile -> {
                // Chat opens only after a successful login check.
                RxLoginHelper(activity).requestLogin(true).subscribe {
                    if (it) {
                        openChat()
                    }
                }
            }
            R.id.lyt_failed -> ActivityJumpUtil.openPublishFailed(context)
            R.id.lyt_overview -> openAlbum()
            R.id.no_data_error_btn -> {
                // The error button retries the load when online, and otherwise opens the network
                // settings.
                if (NetworkUtils2.isConnected(context)) {
                    loadProfile(false)
                } else {
                    DeviceUtils2.openNetworkSettings(context)
                }
            }
            R.id.rl_sent_num_fragment_overview -> {
                if (currentUser != null) {
                    ActivityJumpUtil.openProfileGiftRank(activity, userID, StarlightProfilePresenter.sendType)
                }
            }
            R.id.rl_star_num_fragment_overview -> {
                if (currentUser != null) {
                    ActivityJumpUtil.openProfileGiftRank(activity, userID, StarlightProfilePresenter.receiveType)
                }
            }
            R.id.tv_get_vip -> ActivityJumpUtil.openVipPage(context)
            R.id.tv_profile_room -> {
                // The live room entrance does nothing without a usher url.
                profileBean?.usher?.url?.let {
                    DeepLinkHandler.openUrl(requireContext(), it)
                    EventLogger.getInstance().click(page, "profile_live_entrance", source, null)
                }
            }
            R.id.tv_vip_recharge -> {
                DeepLinkHandler.openUrl(requireContext(), SmLinks.vipRechargeDefault())
            }
            R.id.vav_album -> openAlbum()
            else -> externalClickListener?.onClick(view)
        }
    }

    private fun showFollowTipIfNeeded() {
        // The tip is only for users with more than 5000 followers, and only until the dialog has
        // been shown once on this page; FollowTipVisitCache decides whether it may show for this
        // user.
        if ((currentUser?.followerCount ?: 0) > 5000 && !dialogShown) {
            val user = currentUser
            if (user != null) {
                val userId = user.userID
                if (userId != null && FollowTipVisitCache.shouldShowFollowTip(userId)) {
                    followerDialog = FollowTipDialog.newInstance(user)
                    followerDialog?.setFollowListener(ConfirmActionCallback(user, this))
                    followerDialog?.setDismissListener(ConfirmCallback(userId, user, this))
                    followerDialog?.showSafely(childFragmentManager, FollowTipDialog::class.java.simpleName)
                }
            }
        }
    }

    private fun onFollowClick() {
        // When offline, a toast is shown before anything else; with no loaded user nothing
        // happens.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getString(R.string.network_error_tips))
            return
        }
        val user = currentUser ?: return
        // Unfollowing goes through a confirm dialog; following happens at once.
        if (user.isFollowed) {
            showUnfollowDialog()
        } else {
            follow()
        }
    }

    private fun openFollowers() {
        if (isReject) {
            return
        }
        // For another user's hidden follower list, unregistered viewers are asked to log in and
        // the check runs again on success; registered viewers get a toast instead.
        if (currentUser?.isFollowShow != true && currentUser?.userID != UserManager.getCurrentUserId()) {
            if (!UserManager.isRegisteredUser()) {
                addDisposable(RxLoginHelper(context).requestLogin(false).subscribe {
                    if (it) {
                        openFollowers()
                    }
                })
                return
            }
            ToastUtils.showToast(R.string.tip_hiding_follower)
            return
        }
        if (currentUser != null) {
            DeepLinkHandler.openUrl(requireContext(), SmLinks.followers(userID))
        }
    }

    private fun openFollowees() {
        if (isReject) {
            return
        }
        // Same visibility rule as openFollowers, but with no login prompt.
        if (currentUser?.isFollowShow != true && currentUser?.userID != UserManager.getCurrentUserId()) {
            ToastUtils.showToast(R.string.tip_hiding_following)
            return
        }
        if (currentUser != null) {
            DeepLinkHandler.openUrl(requireContext(), SmLinks.followees(userID))
        }
    }

    private fun handleRankItem(view: ProfileTitleItemView) {
        if (isReject) {
            return
        }
        // Clears the rank red dot and addon, and on the own profile stores the current rank as
        // profileRankLastNum. The detail screen opens even when no user is displayed, as long as
        // the activity is valid and userID is set.
        if (displayedUser != null) {
            ProfileLogger.logRankRecord(view.hasVisibleBadge())
            view.setDotVisible(false)
            view.showRanksAddon(false, 0)
            UserPreferences.showProfileRankRedDot = false
            if (UserManager.isCurrentUser(displayedUser?.userID)) {
                displayedUser?.let {
                    UserPreferences.profileRankLastNum = it.rankNum
                }
            }
        }
        val activity = activity
        if (ActivityUtils.isActivityValid(activity) && activity != null && !TextUtils.isEmpty(userID)) {
            UserRankDetailActivity.start(activity, userID, "rankrecords")
        }
    }

    private fun handleTitleItemClick(item: ProfileTitleItemBean, view: ProfileTitleItemView) {
        // Keys come from the server's title items; unknown keys do nothing.
        when (item.key) {
            "gift" -> {
                UserPreferences.hasClickGiftsItem = true
                view.setDotVisible(false)
                view.showRanksAddon(false, 0)
                // The gift click also clears its red dot and logs whether the profile is the
                // viewer's own.
                ProfileLogger.logGiftClicked(currentUserId == userID)
                item.deepLinkUrl?.let {
                    DeepLinkHandler.openUrl(requireContext(), it)
                }
            }
            "rank" -> handleRankItem(view)
            "followee" -> openFollowees()
            "follower" -> openFollowers()
        }
    }

    private fun openChat() {
        if (currentUser != null) {
            EventLogger.getInstance().click(page, "chat_enter_conversation", null, null)
            context?.let {
                ChatManager.launchPrivateChatByUserModel(it, currentUser!!, "message")
            }
        }
    }

    private fun openAlbum() {
        if (isReject) {
            return
        }
        if (currentUser != null) {
            ActivityJumpUtil.openAlbum(activity, userID, AlbumMode.createDefault())
        }
    }

    override fun onStateChanged(id: Long, state: UploadState) {
        updateFailedBar()
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        externalClickListener = listener
    }

    /**
     * The spinner appears only if the load is still running after 700ms, so quick responses do not
     * flash it. With force, the cached bean is emitted first (fromCache true), then the network
     * result, which RxCache.saveToCache writes under the same "profile_<userID>" key. For
     * force=true this gives applyProfile(cached, true) and then applyProfile(network, false).
     */
    fun loadProfile(force: Boolean) {
        refreshing = true
        swipeRefresh?.postDelayed({
            swipeRefresh?.isRefreshing = refreshing
        }, 700L)
        val cacheKey = "profile_$userID"
        if (force) {
            RxCache.readCache<UserProfileFamilyBean>(cacheKey, UserProfileFamilyBeanType().type)
                .compose(CacheManager.applySchedulers())
                .subscribe(createProfileObserver(true))
        }
        val observable = api.getUserProfile(userID)
        val observer = createProfileObserver(false)
        RxCache.saveToCache(cacheKey, observable).compose(CacheManager.applySchedulers()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Skips the request when already loaded while primary, or for anonymous users. The last seen
     * id from preferences asks for updates, and the returned avatars go to the family group.
     */
    private fun loadFamilyMoment() {
        if (primaryVisible && familyMomentLoaded) {
            return
        }
        if (UserManager.isAnonymous()) {
            return
        }
        val observer = object : ApiObserver<FamilyMomentUpdateBean>() {
            override fun onSuccess(model: FamilyMomentUpdateBean) {
                familyGroupFragment.updateJoinUsers(model.avatars)
                familyMomentLoaded = false
            }

            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun onApiError(code: Int, message: String) {
            }
        }
        val lastId = UserPreferences.getFamilyMomentDefault(true)
        QuasaToApplication.getAppComponent().apiService.getFamilyMomentUpdate(lastId).subscribe(observer)
        addDisposable(observer.disposable)
        familyMomentLoaded = true
    }

    /**
     * Builds the observer used for both the cache and the network loads; hasPermission belongs to
     * each observer and is read in its own onFinish.
     */
    private fun createProfileObserver(fromCache: Boolean): ApiObserver<UserProfileFamilyBean> {
        return object : ApiObserver<UserProfileFamilyBean>() {
            private var hasPermission = false

            override fun onSuccess(bean: UserProfileFamilyBean?) {
                refreshing = false
                familyBean = bean
                if (bean != null) {
                    // Permission 0 shows the profile. Permission 1 means the viewer is blocked:
                    // the profile is cleared, the error text is set and the header is locked, but
                    // currentUser is kept so the host menu can still act on that user. Other
                    // values only store familyBean.
                    when (bean.permission) {
                        0 -> {
                            hidePlaceholder()
                            setHeaderScrollable(true)
                            applyProfile(bean, fromCache)
                            hasPermission = true
                            isReject = false
                        }
                        1 -> {
                            errorTitle?.text = getString(R.string.user_profile_blocked_by_user)
                            clearProfile()
                            showPlaceholder()
                            setHeaderScrollable(false)
                            currentUser = bean.user
                            hasPermission = false
                            isReject = true
                            errorButton?.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onFinish() {
                swipeRefresh?.isRefreshing = false
                // Applies only inside ProfileActivity. For the viewer's own id the bar is
                // invisible; for other users it shows only if this response granted permission.
                if (!isSelfProfile()) {
                    if (currentUserId == userID) {
                        mProductsMargin.visibility = View.GONE
                        actionLayout?.visibility = View.INVISIBLE
                    } else {
                        actionLayout?.visibility = if (hasPermission) {
                            mProductsMargin.visibility = View.VISIBLE
                            View.VISIBLE
                        } else {
                            mProductsMargin.visibility = View.GONE
                            View.INVISIBLE
                        }
                    }
                }
                updateTitlePadding()
                // The listener gets familyBean even when it is null or blocked; ProfileActivity
                // uses it for the search icon.
                profileLoadedListener?.onProfileLoaded(familyBean)
                if (!visitAnimShown) {
                    playVisitAnim(familyBean, true)
                }
            }

            override fun onApiError(code: Int, message: String?) {
                refreshing = false
                swipeRefresh?.isRefreshing = false
                // For codes 201003 and 201005 the server message becomes the error title and the
                // profile is cleared; any other code sets the no-network title without clearing.
                if (code != 201003 && code != 201005) {
                    errorTitle?.text = ResourceUtils.getString(R.string.no_network_connection)
                } else {
                    errorTitle?.text = message
                    clearProfile()
                }
                // With no user loaded, the error page replaces the profile and isReject locks
                // interactions; a profile loaded earlier stays visible.
                if (currentUser == null) {
                    hasPermission = false
                    isReject = true
                    showPlaceholder()
                    setHeaderScrollable(false)
                    errorButton?.visibility = View.GONE
                }
            }

            /**
             * Network errors keep any loaded profile. Without one the placeholder shows, but
             * isReject and the retry button are left unchanged.
             */
            override fun onNetError() {
                refreshing = false
                swipeRefresh?.isRefreshing = false
                if (currentUser == null) {
                    hasPermission = false
                    showPlaceholder()
                    setHeaderScrollable(false)
                }
            }
        }
    }

    private fun applyProfile(bean: UserProfileFamilyBean?, fromCache: Boolean) {
        profileBean = bean
        if (bean != null) {
            // Own profile only: the profile-video settings are cached to preferences, with absent
            // flags stored as false.
            if (bean.user?.userID == UserManager.getCurrentUserId()) {
                UserPreferences.canSetProfileVideo = (bean.customProfilePage?.isCustom ?: false)
                UserPreferences.isSelfShowProfileVideo = (bean.customProfilePage?.isSelfShow ?: false)
                UserPreferences.isOtherShowProfileVideo = (bean.customProfilePage?.isOtherShow ?: false)
            }
            // When isHeightVip is true the overview wraps its content and the stats strip sits
            // 85dp (35dp plus 50dp) above the available height. The bottom spacer grows to 72dp,
            // and the full-screen video is downloaded and handed to videoAnimView when done.
            if (bean.isHeightVip()) {
                overviewContainer?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                (followersAndFollowingLayoutBg.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    ScreenUtils.getAvailableHeight() - ResourceUtils.dp2px(35) - ResourceUtils.dp2px(50)
                vOverviewBottom.layoutParams.height = ResourceUtils.dp2px(72)
                ProfileVideoCache.instance.downloadVideo(bean.customProfilePage?.fullScreenMp4, object : DownloadCallback {
                    override fun completed(path: String) {
                        if (videoAnimView != null) {
                            videoAnimView?.setVideoSource(Uri.fromFile(File(path)).toString())
                        }
                    }
                })
            } else {
                // Otherwise the video is cleared, the overview is one screen high, the spacer is
                // 57dp, and the strip returns to 37dp above the screen bottom, matching
                // initFollowersLayoutBg.
                videoAnimView?.visibility = View.GONE
                videoAnimView?.setVideoSource(null)
                overviewContainer?.layoutParams?.height = ScreenUtils.getScreenHeight()
                vOverviewBottom.layoutParams.height = ResourceUtils.dp2px(57)
                (followersAndFollowingLayoutBg.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    ScreenUtils.getScreenHeight() - ResourceUtils.dp2px(37)
            }
            // Recreate the overview when the vip layout mode changed
            if (overviewFragment == null || bean.isHeightVip() != (overviewFragment?.isHeightVipMode() == true)) {
                val fragment = OverviewFragment.newInstance(bean.isHeightVip())
                fragment.setClickListener(this)
                val transaction = this@ProfileFragment.childFragmentManager.beginTransaction()
                transaction.replace(R.id.stb_overview, fragment)
                transaction.commitAllowingStateLoss()
                overviewFragment = fragment
            }
            // On the own profile the fresh user is saved as the current user, keeping the stored
            // vip level info when the response lacks it. UserInfoUpdateEvent then announces the
            // change.
            if (UserManager.isCurrentUser(bean.user?.userID ?: "")) {
                val me = UserManager.getCurrentUser()
                if (me != null) {
                    bean.user?.let { user ->
                        if (user.userVipLevelInfo == null) {
                            user.userVipLevelInfo = me.userVipLevelInfo
                        }
                        UserManager.saveUser(user)
                        CacheManager.getInstance().post(UserInfoUpdateEvent())
                        LogUtils.d(TAG, "currentUser:$me")
                    }
                }
            }
            saveLastQueryTime(System.currentTimeMillis())
            currentUser = bean.user
            medalList = bean.medalList
            // The view updates below run only while the fragment is user-visible; hidden loads
            // store the data but leave the views as they were.
            if (userVisibleHint) {
                bean.user?.let { user ->
                    displayedUser = user
                    overviewFragment?.bindUserWithUsher(user, bean.customProfilePage, bean.usher)
                    overviewFragment?.setMedalList(medalList)
                    titleView?.text = ResourceUtils.safeText(user.stageName)
                    followLayout?.visibility = View.VISIBLE
                    topLine?.visibility = View.VISIBLE
                    if (user.isFollowed) {
                        actionText?.text = getString(R.string.following_new)
                        actionText?.setTextColor(ResourceUtils.getColor(R.color.c_FF9197A3))
                        actionIcon?.setImageResource(R.drawable.icon_profile_following)
                    } else {
                        actionText?.text = getString(R.string.follow_new)
                        actionText?.setTextColor(ResourceUtils.getColor(R.color.text_pink_common))
                        actionIcon?.setImageResource(R.drawable.icon_profile_follow)
                    }
                    // The message entry shows only when chat is enabled and the profile is not the
                    // viewer's own.
                    if (AppConfig.isChatEnabled() && user.userID != UserManager.getCurrentUserId()) {
                        showMessageEntry()
                    } else {
                        hideMessageEntry()
                    }
                }
                updateTitleItems(bean)
                // The same header collapse as for ProfileScrollToTabEvent, repeated on every
                // visible load while scrollToProducts is true.
                if (scrollToProducts ?: false) {
                    val behavior = (appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams).behavior
                    behavior?.onNestedPreScroll(coordinatorLayout!!, appBarLayout!!, lytPymk, 0, lytPymk.bottom, intArrayOf(0, 0), 0)
                }
                val products = productsFragment
                // Created once, from the first applied bean; later loads update it in place and
                // pass any new tabs.
                if (products == null) {
                    productsFragment = ProfileFragment3.newInstance(userID, getSourceName(), getCurrentPageName(), cardKey, bean,
                        scrollToProducts == true,
                        object : ProfileMomentsFragment.OnLoadMoreListener {
                            override fun onPositionChanged(position: Int) {
                                // The follow tip is offered after scrolling to position 10 or
                                // beyond, or on reaching the bottom of a list with 2 to 9 items,
                                // and only while the viewer does not follow this user.
                                if (position >= 10) {
                                    if (currentUser?.isFollowed != true && isAdded && ActivityUtils.isActivityValid(activity)) {
                                        showFollowTipIfNeeded()
                                    }
                                }
                            }

                            override fun onBottomReached(count: Int) {
                                if (count > 1 && count < 10) {
                                    if (currentUser?.isFollowed != true && isAdded && ActivityUtils.isActivityValid(activity)) {
                                        showFollowTipIfNeeded()
                                    }
                                }
                            }
                        })
                } else {
                    products.updateProfile(bean, false)
                    bean.tabs?.let {
                        productsFragment?.updateTabs(it, userID)
                    }
                }
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.stb_products, productsFragment as Fragment)
                // The own profile always shows the family group. Other users show the duet banner
                // when it is non-empty, and the family group otherwise. The data calls below make
                // the same choice.
                if (currentUserId == userID) {
                    transaction.replace(R.id.stb_family_group, familyGroupFragment as Fragment)
                } else {
                    if (bean.duetBanner != null && !bean.duetBanner!!.isEmpty()) {
                        transaction.replace(R.id.stb_duet_banner, duetBannerFragment as Fragment)
                    } else {
                        transaction.replace(R.id.stb_family_group, familyGroupFragment as Fragment)
                    }
                }
                transaction.commitAllowingStateLoss()
                if (currentUserId == userID) {
                    bean.mFamilyGroup?.let { group ->
                        if (group.familyInfo?.isInFamily != null) {
                            if (group.familyInfo?.isInFamily!!) {
                                loadFamilyMoment()
                            }
                        }
                        familyGroupFragment.setData(group, currentUserId == userID, userID)
                    }
                } else {
                    if (bean.duetBanner != null && !bean.duetBanner!!.isEmpty()) {
                        duetBannerFragment.setDuetBanner(bean.duetBanner)
                    } else {
                        bean.mFamilyGroup?.let { group ->
                            familyGroupFragment.setData(group, currentUserId == userID, userID)
                        }
                    }
                }
                if (currentUserId == userID) {
                    showNewEntrance(bean)
                } else {
                    newEntrance.visibility = View.GONE
                }
                // The invite row is updated from network results only, never from the cached bean.
                if (!fromCache) {
                    showFamilyInvite(bean.mFamilyGroup?.familyInvite)
                }
                // The VIP tip appears only on the own profile when shouldShowVipRenew allows it;
                // that check also hides the tip when it does not.
                if (userID == currentUserId && shouldShowVipRenew()) {
                    checkVipExpiry()
                }
            }
        }
    }

    private fun showFamilyInvite(invite: FamilyInviteBean?) {
        // INVISIBLE keeps the row's space when there is no invite.
        llInvite.visibility = View.INVISIBLE
        if (invite != null) {
            llInvite.visibility = View.VISIBLE
            tvInviteContent.text = invite.text
            tvInviteBtn.text = invite.button
            // can_invite true enables the button, which opens the invite dialog; false or null
            // gives the disabled style and no listener.
            if (invite.can_invite == true) {
                tvInviteBtn.setBackgroundResource(R.drawable.btn_profile_family_invite)
                tvInviteBtn.setTextColorRes(R.color.white)
                tvInviteBtn.setOnClickListener {
                    showInviteDialog(invite)
                }
            } else {
                tvInviteBtn.setBackgroundResource(R.drawable.btn_profile_family_invite_disable)
                tvInviteBtn.setTextColorRes(R.color.c_FF9197A3)
                tvInviteBtn.setOnClickListener(null)
            }
        }
    }

    private fun showInviteDialog(invite: FamilyInviteBean) {
        context?.let {
            FamilyInviteDialog(it, invite, object : FamilyInviteDialog.InviteListener {
                override fun onInvite(text: String, dialog: FamilyInviteDialog) {
                    sendFamilyInvite(text, dialog)
                }
            }).show()
        }
    }

    private fun sendFamilyInvite(text: String, dialog: FamilyInviteDialog) {
        // Stops if the phone-binding check interrupts. On success the button is disabled, the text
        // is remembered as lastInviteText, and any text in the reply is shown in a message dialog;
        // onFinish dismisses the progress dialog whatever the outcome.
        if (PhoneBindChecker.shouldInterrupt()) {
            return
        }
        progress.show()
        val observer = object : ApiObserver<FamilyInviteResp>() {
            override fun onSuccess(resp: FamilyInviteResp?) {
                dialog.dismiss()
                tvInviteBtn.text = resp?.button
                tvInviteBtn.setBackgroundResource(R.drawable.btn_profile_family_invite_disable)
                tvInviteBtn.setTextColorRes(R.color.c_FF9197A3)
                tvInviteBtn.setOnClickListener(null)
                UserPreferences.lastInviteText = text
                ToastUtils.showToast(ResourceUtils.getString(R.string.profile_family_invite_success))
                resp?.text?.let {
                    createMessageDialog(context, null, it, ResourceUtils.getString(R.string.ok),
                        DialogDismissOnClickListener.instance)?.show()
                }
            }

            override fun onFinish() {
                progress.dismiss()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.profile_family_invite_fail))
            }

            override fun onNetError() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_tips))
            }
        }
        api.api().familyInvite(FamilyInviteReq(userID, text)).compose(CacheManager.applySchedulers()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * saveSettings stores the animation preferences, for the own user only. On the own-profile
     * host, isSelfShowProfileAnim can suppress the animation. It plays only when its file is
     * already stored locally, which is also when visitAnimShown becomes true.
     */
    private fun playVisitAnim(bean: UserProfileBean?, saveSettings: Boolean) {
        if (isReject) {
            return
        }
        if (saveSettings && bean != null) {
            bean.visitAnim?.let { anim ->
                if (UserManager.isCurrentUser(bean.user?.userID)) {
                    UserPreferences.canSetProfileAnim = (anim.isCanSet ?: false)
                    UserPreferences.isSelfShowProfileAnim = (anim.isSelfShow ?: false)
                    UserPreferences.isOtherShowProfileAnim = (anim.isOtherShow ?: false)
                }
            }
        }
        bean?.visitAnim?.let { anim ->
            if (isSelfProfile() && !UserPreferences.isSelfShowProfileAnim) {
                return
            }
            val path = VisitAnimHelper.getLocalAnimPath(anim.visitAnimId)
            if (path != null) {
                visitAnimShown = true
                visitAnimView.show(path, bean.user?.stageName ?: "", bean.user?.avatar, bean.user?.portraitPendantInfo?.url)
            }
        }
    }

    private fun updateTitleItems(bean: UserProfileFamilyBean) {
        // Server list path: up to four items, with any beyond four dropped. Example: three items
        // with keys get left, middle and right backgrounds at indexes 0, 1 and 2. On other users'
        // profiles, rank with rankNum 0 and gift with allNum 0 are hidden, and empty keys are
        // always hidden. The tag holds the key, so titleItemForRank can find the rank item.
        if (bean.user != null && bean.xList != null) {
            if (!titleItems.isNullOrEmpty()) {
                followersAndFollowingLayoutBg.visibility = View.VISIBLE
                followersAndFollowingContainer.visibility = View.VISIBLE
                titleItem1.visibility = View.GONE
                titleItem2.visibility = View.GONE
                titleItem3.visibility = View.GONE
                titleItem4.visibility = View.GONE
                val size = bean.xList!!.size
                for (index in 0 until size) {
                    if (index > titleItems.size - 1) {
                        break
                    }
                    val itemView = titleItems[index]
                    val item = bean.xList!![index]
                    itemView.tag = item.key
                    if (!item.key.isNullOrEmpty()) {
                        if (item.key.equals("rank") && bean.user!!.rankNum == 0
                            && bean.user!!.userID != UserManager.getCurrentUserId()) {
                            itemView.visibility = View.GONE
                        } else if (item.key.equals("gift") && item.allNum == 0
                            && bean.user!!.userID != UserManager.getCurrentUserId()) {
                            itemView.visibility = View.GONE
                        } else {
                            itemView.visibility = View.VISIBLE
                            if (index == 0) {
                                itemView.setItemBackgroundAndDivider(R.drawable.bg_circle_left_corner_white_item, true)
                            } else if (index == size - 1) {
                                itemView.setItemBackgroundAndDivider(R.drawable.bg_circle_right_corner_white_item, false)
                            } else {
                                itemView.setItemBackgroundAndDivider(R.drawable.bg_circle_middle_corner_white_item, true)
                            }
                            itemView.bindItem(item, bean.user!!)
                        }
                        itemView.setOnClickListener {
                            handleTitleItemClick(item, itemView)
                        }
                    } else {
                        itemView.visibility = View.GONE
                    }
                }
                return
            }
        }
        // Fallback without xList shows follower, followee and rank. Rank is hidden for other users
        // with rankNum 0, and followee then takes the right-corner background.
        if (bean.user != null) {
            followersAndFollowingLayoutBg.visibility = View.VISIBLE
            followersAndFollowingContainer.visibility = View.VISIBLE
            titleItem3.visibility = View.GONE
            titleItem4.visibility = View.GONE
            titleItem1.visibility = View.VISIBLE
            titleItem2.visibility = View.VISIBLE
            titleItem1.bindStatType(bean.user!!, "follower")
            titleItem1.setItemBackgroundAndDivider(R.drawable.bg_circle_left_corner_white_item, true)
            titleItem2.bindStatType(bean.user!!, "followee")
            if (bean.user!!.rankNum == 0 && bean.user!!.userID != UserManager.getCurrentUserId()) {
                titleItem3.visibility = View.GONE
                titleItem2.setItemBackgroundAndDivider(R.drawable.bg_circle_right_corner_white_item, false)
            } else {
                titleItem2.setItemBackgroundAndDivider(R.drawable.bg_circle_middle_corner_white_item, true)
                titleItem3.visibility = View.VISIBLE
                titleItem3.bindStatType(bean.user!!, "rank")
                titleItem3.setItemBackgroundAndDivider(R.drawable.bg_circle_right_corner_white_item, false)
            }
            titleItem1.setOnClickListener {
                openFollowers()
            }
            titleItem2.setOnClickListener {
                openFollowees()
            }
            titleItem3.setOnClickListener {
                handleRankItem(titleItem3)
            }
        } else {
            followersAndFollowingLayoutBg.visibility = View.GONE
            followersAndFollowingContainer.visibility = View.GONE
        }
    }

    /**
     * Drops the loaded user and its cached response, empties the overview, products, family, duet
     * banner and title, and hides the stats strip; the retry button is hidden while isReject
     * holds.
     */
    private fun clearProfile() {
        currentUser = null
        DataCache.getInstance().remove("profile_$userID")
        overviewFragment?.bindUser(currentUser, null)
        productsFragment?.updateProfile(currentUser as UserProfileBean?, true)
        familyGroupFragment.hideFamilyViews()
        duetBannerFragment.hideBanner()
        titleView?.text = ""
        followersAndFollowingLayoutBg.visibility = View.GONE
        followersAndFollowingContainer.visibility = View.GONE
        if (isReject) {
            errorButton?.visibility = View.GONE
        }
        overviewFragment?.showPlaceholder()
    }

    /**
     * Finds the item tagged "rank"; tags are set only on the server-list path of updateTitleItems.
     */
    private fun titleItemForRank(): ProfileTitleItemView? {
        if (followersAndFollowingContainer == null) {
            return null
        }
        for (index in 0 until followersAndFollowingContainer.childCount) {
            val child = followersAndFollowingContainer.getChildAt(index)
            if (child is ProfileTitleItemView && child.tag == "rank") {
                return child
            }
        }
        return null
    }

    /**
     * Read-only access to the loaded user, which ProfileActivity uses for the menu and block
     * state.
     */
    val user: UserModel?
        get() = currentUser

    /** Shows the failed bar with the count of failed recordings, tweets and vocal drafts. */
    private fun updateFailedBar() {
        // If a task exists and is not in STATE_PUBLISH_FAILED, listRecordings is queried with its
        // id; otherwise listPendingRecordings. Example: 1 recording, 2 failed drafts and 0 vocal
        // drafts make a count of 3, and the bar shows.
        val task = publishTaskUpdater?.getCurrentTask()
        val list = if (task != null && task.state != UploadState.STATE_PUBLISH_FAILED) {
            recordingDbManager.listRecordings(userID, task.id)
        } else {
            recordingDbManager.listPendingRecordings(userID)
        }
        val count = (list?.size ?: 0) + (getFailedDrafts()?.size ?: 0) + (VocalServiceFacade.getDrafts()?.size ?: 0)
        failedLayout?.visibility = if (count > 0L) View.VISIBLE else View.GONE
        failedDivider?.visibility = if (count > 0L) View.VISIBLE else View.GONE
        failedText?.text = getString(R.string.user_profile_upload_failed_2, count)
    }

    private fun showMessageEntry() {
        midSpline?.visibility = View.VISIBLE
        messageLayout?.visibility = View.VISIBLE
    }

    private fun hideMessageEntry() {
        midSpline?.visibility = View.GONE
        messageLayout?.visibility = View.GONE
    }

    private fun follow() {
        // A family recommendation is requested only when the current user has no family id. The
        // popup shows when a reason comes back, and errors are ignored.
        val observer = FollowObserver(true)
        UserManager.followUser("profile_page", userID ?: "").subscribe(observer)
        addDisposable(observer.disposable)
        if (UserManager.getCurrentUser()?.family?.familyId.isNullOrEmpty()) {
            addDisposable(api.api().getRecommendFamilyAfterFollow(userID)
                .compose(CacheManager.applySchedulers())
                .subscribe({
                    if (!it.recommendReason.isNullOrEmpty()) {
                        familyGuidePopupWindow?.show(it)
                    }
                }, ThrowableConsumer.instance))
        }
    }

    private fun unfollow() {
        // Built with false, so its onSuccess resets the button to "follow" and lowers the count.
        val observer = UnfollowObserver(false)
        UserManager.unfollowUser(TAG, userID ?: "").subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun showPlaceholder() {
        errorLayout?.visibility = View.VISIBLE
        setHeaderScrollable(false)
    }

    private fun hidePlaceholder() {
        errorLayout?.visibility = View.GONE
        setHeaderScrollable(true)
    }

    private fun setHeaderScrollable(scrollable: Boolean) {
        // Removing the behaviour freezes the header and hides the top bar; making it scrollable
        // installs a new FixAppBarLayoutBounceBehavior each time.
        val params = appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        if (scrollable) {
            params.behavior = FixAppBarLayoutBounceBehavior()
        } else {
            params.behavior = null
            topBar?.alpha = 0f
        }
    }

    private fun showUnfollowDialog() {
        if (context != null) {
            currentUser?.let { user ->
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_profile_unfollow, null)
                val dialog = AlertDialog.Builder(context!!).setView(view).create()
                val avatar = view.findViewById<ImageView>(R.id.avatar)
                GlideApp.with(this).load(user.avatar)
                    .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).dontAnimate().into(avatar)
                val title = view.findViewById<TextView>(R.id.text_unfollow_name)
                title.text = Html.fromHtml(String.format(getString(R.string.dialog_unfollow_name_format), user.stageName))
                view.findViewById<View>(R.id.btn_unfollow).setOnClickListener {
                    dialog.dismiss()
                    unfollow()
                }
                view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogCancelListener(dialog))
                dialog.show()
            }
        }
    }

    private fun updateFollowTipDialog(followed: Boolean) {
        // The tip dialog is updated only while it is visible and the fragment is attached.
        if (isAdded) {
            if (followerDialog?.isVisible == true) {
                followerDialog?.updateFollowState(followed)
            }
        }
    }

    private fun showPymk() {
        if (pymkAdded) {
            return
        }
        if (profileRecommendFragment == null) {
            profileRecommendFragment = ProfileRecommendFragment()
        }
        // The recommendation fragment is reused if one already exists.
        childFragmentManager.beginTransaction().replace(R.id.stb_pymk, profileRecommendFragment!!).commitAllowingStateLoss()
        lytPymk.visibility = View.VISIBLE
        pymkAdded = true
    }

    private fun showNewEntrance(bean: UserProfileFamilyBean) {
        // Each call with entries builds a new MiddleEntranceFragment; without entries the slot
        // stays as it was.
        val entries = bean.mEntryBeanList
        if (entries != null) {
            mProfileMiddleEntranceFragment = MiddleEntranceFragment()
            mProfileMiddleEntranceFragment.userId = bean.user?.userID ?: ""
            mProfileMiddleEntranceFragment.setEntries(entries as MutableList<ProfileEntryBean>)
            newEntrance.visibility = View.VISIBLE
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.stb_new_entrance, mProfileMiddleEntranceFragment)
            transaction.commitAllowingStateLoss()
            newEntranceAdded = true
        }
    }

    fun setScrollToProducts(scroll: Boolean) {
        scrollToProducts = scroll
    }

    private fun checkVipExpiry() {
        // vipExpireDate is in seconds, hence the ×1000. A positive delta rounds any partial day
        // up: 2.5 days left gives days 2 plus a remainder, so 3. Past expiry: −1.5 days truncates
        // to −1, which shows the expired tip for 1 day; −0.5 days gives 0, which is mapped to 1.
        val delta = (UserManager.getCurrentUser()?.vipExpireDate ?: 0L) * 1000 - System.currentTimeMillis()
        val days = delta / 86400000L
        if (delta > 0L) {
            val rest = delta % 86400000L
            showVipRenewTip(if (rest != 0L && rest / 3600000L <= 24) days + 1L else days)
        } else {
            showVipExpiredTip(if (days == 0L) 1L else days)
        }
    }

    private fun showVipExpiredTip(expired: Long) {
        val expiredDays = Math.abs(expired)
        // The expired tip shows only from 1 to 3 days past expiry.
        if (1L > expiredDays || 3 < expiredDays) {
            hideVipTip()
        } else {
            tvVipTip.text = ResourceUtils.getString(R.string.vip_expired_tip)
            tvVipRenew.text = ResourceUtils.getString(R.string.vip_subscribe)
            mProductsMargin.visibility = View.VISIBLE
            llVipExpire.visibility = View.VISIBLE
        }
    }

    private fun showVipRenewTip(left: Long) {
        // The renew tip shows only with 1 to 5 days left, its text chosen by the plural rule for
        // that count.
        if (1L > left || 5 < left) {
            hideVipTip()
        } else {
            tvVipTip.text = ResourceUtils.getQuantityString(R.plurals.user_profile_vip_expired_tips, left.toInt())
            tvVipRenew.text = ResourceUtils.getString(R.string.vip_renew)
            mProductsMargin.visibility = View.VISIBLE
            llVipExpire.visibility = View.VISIBLE
        }
    }

    private fun shouldShowVipRenew(): Boolean {
        if (isSelfProfile()) {
            // Own profile with a positive expiry date: allowed when the tip was never closed, or
            // was closed more than 24 hours ago. Every other case hides the tip and returns false.
            if ((UserManager.getCurrentUser()?.vipExpireDate ?: 0L) > 0L) {
                return UserPreferences.lastShowVipExpireTip <= 0L
                    || System.currentTimeMillis() - UserPreferences.lastShowVipExpireTip > 86400000L
            }
        }
        hideVipTip()
        return false
    }

    private fun hideVipTip() {
        mProductsMargin.visibility = View.GONE
        llVipExpire.visibility = View.GONE
    }

    fun registerProfileLoadedListener(listener: OnProfileLoadedListener?) {
        this.profileLoadedListener = listener
    }

    override fun onProgressChanged(id: Long, progress: Int) {
    }

    private inner class FollowObserver(private val isFollow: Boolean) : ApiObserver<FollowResponseBean>() {
        /**
         * Taken when the observer is built, so onFinish logs how long the request took.
         */
        private val startTime = System.currentTimeMillis()

        /**
         * Updates the button, shows recommendations after a follow, updates the tip dialog and the
         * follow flag, then rebinds the overview with the new count.
         */
        override fun onSuccess(model: FollowResponseBean) {
            val user = currentUser
            if (user != null) {
                if (isFollow) {
                    actionText?.text = getString(R.string.following_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.c_FF9197A3))
                    actionIcon?.setImageResource(R.drawable.icon_profile_following)
                    showPymk()
                } else {
                    actionText?.text = getString(R.string.follow_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.text_pink_common))
                    actionIcon?.setImageResource(R.drawable.icon_profile_follow)
                }
                updateFollowTipDialog(isFollow)
                user.isFollowed = isFollow
                if (isFollow) {
                    user.followerCount++
                } else {
                    // An unfollow lowers the count, floored at 0.
                    user.followerCount = Math.max(0, user.followerCount - 1)
                }
                overviewFragment?.bindUser(currentUser, profileBean?.customProfilePage)
            }
            medalList?.let {
                overviewFragment?.setMedalList(it)
            }
        }

        override fun onFinish() {
            if (isFollow) {
                EventLogger.getInstance().logFollow(getCurrentPageName(), getSourceName(), currentUserId, userID, System.currentTimeMillis() - startTime)
            } else {
                EventLogger.getInstance().logUnfollow(getCurrentPageName(), getSourceName(), currentUserId, userID, System.currentTimeMillis() - startTime)
            }
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.follow_fail))
            LogUtils.e(TAG, "Follow/Unfollow onApiError:$code, $message")
        }

        override fun onNetError() {
            ToastUtils.showToast(R.string.network_error_toast)
            LogUtils.e(TAG, "Follow/Unfollow onNetError")
        }
    }

    /**
     * Same handling as FollowObserver for an EmptyResponse; it rebinds the overview with
     * familyBean's custom page.
     */
    private inner class UnfollowObserver(private val isFollow: Boolean) : ApiObserver<EmptyResponse>() {
        private val startTime = System.currentTimeMillis()

        override fun onSuccess(model: EmptyResponse) {
            val user = currentUser
            if (user != null) {
                if (isFollow) {
                    actionText?.text = getString(R.string.following_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.c_FF9197A3))
                    actionIcon?.setImageResource(R.drawable.icon_profile_following)
                    showPymk()
                } else {
                    actionText?.text = getString(R.string.follow_new)
                    actionText?.setTextColor(ResourceUtils.getColor(R.color.text_pink_common))
                    actionIcon?.setImageResource(R.drawable.icon_profile_follow)
                }
                updateFollowTipDialog(isFollow)
                user.isFollowed = isFollow
                if (isFollow) {
                    user.followerCount++
                } else {
                    user.followerCount = Math.max(0, user.followerCount - 1)
                }
                overviewFragment?.bindUser(currentUser, familyBean?.customProfilePage)
            }
            medalList?.let {
                overviewFragment?.setMedalList(it)
            }
        }

        override fun onFinish() {
            if (isFollow) {
                EventLogger.getInstance().logFollow(getCurrentPageName(), getSourceName(), currentUserId, userID, System.currentTimeMillis() - startTime)
            } else {
                EventLogger.getInstance().logUnfollow(getCurrentPageName(), getSourceName(), currentUserId, userID, System.currentTimeMillis() - startTime)
            }
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.follow_fail))
            LogUtils.e(TAG, "Follow/Unfollow onApiError:$code, $message")
        }

        override fun onNetError() {
            ToastUtils.showToast(R.string.network_error_toast)
            LogUtils.e(TAG, "Follow/Unfollow onNetError")
        }
    }

    /**
     * Gives Gson the generic type for reading the cached bean.
     */
    class UserProfileFamilyBeanType : TypeToken<UserProfileFamilyBean?>()

    /**
     * Swallows errors so the family recommendation request can fail without notice.
     */
    class ThrowableConsumer<T> : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // errors are ignored
        }

        companion object {

            val instance: ThrowableConsumer<*> =
                    ThrowableConsumer<Any?>()
        }
    }

    /**
     * Function object used as the lazy initializer of publishTaskUpdater.
     */
    class UploadManagerProvider : () -> PublishTaskManager {
        override fun invoke(): PublishTaskManager {
            return PublishTaskManager.getInstance()
        }

        companion object {

            val instance: UploadManagerProvider =
                    UploadManagerProvider()
        }
    }

    /**
     * Function object used as the lazy initializer of recordingDbManager.
     */
    class CaseManagerProvider : () -> RecordingRepository {
        override fun invoke(): RecordingRepository {
            return RecordingRepository.getInstance()
        }

        companion object {

            val instance: CaseManagerProvider =
                    CaseManagerProvider()
        }
    }

    /**
     * Consumes clicks without acting, used on the VIP tip.
     */
    class NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }

        companion object {

            val instance: NoOpClickListener =
                    NoOpClickListener()
        }
    }

    class CancelAndActionClickListener constructor(
            private val dialog: AlertDialog,

            private val fragment: ProfileFragment) : View.OnClickListener {
        /**
         * Opens the followee list and then cancels the dialog.
         */
        override fun onClick(view: View?) {
            fragment.openFollowees()
            dialog.cancel()
        }
    }

    class ConfirmCallback constructor(

            private val userID: String,

            private val model: UserModel,
            private val fragment: ProfileFragment) : FollowTipDialog.OnDismissListener {

        /**
         * The tip is marked shown on this page and the last-shown time for this user is updated
         * only while the fragment is attached and its activity is alive.
         */
        override fun onShown() {
            if (fragment.isAdded && ActivityUtils.isAlive(fragment.activity)) {
                fragment.dialogShown = true
                FollowTipVisitCache.setLastShowFollowTipTime(userID)
            }
        }

        override fun onDismissed() {}
    }

    class ConfirmActionCallback constructor(private val model: UserModel,
                                            private val fragment: ProfileFragment) : FollowTipDialog.OnFollowClickListener {
        /**
         * After a follow from the tip dialog, reloads from the network so the button and counts
         * refresh, but only while attached and the activity is alive.
         */
        override fun onFollowClicked() {
            if (fragment.isAdded && ActivityUtils.isAlive(fragment.activity)) {
                fragment.loadProfile(false)
            }
        }
    }

    class DialogCancelListener constructor(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.cancel()
        }
    }

    class DialogDismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, id: Int) {
            dialogInterface?.dismiss()
        }

        companion object {

            val instance: DialogDismissOnClickListener =
                    DialogDismissOnClickListener()
        }
    }

    /**
     * Called from each profile observer's onFinish with familyBean.
     */
    interface OnProfileLoadedListener {
        fun onProfileLoaded(profile: UserProfileFamilyBean?)
    }

    companion object {
        /**
         * user_id and cardKey are read back by the lazy properties; SOURCE and PAGE are stored in
         * the same bundle.
         */
        fun newInstance(userId: String?, source: String?, page: String, cardKey: String?): ProfileFragment {
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putString("SOURCE", source)
            bundle.putString("PAGE", page)
            bundle.putString("cardKey", cardKey)
            val fragment = ProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
