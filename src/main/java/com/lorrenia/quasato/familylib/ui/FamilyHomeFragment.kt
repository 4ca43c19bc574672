package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.FixAppBarLayoutBounceBehavior
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.isContextValid
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.glidesdk.GlideSdk
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familyinterface.bean.FamilyTrendAnnouncementBean
import com.lorrenia.quasato.familyinterface.model.FamilyAnnouncementData
import com.lorrenia.quasato.familyinterface.model.FamilyAnnouncementWrapper
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.BaseRoomClickAdapter
import com.lorrenia.quasato.familylib.adapter2.EmptyRoomAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyRoomSingleAdapter
import com.lorrenia.quasato.familylib.adapter2.RoomButtonAdapter
import com.lorrenia.quasato.familylib.adapter2.RoomDelegate
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.bean.FamilyHomeButton
import com.lorrenia.quasato.familylib.bean.FamilyPrivilegeBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleGuideBean
import com.lorrenia.quasato.familylib.contract.FamilyHomePresenter
import com.lorrenia.quasato.familylib.contract.FamilyHomeView
import com.lorrenia.quasato.familylib.element.FamilyChampionElement
import com.lorrenia.quasato.familylib.element.FamilyExperienceElement
import com.lorrenia.quasato.familylib.presenter.FamilyHomePresenter as FamilyHomePresenterImpl
import com.lorrenia.quasato.general.event.FamilyPostTweetEvent
import com.lorrenia.quasato.general.event.MissionRefreshEvent
import com.lorrenia.quasato.general.event.MomentSortChangedEvent
import com.lorrenia.quasato.general.event.SwitchTimeTabEvent
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.general.fragment.RefreshableFragment
import com.lorrenia.quasato.general.jump.createListDialog
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.pendant.PendantListView
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.view.UserNameView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Acts as the MVP view for FamilyHomePresenter and as the listener for view clicks,
 * pull-to-refresh, AppBar offsets, room and shortcut clicks and task-fragment links;
 * LogRecordSource gives the page and source names used by every logging call here.
 */
