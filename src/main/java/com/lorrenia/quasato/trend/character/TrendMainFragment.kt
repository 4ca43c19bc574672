/*
 * Hosts the trend screen's tab pager and its post button, and acts as the view for a
 * TrendPresenter that supplies tab and entrance lists. onViewCreated wires listeners, subscribes
 * to CacheManager events and asks the presenter for tabs. showTabList creates the
 * TrendTabPagerAdapter once and picks a start tab from parked requests, a stored start id, an A/B
 * value or saved defaults. Until the adapter exists, setTabIndex and selectTab park their requests
 * in fields that getInitTabPosition reads. The post button's tag holds the CreateEntranceModel2
 * chosen by showEntranceItems, which decides whether a click opens an entrance directly or shows a
 * popup after login.
 */
package com.lorrenia.quasato.trend.character

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.SlidingTabLayout
import com.quasato.lorrenia.capturelib.capture.event.PropsHolder
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.baserecord.FirstPostTaskDialog
import com.lorrenia.baserecord.placeholder.RecordPlaceholder
import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.LoadingView2
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.BillBoardCountryActivity
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.OnEntranceClickListener
import com.lorrenia.quasato.event.ItemWrapper
import com.lorrenia.quasato.event.RowIndex
import com.lorrenia.quasato.event.ShowFloatPlayerEvent
import com.lorrenia.quasato.event.TabTitleRefreshEvent
import com.lorrenia.quasato.general.abtest.ABTestManager
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.growth.FacebookDeferredLinkHandler
import com.lorrenia.quasato.lofter.post.view.TrendPostPopup
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.player.event.PlayerFlag
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.playmanager.ui.floatview.FlagState
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment
import com.lorrenia.quasato.trend.subpage.TrendTabPagerAdapter
import com.lorrenia.quasato.trend.subpage.billboard.TrendBillboardFragment
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.user.UserPreferences as UserStore
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.TabUtils
import com.lorrenia.quasato.view.ExplorePlayStatusBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class TrendMainFragment : MvpSupportFragment<TrendChannelContract.TrendChannelPresenter, TrendChannelContract.TrendChannelView>(), OnEntranceClickListener, TrendChannelContract.TrendChannelView {
    /**
     * Index of the selected pager page, set in onPageSelected; clampTabPosition pulls it back into
     * the adapter's range before most lookups by position.
     */
    private var currentTabPosition = 0
    /**
     * Applied to the pager only once, when setupTabAdapter creates the adapter.
     */
    private var offscreenPageLimit = 3
    private var tabLayout: SlidingTabLayout? = null
    private var tabAdapter: TrendTabPagerAdapter? = null
    /**
     * Holds a requested tab while no adapter exists yet; getInitTabPosition gives it priority over
     * every other source. selectTab stores a type here, read later as a tab id; setTabIndex keeps
     * its index in deferredTabIndex instead.
     */
    private var deferredTabId: Int? = null
    private var deferredTabIndex: Int? = null
    /**
     * Reset on create, on each page selection and on view teardown, and passed to the page-close
     * log in onDestroyView.
     */
    private var lastTabSwitchTime = 0L
    /**
     * Null when the activity was not valid at creation, so every use goes through a safe call.
     */
    private var postPanel: TrendPostPopup? = null
    /**
     * True while the popup is open. togglePostPanel sets it, and only the popup's dismiss callback
     * (hidePostPanel) clears it. animatePostButton reads it to choose the rotation direction.
     */
    private var isPostPanelExpanded = false
    /**
     * Assigned in initPostPanel; the click handler and showPropsEntrance use it, so they depend on
     * onViewCreated having run.
     */
    private lateinit var propAnimHelper: PropAnimHelper
    private val mViewPager: ViewPager by bindView(R.id.sing_view_pager)

    private val mContentPost: ImageView by bindView(R.id.iv_content_post)
    private val ivContentPostProps: ImageView by bindView(R.id.iv_content_post_props)

    private val flContentPostContainer: View by bindView(R.id.fl_content_post_container)

    private val mPlayStatusBar: ExplorePlayStatusBar by bindView(R.id.iv_player_label)


    /**
     * Supplies the presenter whose loadTrendTabs, loadEntranceList and checkNewEntrances calls
     * this fragment issues.
     */
    override fun createPresenter(): TrendChannelContract.TrendChannelPresenter {
        return TrendPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lastTabSwitchTime = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trend_main, container, false)
    }


    /**
     * tabLayout must be found before initTabListeners, which registers the tab listener on it and
     * requests the tab list; events are subscribed next and the launch intent is checked last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.sing_tab_layout)
        initTabListeners()
        subscribeEvents()
        handleLaunchIntent()
    }

    /**
     * Each visibility change re-checks whether new entrances are due and whether the play status
     * bar may show.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        refreshPostLabel()
        updateExploreBarVisibility()
    }

    /**
     * The play status bar is hidden while FloatViewManager reports a floating view; this runs on
     * visibility changes and on every PlayerFlag event.
     */
    private fun updateExploreBarVisibility() {
        if (FloatViewManager.isShowing) {
            mPlayStatusBar.visibility = View.GONE
        } else {
            mPlayStatusBar.visibility = View.VISIBLE
        }
    }

    /**
     * The post container is hidden whenever UserStore.enableExplore is true; this is re-evaluated
     * in initPostPanel and on each FlagState event.
     */
    private fun updateLoginView() {
        if (UserStore.enableExplore) {
            flContentPostContainer.visibility = View.GONE
        } else {
            flContentPostContainer.visibility = View.VISIBLE
        }

    }

    /**
     * Builds the post panel first, then the status bar and pager listeners, and finally requests
     * tabs so the adapter is set up through showTabList.
     */
    private fun initTabListeners() {
        initPostPanel()

        // With queued play data the click emits ShowFloatPlayerEvent on CacheManager; with none it
        // opens PlayManagerActivity instead.
        mPlayStatusBar.setOnClickListener {
            if (PlayDataManager.hasItems()) {
                CacheManager.getInstance().emit(ShowFloatPlayerEvent())
            } else {
                PlayManagerActivity.launch(activity)
            }

        }
        mPlayStatusBar.setShowExplore(PlayDataManager.hasItems())

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The previous page's loading is hidden by using currentTabPosition before it is
            // overwritten below; swapping these steps would hide the new page's loading instead.
            override fun onPageSelected(position: Int) {
                (tabAdapter?.getCachedFragment(currentTabPosition) as? LoadingView2)?.hideLoading()
                (tabAdapter?.getCachedFragment(position) as? LoadingView2)?.showLoading()
                lastTabSwitchTime = System.currentTimeMillis()
                currentTabPosition = position
                // logVisit reads the current tab name, so it must run after currentTabPosition is
                // updated.
                logVisit()
                updateTabArrow(position)
                // Re-emitting MessageCount makes the MessageCount subscriber in subscribeEvents
                // recompute the tab-0 badge after every page change.
                UnReadManager.setUnreadDotShown(position == 0)
                CacheManager.getInstance().emit(UnReadManager.MessageCount(UnReadManager.getUnreadTotal().followCount))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The override c opens BillBoardCountryActivity only when the tab at that position has
        // type 4; f does nothing.
        tabLayout?.setOnTabSelectListener(object : com.flyco.tablayout.if_.c {
            override fun c(position: Int) {
                val type = tabAdapter?.getTypeAt(position)
                when (type) {
                    4 -> {//点击榜单的title
                        startActivity(Intent(activity, BillBoardCountryActivity::class.java))
                    }
                    else -> {
                    }
                }
            }

            override fun f(position: Int) {
            }
        })

        requestRefresh()
    }

    /**
     * Creates the popup and prop-animation helper, defines the container's click behaviour, then
     * loads entrances and applies the visibility rule.
     */
    private fun initPostPanel() {
        postPanel = createPostPanel()
        propAnimHelper = PropAnimHelper(flContentPostContainer, mContentPost, ivContentPostProps, ivContentPostProps.context)

        // The click takes one of three paths. A tag that jumps to the app opens it directly. Any
        // other CreateEntranceModel2 tag opens through onEntranceClick. With no such tag, login is
        // requested, and on success the popup toggles and entrances reload.
        flContentPostContainer.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val tag = mContentPost.tag
                if (tag is CreateEntranceModel2) {
                    if (tag.jumpsToApp()) {
                        onEntranceClick(tag)
                    } else {
                        // Only when propAnimHelper.canExecute() is true does the props model
                        // stored in ivContentPostProps.tag get put into CacheManager as a
                        // PropsHolder; onEntranceClick runs in both branches.
                        if (propAnimHelper.canExecute()) {
                            val clickPropModel = ivContentPostProps.tag as? PropsDbModel
                            if (clickPropModel != null) {
                                CacheManager.getInstance().put(PropsHolder(clickPropModel))
                            }
                            onEntranceClick(tag)
                        } else {
                            onEntranceClick(tag)
                        }
                    }
                } else {
                    addDisposable(RxLoginHelper(activity).requestLogin(false).subscribe { success ->
                        if (success) {
                            togglePostPanel()
                            presenter.loadEntranceList()
                        }
                    })
                }
            }
        }

        presenter.loadEntranceList()
        updateLoginView()

    }

    /**
     * Example: if the selected page has type 4, that tab gets the black arrow. Otherwise the index
     * for type 4 is looked up and, if that tab still has type 4, it gets the unselected arrow.
     * With no adapter nothing changes.
     */
    private fun updateTabArrow(selectPosition: Int) {
        val targetType = tabAdapter?.indexForType(4)
        val selectParentType = tabAdapter?.getTypeAt(selectPosition)
        if (selectParentType != null && selectParentType == 4) {
            tabLayout?.f(selectPosition, 0, 0, R.drawable.arrow_billboard_black, 0)
        } else {
            if (targetType != null &&
                    tabAdapter?.getTypeAt(targetType) == 4) {
                tabLayout?.f(targetType, 0, 0, R.drawable.arrow_biiboard_title_unselect, 0)
            }
        }
    }

    /**
     * When open, this only dismisses; the flag and rotation reset later through the dismiss
     * callback. When closed, the flag is set before animatePostButton so the icon turns from 0 to
     * 45 degrees.
     */
    private fun togglePostPanel() {
        if (isPostPanelExpanded) {
            postPanel?.dismiss()
        } else {
            isPostPanelExpanded = true
            animatePostButton()
            postPanel?.show(mContentPost, getCurrentTabName())
        }
    }

    /**
     * The guard keeps a second dismiss callback from rotating the icon back twice.
     */
    private fun hidePostPanel() {
        if (isPostPanelExpanded) {
            isPostPanelExpanded = false
            animatePostButton()
        }
    }

    /**
     * Returns null while the activity is not valid; otherwise the popup's dismiss listener is tied
     * to hidePostPanel, and this fragment is passed to the popup.
     */
    private fun createPostPanel(): TrendPostPopup? {
        if (!ActivityUtils.isActivityValid(activity)) {
            return null
        }
        return TrendPostPopup(activity as Activity, object : TrendPostPopup.OnDismissListener {
            override fun onDismissed() {
                hidePostPanel()
            }
        }, sourceName, this)
    }

    /**
     * A launch intent with action "publish_record" asks the pager for page 0.
     */
    private fun handleLaunchIntent() {
        val activity = activity ?: return
        val intent = activity.intent
        if (intent != null && "publish_record" == intent.action) {
            mViewPager.setCurrentItem(0)
        }
    }

    /**
     * With an adapter the pager moves at once. Without one, the index is kept in deferredTabIndex
     * for getInitTabPosition, and any exception is only logged as a warning.
     */
    override fun setTabIndex(index: Int, smoothScroll: Boolean) {
        try {
            if (tabAdapter != null) {
                mViewPager.setCurrentItem(index, smoothScroll)
            } else {
                deferredTabIndex = index
            }
        } catch (e: Exception) {
            LogUtils.warn(e.toString())
        }
    }

    /**
     * With an adapter, this moves to the type's position, and for type 4 posts BillboardScrollTask
     * so the sub-tab is chosen after the pager has handled the move. Without an adapter, only the
     * type is stored; index and smoothScroll are dropped.
     */
    override fun selectTab(type: Int, index: Int, smoothScroll: Boolean) {
        if (tabAdapter != null) {
            val adapter = tabAdapter ?: return
            setTabIndex(adapter.positionForType(type), smoothScroll)
            when (type) {
                4 -> {//榜单
                    mViewPager.post(BillboardScrollTask(adapter, type, index))
                }
                else -> {
                }
            }
        } else {
            deferredTabId = type
        }
    }

    /**
     * The start tab is always selected with smooth scrolling.
     */
    private fun selectInitTab(initTabPosition: Int) {
        setTabIndex(initTabPosition, true)
    }


    override fun onResume() {
        super.onResume()
        clampTabPosition()
        (tabAdapter?.getCachedFragment(currentTabPosition) as? LoadingView2)?.showLoading()
    }

    /**
     * When the fragment is hidden, onHiddenChanged has already hidden the page's loading, so it is
     * skipped here.
     */
    override fun onPause() {
        clampTabPosition()
        if (!isHidden) {
            (tabAdapter?.getCachedFragment(currentTabPosition) as? LoadingView2)?.hideLoading()
        }
        super.onPause()
    }

    /**
     * Shows or hides the current page's loading to match the new hidden state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        clampTabPosition()
        if (!hidden) {
            (tabAdapter?.getCachedFragment(currentTabPosition) as? LoadingView2)?.showLoading()
        } else {
            (tabAdapter?.getCachedFragment(currentTabPosition) as? LoadingView2)?.hideLoading()
        }
    }

    /**
     * Keeps the index in range. Example: with 3 pages, 5 becomes 2 and -1 becomes 0. With an
     * adapter of 0 pages it becomes -1, and with no adapter it stays unchanged.
     */
    private fun clampTabPosition() {
        tabAdapter?.let { adapter ->
            if (currentTabPosition >= adapter.count) {
                currentTabPosition = adapter.count - 1
            } else if (currentTabPosition < 0) {
                currentTabPosition = 0
            }
        }
    }

    /**
     * Delegates to the current cached child page. Returns "" when the fragment is not added, and
     * null when there is no adapter or no cached page.
     */
    override fun getPageName(): String? {
        return if (isAdded) {
            (tabAdapter?.getCachedFragment(currentTabPosition) as com.lorrenia.framework.base.BaseFragment2?)?.getPageName()
        } else ""
    }

    /**
     * Logs the page close with the current tab name and the page reported by StateManager.
     */
    override fun onDestroyView() {
        lastTabSwitchTime = System.currentTimeMillis()
        TrendEventLogger.logPageClose(lastTabSwitchTime, getCurrentTabName(), StateManager.getInstance().getCurrentPage())
        lastTabSwitchTime = System.currentTimeMillis()
        super.onDestroyView()

    }

    /**
     * Saves the current tab's name for later sessions, or "" when there is no adapter.
     */
    override fun onStop() {
        val lastSessionStayLevelTwoTab = tabAdapter?.getTabName(currentTabPosition)
        UserStore.lastSessionStayLevelTwoTab = lastSessionStayLevelTwoTab ?: ""
        AppLog.debug("UserStore.lastSessionStayLevelTwoTab:" + UserStore.lastSessionStayLevelTwoTab + " has been saved!!!")
        super.onStop()
    }

    /**
     * Returns the current page's name when it is a TrendTabBaseFragment; otherwise "top".
     */
    private fun getCurrentTabName(): String {
        clampTabPosition()
        val type = (tabAdapter?.getCachedFragment(currentTabPosition) as? TrendTabBaseFragment)?.getPageName()
        return type ?: "top"
    }

    /**
     * Each subscription is registered through addDisposable and delivers on the main thread; two
     * of them use CacheManager.get instead of observe.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(UnReadManager.MessageCount::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (isAdded) {
                        // A positive count with getCurrentCount() false takes the f branch on tab
                        // 0 with the base color; any other combination calls e(0). Nothing happens
                        // while the fragment is not added.
                        if (event.count > 0 && !UnReadManager.getCurrentCount()) {
                            tabLayout?.f(0, 0, ResourceUtils.getColor2(R.color.common_base_color))
                        } else {
                            tabLayout?.e(0)
                        }
                    }
                })

        addDisposable(CacheManager.getInstance().observe(ItemWrapper::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshTabTitle()
                    RecommendNotificationService.startNotificationService(activity)
                })
        // Only row 0 acts, and only when the current page implements TrendContract.View2.
        addDisposable(CacheManager.getInstance().observe(RowIndex::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event.row == 0) {
                        (tabAdapter?.getCachedFragment(currentTabPosition) as? TrendContract.View2)?.scrollToTop()
                    }
                })
        addDisposable(CacheManager.getInstance().observe(TabTitleRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    refreshTabTitle()
                })
        addDisposable(CacheManager.getInstance().get(PlayerFlag::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateExploreBarVisibility()
                })
        addDisposable(CacheManager.getInstance().observe(FlagState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateLoginView()
                })

        addDisposable(CacheManager.getInstance().observe(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { requestRefresh() })

        // The placeholder is removed afterwards even when no activity was present to show the
        // dialog.
        addDisposable(CacheManager.getInstance().get(RecordPlaceholder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    activity?.supportFragmentManager?.let {
                        FirstPostTaskDialog.show(it)
                        UserStore.hasShownFirstPostTask = true
                    }
                    CacheManager.getInstance().remove(RecordPlaceholder::class.java)
                })
    }

    /**
     * Sets the type-4 tab's text to the adapter's defaultTitle; nothing happens without an adapter
     * or title.
     */
    private fun refreshTabTitle() {
        val index = tabAdapter?.indexForType(4)
        val title = tabAdapter?.defaultTitle
        if (index != null && title != null) {
            tabLayout?.d(index)?.text = title
        }
    }


    private fun requestRefresh() {
        presenter.loadTrendTabs()
    }

    /**
     * An empty or null list uses local channels only when the adapter has none yet. A non-empty
     * list replaces the channels only when their content differs, and always reselects the start
     * tab. Because setupTabAdapter creates the adapter just once, later lists only swap
     * tabChannels.
     */
    override fun showTabList(tabs: List<TabItemBase>?) {
        val emptyList = CollectionUtils.isNullOrEmpty(tabs)
        if (emptyList) {
            val tabList: List<TabItemBase?>? = tabAdapter?.tabChannels
            if (CollectionUtils.isNullOrEmpty(tabList)) {
                val cacheTabs = TrendTabPagerAdapter.createTabChannels()
                val initTabPosition = getInitTabPosition(cacheTabs)
                setupTabAdapter(initTabPosition)
                tabAdapter?.tabChannels = cacheTabs
                tabLayout?.f()
                // as with the server's list: the adapter shows its first page only at the initial position
                selectInitTab(initTabPosition)
            }
        } else {
            val initTabPosition = getInitTabPosition(tabs!!)
            val test: Boolean = CollectionUtils.hasSameContent(tabs, tabAdapter?.tabChannels)
            if (!test) {
                setupTabAdapter(initTabPosition)
                tabAdapter?.tabChannels = tabs
                tabLayout?.f()
                // In right-to-left layouts the pager first jumps to 0 without animation, before
                // the smooth move to the start tab.
                if (ResourceUtils.isLayoutRtl()) {
                    setTabIndex(0, false)
                }
            }
            selectInitTab(initTabPosition)
        }

    }

    /**
     * Priority is the parked type (resolved to a position), then the parked raw index, then
     * resolveFirstTabPosition, then UserStore.trendDefaultTabId. Neither parked field is cleared
     * here, so they keep winning on later list updates.
     */
    private fun getInitTabPosition(tabs: List<TabItemBase>): Int {
        val firstPostTabId = deferredTabId
        if (firstPostTabId != null) {
            AppLog.debug("getInitTabPosition===>deferredTabId:$deferredTabId")
            return TrendTabPagerAdapter.findPosition(tabs, firstPostTabId)
        }
        val firstTabIndex = deferredTabIndex
        if (firstTabIndex != null) {
            return firstTabIndex
        }
        val position = resolveFirstTabPosition(tabs)
        if (position != null) {
            AppLog.debug("getInitTabPosition===>firstStartTabPosition:$position")
            return position
        }
        AppLog.debug("getInitTabPosition===>UserStore.trendDefaultTabId:" + UserStore + ".trendDefaultTabId")
        return TrendTabPagerAdapter.findPosition(tabs, UserStore.trendDefaultTabId)
    }


    /**
     * A stored start id of -1 means none. Otherwise it is reset to -1, so it applies to a single
     * tab list.
     */
    private fun resolveFirstTabPosition(tabs: List<TabItemBase>): Int? {
        val startTabPosition: Int = AppPreferences2.getAdFirstStartMomentTabId2()
        if (startTabPosition != -1) {
            AppPreferences2.setAdFirstStartMomentTabId(-1)
            return TrendTabPagerAdapter.findPosition(tabs, startTabPosition)
        }
        val testValue = ABTestManager
                .getTestValue(ResourceUtils.getString(R.string.test_id_main_tab_jump))
        var defaultTab: String? = testValue
        AppLog.debug("ABTestManager return name:$defaultTab")
        // The A/B value wins; an empty or null value falls back to the stored default name.
        // "lastsession_tab" is resolved to a name through TabUtils.
        if (defaultTab.isNullOrEmpty()) {
            defaultTab = UserStore.defaultTabName
            AppLog.debug("UserStore return name:$defaultTab")
        }
        if (defaultTab == "lastsession_tab") {
            defaultTab = TabUtils.getUserKey()
            AppLog.debug("TabUtils return name(last_session):$defaultTab")
        }
        if (defaultTab != null) {
            // Null names become "" so the name list keeps the same indices as tabs.
            val tabNames = tabs.map { it.name ?: "" }
            AppLog.debug("mPagerAdapter?.getTabNameList():${Gsons.getInstance().toJson(tabNames)}")
            val defaultPosition = TabUtils.findTabIndex(defaultTab, tabNames)
            AppLog.debug("defaultPosition:$defaultPosition")
            // A negative index from findTabIndex means no match, and null is returned so the
            // caller falls back to the stored default id.
            if (defaultPosition >= 0) {
                return defaultPosition
            }
        }
        return null
    }

    /**
     * Only the first call creates the adapter; later calls ignore initTabPosition.
     */
    private fun setupTabAdapter(initTabPosition: Int) {
        if (tabAdapter == null) {
            tabAdapter = TrendTabPagerAdapter(childFragmentManager, initTabPosition)
            mViewPager.adapter = tabAdapter
            tabLayout?.setViewPager(mViewPager)
            mViewPager.offscreenPageLimit = offscreenPageLimit
        }
    }

    /**
     * Looks up the page for the type when it runs; only a TrendBillboardFragment gets the sub-tab
     * index, and any other page is left alone.
     */
    private class BillboardScrollTask internal constructor(private val mAdapter: TrendTabPagerAdapter, private val type: Int, private val index: Int) : Runnable {

        override fun run() {
            val fragment = mAdapter.getCachedFragment(mAdapter.positionForType(type))
            if (fragment is TrendBillboardFragment) {
                fragment.selectTab(index)
            }
        }

    }


    /**
     * True only when the current cached page is a TrendTabBaseFragment whose
     * getTweetMusicVideoImpl() returns true.
     */
    val isCurrentTabReady: Boolean
        get() {
            val tab = tabAdapter?.getCachedFragment(currentTabPosition)
            return tab is TrendTabBaseFragment && tab.getTweetMusicVideoImpl()
        }


    /**
     * The tag is cleared first, so any list not matched below leaves the click on the
     * login-and-popup path. Example: [default, app-jumping] shows the video icon and tags the
     * default model; a single app-jumping model shows the live icon.
     */
    override fun showEntranceItems(modelList: List<CreateEntranceModel2>) {
        postPanel?.setModels(modelList)
        mContentPost.tag = null
        if (modelList.size == 1 && modelList[0].jumpsToApp()) {
            mContentPost.setImageResource(R.drawable.icon_post_live)
            mContentPost.tag = modelList.getOrNull(0)
        } else {
            if (modelList.size == 2 && hasDefaultPostModel(modelList) && hasLivePostModel(modelList)
                    || modelList.size == 1 && hasDefaultPostModel(modelList)) {
                val defaultPostModel = findDefaultPostModel(modelList)
                mContentPost.setImageResource(R.drawable.icon_post_video)
                mContentPost.tag = defaultPostModel
                if (userVisibleHint) {
                    refreshPostLabel()
                }
            }
        }
    }


    /**
     * Runs when the threshold since the last props load has passed, the presenter is not loading
     * and the tag is a default model; a null or non-model tag counts as not default.
     */
    private fun refreshPostLabel() {
        // 6小时
        if (System.currentTimeMillis() - AppPreferences2.getLastPropsLoadTime2() > 21600000L && !presenter.isLoading()) {
            val tag = mContentPost.tag as? CreateEntranceModel2
            if (tag?.default ?: false) {
                presenter.checkNewEntrances()
            }
        }
    }

    private fun hasDefaultPostModel(modelList: List<CreateEntranceModel2>?): Boolean {
        return findDefaultPostModel(modelList) != null
    }

    /**
     * Returns the first model whose default is true, or null for a null or empty list;
     * findLivePostModel does the same for app-jumping models.
     */
    private fun findDefaultPostModel(modelList: List<CreateEntranceModel2>?): CreateEntranceModel2? {
        modelList?.let {
            for (model in it) {
                if (model.default == true) {
                    return model
                }
            }
        }
        return null
    }


    private fun hasLivePostModel(modelList: List<CreateEntranceModel2>?): Boolean {
        return findLivePostModel(modelList) != null
    }

    private fun findLivePostModel(modelList: List<CreateEntranceModel2>?): CreateEntranceModel2? {
        modelList?.let {
            for (model in it) {
                if (model.jumpsToApp()) {
                    return model
                }
            }
        }
        return null
    }


    /**
     * Open goes from 0 to 45 degrees and closed from 45 to 0, over 100 ms; fillAfter keeps the
     * final angle after the animation ends.
     */
    private fun animatePostButton() {
        val fromDegree = if (isPostPanelExpanded) 0f else 45f
        val toDegree = if (isPostPanelExpanded) 45.0F else 0.0F
        val anim = RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 100L
        anim.interpolator = LinearInterpolator()
        anim.fillAfter = true
        mContentPost.startAnimation(anim)
    }


    private fun logVisit() {
        EventLogger.getInstance().logPageEvent(getCurrentTabName(), "visit", null, null, null)
    }


    /**
     * Nothing happens unless login succeeds. Capture links clear CaptureStore and post a
     * DuetEntranceInfo before the URL is opened.
     */
    override fun onEntranceClick(model: CreateEntranceModel2) {
        addDisposable(RxLoginHelper(activity).requestLogin(false).subscribe { success ->
            if (success) {
                model?.apply {
                    reportPostClick(this, "moment")
                    if (this.jumpUrl?.contains("publish/capture") == true) {
                        CaptureStore.clearCapture()
                        DuetEntranceInfo.post("moment")
                    }
                    DeepLinkHandler.openUrlIfNetworkAvailable(this@TrendMainFragment.context, this.jumpUrl)
                }
            }
        })
    }

    /**
     * Ids not listed map to "", which is logged both as the action and as the "type" entry.
     */
    private fun reportPostClick(entranceModel: CreateEntranceModel2, position: String) {
        val action = when (entranceModel.id) {
            70L -> "sing"
            90L -> "create_album"
            110L -> "video"
            100L -> "create_text"
            111L -> "jam"
            else -> ""
        }
        EventLogger.getInstance().logClick(position, action, null, CollectionUtils2.newMapOf<Any>("type", action))
    }


    /**
     * A null model changes nothing. The tag is set before loading so the click handler can read it
     * even if the icon fails. A ready icon toggles the helper, and a 6-second timer toggles it
     * again, with timer errors ignored.
     */
    override fun showPropsEntrance(model: PropsDbModel?) {
        if (model != null) {
            ivContentPostProps.tag = model
            GlideSdk.with(ivContentPostProps).load(model.iconUrl)
                    .into(object : CustomViewTarget<ImageView, Drawable>(ivContentPostProps) {

                        override fun onResourceCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            ivContentPostProps.setImageDrawable(resource)
                            propAnimHelper.toggle()
                            addDisposable(Observable.timer(6L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                                propAnimHelper.toggle()
                            }, ThrowableIgnoreConsumer))
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                    })
        }
    }
}