class FamilyHomeFragment : MvpSupportFragment<FamilyHomePresenter, FamilyHomeView>(), FamilyHomeView, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener,
    BaseRoomClickAdapter.OnRoomClickListener,
    RoomButtonAdapter.ButtonClickListener,
    FamilyTasksFragment.OnLinkClickListener,
    LogRecordSource {

    private val lytRefresh: SwipeRefreshLayout by bindView(R.id.lyt_refresh)

    private val lytTitle: ViewGroup by bindView(R.id.lyt_title)

    private val txtTitle: TextView by bindView(R.id.txt_title)

    private val imbBack: ImageButton by bindView(R.id.imb_back)

    private val imbSala: ImageButton by bindView(R.id.imb_sala)

    private val imbMore: ImageButton by bindView(R.id.imb_more)

    private val vewLine: View by bindView(R.id.vew_line)

    /**
     * The AppBar's vertical offset is the input to onOffsetChanged, and setExpanded(false) on it
     * is how several events and links collapse the header.
     */
    private val lytHeader: AppBarLayout by bindView(R.id.lyt_header)

    private val lytTopbar: CollapsingToolbarLayout by bindView(R.id.lyt_topbar)

    /**
     * imgGhost and imgCover both load family.coverUrl; imgGhost gets a rounded, cropped copy and
     * opens the family info link when tapped.
     */
    private val imgGhost: ImageView by bindView(R.id.family_img_ghost)

    private val imgCover: ImageView by bindView(R.id.img_cover)

    private val lytRank: ViewGroup by bindView(R.id.lyt_rank)

    private val txtRank: TextView by bindView(R.id.txt_rank)

    private val txtName: UserNameView by bindView(R.id.txt_name)

    private val txtSerial: TextView by bindView(R.id.txt_serial)

    private val txtOnline: TextView by bindView(R.id.txt_online)

    private val imgLevel: ImageView by bindView(R.id.img_level)

    private val eleExp: FamilyExperienceElement by bindView(R.id.ele_exp)

    private val txtExp: TextView by bindView(R.id.txt_exp)

    private val vewExp: View by bindView(R.id.vew_exp)


    /**
     * Visible only to the owner when deduct data exists; while it is shown, its extra height is
     * added to headerOffsetLimit.
     */
    private val lytDeduct: ViewGroup by bindView(R.id.family_lyt_deduct)

    private val lytProfit: View by bindView(R.id.family_lyt_profit)

    private val lytIncome: View by bindView(R.id.family_lyt_income)

    private val txtProfit: TextView by bindView(R.id.txt_profit)

    private val txtIncome: TextView by bindView(R.id.txt_income)

    private val rccShortCut: RecyclerView by bindView(R.id.family_lyt_shortcut)

    private val grpShortcut: Group by bindView(R.id.grp_shortcut)


    private val eleGifter: FamilyChampionElement by bindView(R.id.family_ele_gifter)

    private val eleStarer: FamilyChampionElement by bindView(R.id.family_ele_starer)

    private val eleCoster: FamilyChampionElement by bindView(R.id.family_ele_coster)

    private val grpChampion: Group by bindView(R.id.grp_champion)

    private val rccRooms: RecyclerView by bindView(R.id.family_rcc_rooms)

    private val grpRooms: Group by bindView(R.id.grp_rooms)


    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)

    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)

    private val familyPendantView: PendantListView by bindView(R.id.family_pendant_view)

    /**
     * Floating entry for creating a moment; onOffsetChanged and the pager listener decide whether
     * it is visible.
     */
    private val newStatus: FrameLayout by bindView(R.id.new_status)

    /**
     * Footer that holds the join button; updateJoinButton decides whether it shows and pads the
     * pager to match.
     */
    private val lytFooter: ViewGroup by bindView(R.id.lyt_footer)

    private val btnJoin: Button by bindView(R.id.btn_join)

    private val btnLook: Button by bindView(R.id.btn_look)

    private val momentSortMenu: ImageView by bindView(R.id.moment_sort)

    /**
     * Guide bar; onResume also reads its visibility to decide whether to reload.
     */
    private val lytGuid: View by bindView(R.id.lyt_guid)

    private val tvGuideBtn: TextView by bindView(R.id.tv_guide_btn)

    private val ivGuideClose: ImageView by bindView(R.id.iv_guide_close)

    private val tvGuideTitle: TextView by bindView(R.id.tv_guide_title)

    /**
     * Last AppBar offset, 0 when fully expanded and negative while collapsing; the pager listener
     * reads it to decide whether the post entry shows on the home tab.
     */
    private var scrollOffset: Int = 0
    private var momentSortShown: Boolean = false // 发帖按钮的曝光是否已上报
    private var showMomentButton: Boolean = false // 快捷按钮中是否包含发帖入口

    /**
     * Latest data passed to showHomeData; it is null until the first load, so click handlers and
     * dialogs read it with safe calls.
     */
    private var homeBean: FamilyHomeBean? = null

    /**
     * Null until setRefreshing2 runs; true shows the footer as already applied even when
     * family.isApplying is false.
     */
    private var joinApplied: Boolean? = null
    private var missionFragment: FamilyTasksFragment? = null
    private var trendAnnouncement: FamilyTrendAnnouncementBean? = null

    /**
     * Guards setupTabs so the pager is built from the first tabList only; later refreshes do not
     * change the tabs.
     */
    private var tabsLoaded: Boolean = false
    /**
     * Taken from the "isSrcollToMenu" intent extra; only the value "true" triggers the delayed
     * collapse and tab jump, and it is set to "false" after use and in onDestroyView so the jump
     * never repeats.
     */
    private var scrollToMenu: String? = null
    /**
     * Tab to open after the delayed collapse; it is checked against tabCount before use.
     */
    private var subPage: Int? = null

    private var momentSortDialog: AlertDialog? = null

    private var headerOffsetLimit: Int = 0 // 收起状态偏移量（可展示“朋友圈”按钮时）
    private var sortMode: Int = -1  // 默认 -1；0-按时间，1-按推荐
    /**
     * sortByTimeValue and sortRecommendValue are the stored values compared with UserPreferences
     * when the sort dialog preselects a button and when OK saves a choice.
     */
    private var sortByTimeValue: Int = 0
    private var sortRecommendValue: Int = 1
    /**
     * Pager position where the post entry and the sort menu can appear.
     */
    private val homeTabIndex: Int = 0
    private val sortTimeTab = 2 // 按时间排序的tab位置
    /**
     * Number of pages actually created by setupTabs, used to keep subPage in range.
     */
    private var tabCount: Int = 0


    /**
     * Hands the host activity's intent to the new presenter; if the fragment has no activity yet,
     * null is passed.
     */
    public override fun createPresenter(): FamilyHomePresenter {
        return FamilyHomePresenterImpl().apply {
            setIntent(this@FamilyHomeFragment.activity?.intent)
        }
    }

    /**
     * Uses the host's page name when it is a BaseActivity2, otherwise this class's name, so log
     * records always carry a page.
     */
    override fun getPage(): String {
        return (activity as? BaseActivity2)?.getPage()
            ?: this.javaClass.name
    }

    /**
     * An empty string is the source when the host is not a BaseActivity2.
     */
    override fun getSourceName(): String {
        return (activity as? BaseActivity2)?.getSourceName() ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shortcutAdapter.f(EmptyRoomAdapter(this))
        shortcutAdapter.f(FamilyRoomSingleAdapter(this))
        shortcutAdapter.f(RoomDelegate(this))
        championAdapter.f(RoomButtonAdapter(this))
        scrollToMenu = activity?.intent?.getStringExtra("isSrcollToMenu")
        // A string extra such as "2" is parsed first; if it is missing or not a number, the int
        // extra is read with homeTabIndex as the default, so subPage is null only when there is no
        // activity or intent.
        subPage = ((activity?.intent?.getStringExtra("sub_page"))?.toIntOrNull()
            ?: activity?.intent?.getIntExtra("sub_page", homeTabIndex))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lytRefresh.setColorSchemeResources(R.color.control_tray_control)
        // The spinner travels from top_bar_padding_top down to 94dp, so it appears below the title
        // bar rather than behind it.
        lytRefresh.setProgressViewOffset(
            false,
            resources.getDimensionPixelSize(R.dimen.top_bar_padding_top),
            ResourceUtils.dpToPx(94)
        )
        lytRefresh.setOnRefreshListener(this)
        // Every clickable header view is routed to onClick, which dispatches on the view id.
        imbBack.setOnClickListener(this)
        imbSala.setOnClickListener(this)
        imbMore.setOnClickListener(this)
        imgGhost.setOnClickListener(this)
        lytRank.setOnClickListener(this)
        vewExp.setOnClickListener(this)
        lytProfit.setOnClickListener(this)
        lytIncome.setOnClickListener(this)
        btnJoin.setOnClickListener(this)
        btnLook.setOnClickListener(this)
        eleGifter.setOnClickListener(this)
        eleStarer.setOnClickListener(this)
        eleCoster.setOnClickListener(this)
        newStatus.setOnClickListener(this)
        momentSortMenu.setOnClickListener(this)
        lytHeader.addOnOffsetChangedListener(this)
        // rccRooms is backed by shortcutAdapter and the horizontal rccShortCut by championAdapter,
        // so check which adapter a change targets.
        rccRooms.adapter = shortcutAdapter
        rccShortCut.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rccShortCut.adapter = championAdapter
        // While a finger is on the horizontal shortcut list, refresh is turned off so a sideways
        // swipe is not taken as a pull-down. It is turned back on at ACTION_UP or ACTION_CANCEL.
        // Returning false lets the RecyclerView still handle the scroll.
        rccShortCut.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    lytRefresh.isEnabled = false
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    lytRefresh.isEnabled = true
                    return@setOnTouchListener false
                }
                else -> return@setOnTouchListener false
            }
        }
        // The task fragment is rebuilt with the presenter's familyId each time the view is
        // created; replace keeps lyt_mission from stacking copies, and commitAllowingStateLoss
        // lets it commit even after state is saved.
        val tasksFragment = FamilyTasksFragment.newInstance(presenter.familyId)
        childFragmentManager.beginTransaction().replace(R.id.lyt_mission, tasksFragment).commitAllowingStateLoss()
        missionFragment = tasksFragment

        // Each stream below is passed to addDisposable; a TextFlagPair event only stops the task
        // fragment's refresh indicator.
        addDisposable(CacheManager.getInstance().observe<TextFlagPair>(TextFlagPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<TextFlagPair> {
                missionFragment?.setRefreshing(false)
            })
        )
        // debounce turns a burst of MissionRefreshEvent into one call 2 seconds after the last
        // event; it emits off the main thread, which is why observeOn follows it.
        addDisposable(CacheManager.getInstance().observe<MissionRefreshEvent>(MissionRefreshEvent::class.java)
            .debounce(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<MissionRefreshEvent> {
                missionFragment?.setRefreshing(false)
            })
        )
        // After a post is made, the header collapses and the pager returns to the home tab so the
        // new post is in view.
        addDisposable(CacheManager.getInstance().observe<FamilyPostTweetEvent>(FamilyPostTweetEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<FamilyPostTweetEvent> {
                lytHeader.setExpanded(false)
                vpgPager.setCurrentItem(homeTabIndex)
            })
        )
        // Any announcement change reloads the whole home page through the presenter.
        addDisposable(CacheManager.getInstance().observe<FamilyAnnouncementData>(FamilyAnnouncementData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<FamilyAnnouncementData> {
                presenter.refreshHome()
            })
        )
        // 切换到时间tab
        addDisposable(CacheManager.getInstance().observe<SwitchTimeTabEvent>(SwitchTimeTabEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<SwitchTimeTabEvent> {
                lytHeader.setExpanded(false)
                vpgPager.setCurrentItem(sortTimeTab)
            })
        )

        // When the header uses FixAppBarLayoutBounceBehavior, a drag callback that always refuses
        // is installed, so the header cannot be dragged directly and moves only with the scrolling
        // content.
        val layoutParams = lytHeader.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = layoutParams?.behavior
        if (behavior is FixAppBarLayoutBounceBehavior) {
            behavior.setDragCallback(NoDragAppBarBehavior())
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Each time the fragment becomes visible, the home data is reloaded.
        if (visible) presenter.refreshHome()
    }

    override fun onRefresh() {
        // Reloads the header, asks the page currently shown in the pager to refresh if it is a
        // RefreshableFragment, and stops the task fragment's indicator; the swipe spinner itself
        // is turned off in showLoading.
        presenter.refreshHome()
        (vpgPager.adapter as? androidx.fragment.app.FragmentPagerAdapter)?.getItem(vpgPager.currentItem)?.run {
            (this as? RefreshableFragment)?.refresh(false)
        }

        missionFragment?.setRefreshing(false)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_back -> {
                activity?.finish()
            }
            // The sala, join and look buttons run only after RxLoginHelper emits true; a declined
            // or failed login does nothing.
            R.id.imb_sala -> {
                RxLoginHelper(context).requestLogin(false, LoginTips.loginTipPost)
                    .subscribe(Consumer<Boolean> {
                        if (it) {
                            openRankPage()
                        }
                    })
            }
            R.id.imb_more -> {
                showMoreMenu()
            }
            R.id.family_img_ghost -> {
                openFamilyLink()
            }
            R.id.lyt_rank -> {
                openRankPage()
            }
            R.id.vew_exp -> {
                openLevelPage()
            }
            R.id.family_lyt_profit, R.id.family_lyt_income -> {
                openIncomePage()
            }
            // Champion tiles open the profile of the first entry in each list; an empty or missing
            // list passes a null user id.
            R.id.family_ele_gifter -> {
                context?.let {
                    FamilyRouter.jump2ProfileActivity(it, homeBean?.gifters?.getOrNull(0)?.userID)
                }
            }
            R.id.family_ele_starer -> {
                context?.let {
                    FamilyRouter.jump2ProfileActivity(it, homeBean?.starers?.getOrNull(0)?.userID)
                }
            }
            R.id.family_ele_coster -> {
                context?.let {
                    FamilyRouter.jump2ProfileActivity(it, homeBean?.costers?.getOrNull(0)?.userID)
                }
            }
            R.id.btn_join -> {
                RxLoginHelper(context).requestLogin(false, LoginTips.loginTipPost)
                    .subscribe(Consumer<Boolean> {
                        if (it) {
                            applyForFamily()
                        }
                    })
            }
            R.id.btn_look -> {
                RxLoginHelper(context).requestLogin(false, LoginTips.loginTipPost)
                    .subscribe(Consumer<Boolean> {
                        if (it) {
                            openRankPage()
                        }
                    })
            }
            R.id.new_status -> {
                // The click is logged before the create-moment link opens, with "family_home" as
                // its source.
                EventLogger.getInstance().logClick(getPage(), "creat_new", "", null)
                DeepLinkHandler.openUrlIfNetworkAvailable(activity, SmLinks.builder.createMoment("family_home"))
            }
            R.id.moment_sort -> {
                showMomentSortDialog()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on a later resume while the guide bar is still visible, such as after returning
        // from the guide's deeplink; the first resume after creation is skipped.
        if (lytGuid.visibility == View.VISIBLE && !firstResume) {
            presenter.refreshHome()
        }
        firstResume = false
    }

    /**
     * Defined after onResume, but property initializers run at construction, so it is already true
     * before the first onResume.
     */
    private var firstResume = true

    /**
     * Builds the sort dialog each time it opens, preselects the stored sort and saves only when
     * the chosen value differs from the stored one.
     */
    private fun showMomentSortDialog() {
        val view = layoutInflater.inflate(R.layout.family_moment_sort_dialog, null)
        val group = view.findViewById<RadioGroup>(R.id.radio_group)
        val momentSortByRecommend = view.findViewById<RadioButton>(R.id.sort_by_recommend)
        val momentSortByTime = view.findViewById<RadioButton>(R.id.sort_by_time)
        // Preselection needs loaded family data; a stored value that matches neither
        // sortRecommendValue nor sortByTimeValue leaves no button checked.
        homeBean?.family?.isInFamily?.let {
            val defValue = UserPreferences.getFamilyMomentDefault(it)
            if (defValue == sortRecommendValue) {
                group.check(R.id.sort_by_recommend)
            } else if (defValue == sortByTimeValue) {
                group.check(R.id.sort_by_time)
            }
        }
        // Both buttons are set explicitly and the choice is kept in sortMode, which is a field and
        // is not reset when the dialog opens again.
        group.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.sort_by_recommend) {
                momentSortByRecommend.isChecked = true
                momentSortByTime.isChecked = false
                sortMode = sortRecommendValue
            } else if (checkedId == R.id.sort_by_time) {
                momentSortByRecommend.isChecked = false
                momentSortByTime.isChecked = true
                sortMode = sortByTimeValue
            }
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismissMomentSortDialog()
        }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // sortMode stays at -1 until a radio button is changed. Pressing OK without changing
            // anything keeps the saved value.
            if (sortMode != -1 && UserPreferences.familyMomentSortMode != sortMode) {
                // Saves the new mode and emits MomentSortChangedEvent so listeners can reload with
                // the new order.
                UserPreferences.familyMomentSortMode = sortMode
                CacheManager.getInstance().emit(MomentSortChangedEvent())
            }
            dismissMomentSortDialog()
        }
        momentSortDialog = createViewDialog(
            activity,
            view,
            true
        )
        momentSortDialog?.let {
            // If the host activity is no longer active the dialog is not shown, though
            // momentSortDialog still holds it until the next dismiss.
            if (!ActivityUtils.isActive(activity)) return
            it.setCanceledOnTouchOutside(true)
            it.show()
        }
    }

    /**
     * 根据头部偏移量更新标题透明度、下拉刷新可用状态和发帖按钮的显示
     */
    override fun onOffsetChanged(appBar: AppBarLayout, offset: Int) {
        scrollOffset = offset
        // Pull-to-refresh is allowed only at offset 0, that is, with the header fully expanded.
        lytRefresh.isEnabled = offset == 0
        // With a 1080 px wide screen and a 150 px top bar the divisor is 390, so an offset of -390
        // gives alpha 1 and deeper offsets are clamped to 1 on the next line.
        val alpha = Math.abs(offset / (ScreenUtils.getScreenWidth() / 2 - ResourceUtils.getDimension(R.dimen.top_bar_height))).toFloat()
        lytTitle.alpha = Math.min(alpha, 1F)
        // Below 0.7 the title is mostly transparent over the cover, so the status bar uses the
        // dark style and the divider stays hidden; from 0.7 on the light style and the divider are
        // used.
        if (alpha < 0.7) {
            DeviceUtils2.setDarkStatusBar(activity)
            vewLine.visibility = View.GONE
        } else {
            DeviceUtils2.setLightStatusBar(activity)
            vewLine.visibility = View.VISIBLE
        }

        // The post entry appears only when the header has collapsed past headerOffsetLimit, the
        // shortcuts include the "Create" key and the pager is on the home tab; its exposure is
        // logged only once per fragment instance.
        if (Math.abs(offset) >= headerOffsetLimit && showMomentButton) {
            if (vpgPager.currentItem == homeTabIndex) {
                newStatus.visibility = View.VISIBLE
                if (!momentSortShown) {
                    momentSortShown = true
                    EventLogger.getInstance().logShow(getPage(), "creat_new", "", null)
                }
            }
        } else {
            newStatus.visibility = View.GONE
        }
    }

    /**
     * Clears the reference so a later dismiss does not touch an old dialog.
     */
    private fun dismissMomentSortDialog() {
        momentSortDialog?.dismiss()
        momentSortDialog = null
    }

    /**
     * A link to this same family's home page (the prefix matches and its id query equals familyId)
     * only collapses the header instead of reopening the page; any other link is opened. True is
     * returned on both paths, so the caller treats the link as handled.
     */
    override fun onLinkClicked(link: String): Boolean {
        if (link.startsWith(SmLinks.builder.familyHomePage())) {
            if (Uri.parse(link).getQueryParameter("id") == presenter.familyId) {
                lytHeader.setExpanded(false)
                return true
            }
        }
        DeepLinkHandler.openUrlIfNetworkAvailable(context, link)
        return true
    }

    override fun showToast(message: String) {
        ToastUtils.show(message)
    }

    /**
     * Logs exposures only and binds no views; nothing is logged when the data has no family.
     */
    override fun showHomeHeader(data: FamilyHomeBean) {
        data.family?.let { family ->
            EventLogger.getInstance().logPageView(getPage(), null, getSourceName(),
                mapOf(* logParams, "family_role" to family.role?.type)
            )
            if (family.isOwner && data.deduct != null) {
                EventLogger.getInstance().logShow(getPage(), "family_income", getSourceName(),
                    mapOf(* logParams)
                )
            }
            // Superstar and room exposures use the same conditions as showHomeData, so what is
            // logged matches what is shown.
            if (!data.gifters.isNullOrEmpty() && !data.starers.isNullOrEmpty() && !data.costers.isNullOrEmpty()) {
                EventLogger.getInstance().logShow(getPage(), "superstar", getSourceName(),
                    mapOf(
                        * logParams,
                        "g" to data.gifters!![0].userID,
                        "s" to data.starers!![0].userID,
                        "c" to data.costers!![0].userID
                    )
                )
            }
            if (data.rooms.isNullOrEmpty() && (family.isOwner || family.isElder)) {
                EventLogger.getInstance().logShow(getPage(), "family_room", getSourceName(),
                    mapOf(* logParams, "room_type" to 0)
                )
            } else if (!data.rooms.isNullOrEmpty()) {
                EventLogger.getInstance().logShow(getPage(), "family_room", getSourceName(),
                    mapOf(* logParams, "room_type" to if (data.rooms!!.size > 1) 2 else 1) // 1 只有一个房间、2 有多个房间
                )
            }
            if (!family.isInFamily) {
                EventLogger.getInstance().logShow(getPage(), "apply_button", getSourceName(),
                    mapOf(* logParams)
                )
            }
        }
    }

    /**
     * Stores the data, builds the tabs once and then binds each header section in turn; the order
     * matters because updateJoinButton and the task fragment read homeBean, and the offset limit
     * is measured last.
     */
    override fun showHomeData(data: FamilyHomeBean) {
        homeBean = data
        setupTabs(data)
        data.family?.let { family ->
            familyPendantView?.loadPendants("family", family.id.toLongOrZero(), 0L, "0")
            // The cover is loaded twice: a cropped copy with rounded corners for imgGhost, and a
            // plain copy with a gray placeholder and error color for imgCover.
            GlideSdk.with(this)
                .load(family.coverUrl)
                .applyDefaultOptions()
                .transform(CenterCrop(), RoundCornerBorderTransform(context, 10, 12))
                .into(DrawableImageViewTarget(imgGhost))
            val options = GlideSdk.with(this)
                .load(family.coverUrl)
                .placeholder(R.color.gray5)
                .error(R.color.gray5)
            options.into(imgCover)
            GlideSdk.with(this)
                .load(family.level?.icon)
                .into(imgLevel)
            // The level icon is hidden when its URL is null or empty.
            imgLevel.visibility = if (family.level?.icon.isNullOrEmpty()) View.GONE else View.VISIBLE
            txtTitle.text = family.name
            txtName.setFamilyTopic(family.familyLabel?.type, family.familyLabel?.icon, family.familyLabel?.deeplink)
            txtName.setName(family.name)
            txtSerial.text = ResourceUtils.getFormattedString(R.string.family_home_detail_serial, family.id)
            txtOnline.text = ResourceUtils.getFormattedString(R.string.family_home_detail_online, family.totalCount, family.maxCount)
            val rank = family.rank
            // Ranks 1 to 99 show the exact number, 100 and above show the generic text, and a null
            // or non-positive rank makes the row INVISIBLE, which keeps its layout space.
            if (rank != null && rank > 0) {
                if (rank < 100) {
                    lytRank.visibility = View.VISIBLE
                    txtRank.text = ResourceUtils.getFormattedString(R.string.family_home_detail_rank_exact, family.rank)
                } else {
                    lytRank.visibility = View.VISIBLE
                    txtRank.text = ResourceUtils.getString(R.string.family_home_detail_rank_more)
                }
            } else {
                lytRank.visibility = View.INVISIBLE
            }
            eleExp.setExperience(
                family.paidExpLimit, family.paidExpValue,
                family.freeExpLimit, family.freeExpValue
            )
            // The free and paid parts are summed: free 30 of 100 plus paid 20 of 50 shows 50
            // against 150.
            val currentExp = family.freeExpValue + family.paidExpValue
            val limitExp = family.freeExpLimit + family.paidExpLimit
            txtExp.text = ResourceUtils.getFormattedString(R.string.percentage_bold, currentExp, limitExp)
            // The announcement can be edited by admins, owners and elders; it is emitted through
            // CacheManager together with the in-family flag for listeners elsewhere.
            trendAnnouncement = FamilyTrendAnnouncementBean(
                data.family?.isAdmin == true || data.family?.isOwner == true || data.family?.isElder == true,
                family.desc ?: "",
                presenter.familyId ?: "",
                family.isInFamily == true
            )
            CacheManager.getInstance().emit(FamilyAnnouncementWrapper(trendAnnouncement!!, family.isInFamily == true))
        }
        // Buttons with a null key are dropped; those with a non-empty new flag that the user has
        // not clicked move to the front, the rest follow in their original order, so [B, A(new)]
        // becomes [A, B].
        if ((data.buttons?.size ?: 0) > 0) {
            val tagsMap = mutableListOf<String>()
            val newTagList = mutableListOf<FamilyHomeButton>()
            val listNew = mutableListOf<FamilyHomeButton>()
            val listOld = mutableListOf<FamilyHomeButton>()

            data.buttons?.forEach { model ->
                if (model.key != null) {
                    if (model.new.isNullOrEmpty() || UserPreferences.isFamilyButtonClicked(model.key!!)) {
                        listOld.add(model)
                    } else {
                        listNew.add(model)
                    }
                    tagsMap.add(model.key!!)
                }
            }

            newTagList.addAll(listNew)
            newTagList.addAll(listOld)

            // The reordered list replaces data.buttons on the same object that homeBean holds.
            data.buttons = newTagList

            // A shortcut keyed "Create" is what allows the floating post entry in onOffsetChanged.
            showMomentButton = tagsMap.contains(createAction)

            championAdapter.c(data.buttons)

            rccShortCut.visibility = View.VISIBLE
            grpShortcut.visibility = View.VISIBLE
        } else {
            showMomentButton = false
            rccShortCut.visibility = View.GONE
            grpShortcut.visibility = View.GONE
        }

        // The guide shows only when present and more than 2 * 86400000 ms (two days) have passed
        // since it was last closed.
        if (data.guide != null && System.currentTimeMillis() - UserPreferences.lastGuideTimeStamp > 2 * 86400000) {
            // The view's tag holds the guide type last shown, so refreshing the same guide does
            // not log its exposure again.
            if (lytGuid.tag != data.guide?.type) {
                EventLogger.getInstance().logShow(getPage(), "tool_noticebar", source,
                    mapOf("index" to data.guide?.type)
                )
            }
            lytGuid.tag = data.guide?.type
            lytGuid.visibility = View.VISIBLE
            tvGuideBtn.text = data.guide?.button
            tvGuideTitle.text = data.guide?.text
            // Closing notifies the presenter, hides the bar and stamps the time, which holds the
            // guide back for two days.
            ivGuideClose.setOnClickListener {
                presenter.showGuide(data.guide!!)
                lytGuid.visibility = View.GONE
                UserPreferences.lastGuideTimeStamp = System.currentTimeMillis()
            }
            // The action button opens the deeplink but neither hides the bar nor stamps the time,
            // so onResume reloads on return while the bar is still visible.
            tvGuideBtn.setOnClickListener {
                presenter.showGuide(data.guide!!)
                DeepLinkHandler.openUrl(it.context, data.guide?.deeplink)
                EventLogger.getInstance().logClick(getPage(), "tool_noticebar", source,
                    mapOf("index" to data.guide?.type)
                )
            }
        } else {
            lytGuid.visibility = View.GONE
        }
        val offsetDeduct: Int
        if (data.family?.isOwner == true && data.deduct != null) {
            lytDeduct.visibility = View.VISIBLE
            txtProfit.text = StringUtils.formatNumber(data.deduct!!.profit)
            txtIncome.text = StringUtils.formatNumber(data.deduct!!.income)
            offsetDeduct = ResourceUtils.dpToPx(68) - ResourceUtils.dpToPx(24)
        } else {
            lytDeduct.visibility = View.GONE
            offsetDeduct = 0
        }
        // Champions show only when all three lists have entries, and each tile uses the first one.
        if (!data.gifters.isNullOrEmpty() && !data.starers.isNullOrEmpty() && !data.costers.isNullOrEmpty()) {
            grpChampion.visibility = View.VISIBLE
            eleGifter.setData(data.gifters!![0])
            eleStarer.setData(data.starers!![0])
            eleCoster.setData(data.costers!![0])
        } else {
            grpChampion.visibility = View.GONE
        }
        // An owner or elder with no rooms gets a single placeholder with id "-1" and the
        // create-party link; other members with no rooms get no section; one room uses the
        // single-room model and several use RoomDelegate items.
        if (data.rooms.isNullOrEmpty() && (data.family?.isOwner == true || data.family?.isElder == true)) {
            grpRooms.visibility = View.VISIBLE
            shortcutAdapter.c(listOf(EmptyRoomAdapter.EmptyRoomModel("-1", "sm://parties/create")))
        } else if (data.rooms.isNullOrEmpty()) {
            grpRooms.visibility = View.GONE
        } else if (data.rooms?.size == 1) {
            grpRooms.visibility = View.VISIBLE
            shortcutAdapter.c(data.rooms?.map { FamilyRoomSingleAdapter.SingleRoomModel(it) })
        } else {
            grpRooms.visibility = View.VISIBLE
            shortcutAdapter.c(data.rooms?.map { RoomDelegate.RoomItem(it) })
        }
        // Runs after homeBean is set, because updateJoinButton reads it.
        updateJoinButton()
        missionFragment?.bindFamilyInfo(homeBean?.family)
        // After 600 ms the header collapses and the pager jumps to subPage; a page past the last
        // tab falls back to the home tab, so with 3 tabs a subPage of 5 opens tab 0. Setting
        // scrollToMenu to "false" makes later runs skip the jump.
        if (scrollToMenu != null) {
            MainThreadUtils.postDelayed({
                if (scrollToMenu == "true") {
                    lytHeader.setExpanded(false)
                    subPage?.let { page ->
                        if (page > tabCount - 1) {
                            vpgPager.setCurrentItem(homeTabIndex)
                        } else {
                            vpgPager.setCurrentItem(page)
                        }
                        if (page != homeTabIndex && page <= tabCount - 1) {
                            // On another valid tab the post entry and sort menu are hidden at
                            // once, without waiting for the page listener.
                            newStatus.visibility = View.GONE
                            momentSortMenu.visibility = View.GONE
                        }
                    }
                    scrollToMenu = "false"
                }
            }, 600)
        }
        // Collapse threshold: 116dp of fixed header, plus 44dp when the owner's income row is
        // shown, plus the shortcut row height and 24dp of spacing. This is measured after the
        // next layout pass, so rccShortCut.height reflects the visibility changes above.
        rccShortCut.post {
            headerOffsetLimit = ResourceUtils.dpToPx(116) + offsetDeduct + (rccShortCut.height + ResourceUtils.dpToPx(24))
        }
    }

    /**
     * 根据tabList创建tab页面，只执行一次
     */
    private fun setupTabs(bean: FamilyHomeBean) {
        // If tabList is null, tabsLoaded stays false and the next showHomeData tries again.
        if (tabsLoaded) return
        bean.tabList?.run {
            tabsLoaded = true
            val titles = mutableListOf<String>()
            val fragments = arrayListOf<Fragment>()
            val inFamily = homeBean?.family?.isInFamily

            // Keys that do not match are skipped, so titles and fragments stay parallel and tab
            // positions count only the recognized keys.
            forEach {
                when (it.key) {
                    "Moment" -> {
                        fragments.add(FamilyRouter.getFamilyMomentFragment(presenter.familyId, inFamily))
                        titles.add(it.name)
                    }
                    "Album" -> {
                        fragments.add(FamilyAlbumPreviewFragment.newInstance(presenter.familyId))
                        titles.add(it.name)
                    }
                    "Ranking" -> {
                        fragments.add(FamilyHomeRankFragment.newInstance(presenter.familyId))
                        titles.add(it.name)
                    }
                    "Sing" -> {
                        fragments.add(FamilyRouter.getFamilySingFragment(presenter.familyId, inFamily))
                        titles.add(it.name)
                    }
                    "Cover" -> {
                        fragments.add(FamilyRouter.getFamilyCoverFragment(presenter.familyId, inFamily))
                        titles.add(it.name)
                    }

                }
            }
            vtbPager.setViewPager(vpgPager, titles.toTypedArray(), activity, fragments)
            tabCount = fragments.size
            // This local value (in family and showButton) controls the sort menu; it shadows the
            // field of the same name, which tracks the "Create" shortcut.
            val showMomentButton = homeBean?.family?.isInFamily == true && homeBean?.showButton == true
            momentSortMenu.visibility = if (showMomentButton) View.VISIBLE else View.GONE
            vpgPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(pos: Int, p1: Float, p2: Int) {

                }

                override fun onPageScrollStateChanged(pos: Int) {
                }

                override fun onPageSelected(pos: Int) {
                    if (pos == homeTabIndex) {
                        // Uses the field, not the local above, and applies the same collapse rule
                        // as onOffsetChanged when returning to the home tab.
                        newStatus.visibility = if (Math.abs(scrollOffset) >= headerOffsetLimit && this@FamilyHomeFragment.showMomentButton) View.VISIBLE else View.GONE
                        if (homeBean?.family?.isInFamily == true && homeBean?.showButton == true) {
                            momentSortMenu.visibility = View.VISIBLE
                        }
                    } else {
                        // Leaving the home tab always hides both the post entry and the sort menu.
                        newStatus.visibility = View.GONE
                        momentSortMenu.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun showErrorMessage(message: String) {
        // The error dialog cannot be cancelled, and acknowledging it finishes the activity.
        createMessageDialog(context, message, null, ResourceUtils.getString(R.string.trend_rising_got_it),
            DialogInterface.OnClickListener { _, _ -> activity?.finish() })?.apply {
            setCancelable(false)
            show()
        }
    }

    override fun showLoading() {
        // Only stops the swipe spinner.
        lytRefresh.isRefreshing = false
    }

    override fun setRefreshing2(applied: Boolean) {
        // Records the apply result and updates the footer and the task fragment from the current
        // homeBean.
        joinApplied = applied
        updateJoinButton()
        missionFragment?.bindFamilyInfo(homeBean?.family)
    }

    override fun showPrivileges(bean: FamilyPrivilegeBean) {
        FamilyMemberGuideFragment.newInstance(bean, homeBean).let {
            // The privilege guide is shown only with a valid context; showing it clears
            // familyScanOnce and logs the exposure.
            if (isContextValid(context)) {
                it.showAllowingStateLoss(childFragmentManager, it.tag)
                UserPreferences.familyScanOnce = false
                EventLogger.getInstance().logShow(getPage(), "privilege", getSourceName(), emptyMap<String, Any>())
            }
        }
    }

    override fun hideLoading() {
        // Shows the report guide dialog and logs a task_recommend exposure.
        FamilyReportGuideFragment.newInstance(getPage(), source).let {
            it.showAllowingStateLoss(childFragmentManager, it.tag)
            EventLogger.getInstance().logShow(getPage(), "task_recommend", source, null)
        }
    }

    override fun showTitleGuide(guideTitleBean: FamilyTitleGuideBean) {
        FamilyTitleGuideDialog.newInstance(guideTitleBean).let {
            it.showAllowingStateLoss(childFragmentManager, it.tag)
        }
    }

    override fun showEmptyState() {
        // With no data to show, the host activity is closed.
        activity?.finish()
    }

    private fun updateJoinButton() {
        val family = homeBean?.family
        // The footer appears only for loaded data where the viewer holds no role; with no family
        // data it is hidden.
        if (family != null && !family.isOwner && !family.isElder && !family.isAdmin && !family.isMember) {
            if (family.isApplying || joinApplied == true) {
                lytFooter.visibility = View.VISIBLE
                btnJoin.isEnabled = false
                btnJoin.setText(R.string.family_home_operate_applied)
            } else if (family.totalCount == family.maxCount) {
                lytFooter.visibility = View.VISIBLE
                btnJoin.isEnabled = false
                btnJoin.setText(R.string.family_home_operate_full)
            } else {
                lytFooter.visibility = View.VISIBLE
                btnJoin.isEnabled = true
                btnJoin.setText(R.string.join)
            }
        } else {
            lytFooter.visibility = View.GONE
        }

        // While the footer is visible the pager gets 60dp of bottom padding so its last content
        // stays above the footer.
        vpgPager.setPaddingRelative(0, 0, 0, if (lytFooter.visibility == View.VISIBLE) ResourceUtils.dpToPx(60) else 0)
    }

    private fun openFamilyLink() {
        context?.let {
            val link = SmLinks.builder.familyInfo(presenter.familyId)
            DeepLinkHandler.openUrl(it, link)
        }
    }

    private fun openLevelPage() {
        context?.let {
            val link = homeBean?.family?.levelLink
            // levelLink is passed as is, so a null link goes to DeepLinkHandler unchanged.
            DeepLinkHandler.openUrl(it, link)
        }
    }

    private fun openIncomePage() {
        // The click is logged even when there is no context and no link is opened.
        EventLogger.getInstance().logClick(getPage(), "family_income", getSourceName(),
            mapOf(* logParams)
        )
        context?.let {
            val link = homeBean?.deduct?.deductLink
            DeepLinkHandler.openUrl(it, link)
        }
    }

    private fun openRankPage() {
        context?.let {
            DeepLinkHandler.openUrl(it, SmLinks.builder.familySquare())
        }
    }

    private fun applyForFamily() {
        // Logs the apply click; the rest of the join flow continues in presenter.loadGuide.
        EventLogger.getInstance().logClick(getPage(), "apply_button", getSourceName(),
            mapOf(* logParams)
        )
        presenter.loadGuide()
    }

    private fun showMoreMenu() {
        val items = ResourceUtils.getStringArray(R.array.family_home_more_actions)
        val dialog = createListDialog(context, null, items,
            DialogInterface.OnClickListener { _, which ->
                when (which) {
                    0 -> openFamilyLink()
                    1 -> FamilyRouter.shareFamily(homeBean?.family)
                    else -> {
                    }
                }
            })
        if (isContextValid(context)) {
            dialog?.show()
        }
    }

    /**
     * A getter, so each use builds a fresh array with the current familyId that can be spread into
     * log maps.
     */
    private val logParams: Array<Pair<String, Any?>>
        get() = arrayOf(
            "family_id" to presenter.familyId
        )

    private val shortcutAdapter = com.quavarex.lego.d()
    private val championAdapter = com.quavarex.lego.d()

    override fun onStart() {
        super.onStart()
        // Pendant playback follows the fragment's start and stop.
        familyPendantView?.resume()
    }

    override fun onStop() {
        super.onStop()
        familyPendantView?.pause()
    }

    /**
     * Refuses every direct drag on the AppBarLayout.
     */
    private class NoDragAppBarBehavior : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        familyPendantView?.release()
        // The view's pendants are released, and "false" makes any delayed tab jump still in the
        // queue do nothing.
        scrollToMenu = "false"
    }

    /**
     * Only logs the shortcut with its key; this method opens nothing.
     */
    override fun onButtonClick(model: FamilyHomeButton) {
        EventLogger.getInstance().logClick(getPage(), "shortcut", getSourceName(), mapOf(
            "name" to model.key,
            * logParams
        ))
    }

    /**
     * Logs the room id, then opens the room link only when the network is available.
     */
    override fun onRoomClick(id: String, link: String) {
        EventLogger.getInstance().logClick(getPage(), "family_room", getSourceName(), mapOf(
            * logParams,
            "room_id" to id
        ))
        DeepLinkHandler.openUrlIfNetworkAvailable(context, link)
    }

    companion object {
        /**
         * Shortcut key whose presence enables the floating post entry.
         */
        const val createAction = "Create"
    }
}
