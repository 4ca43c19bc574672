/*
 * Hosts a tabbed pager of child pages named solo, live and multiguest, plus a play status bar, and
 * keeps the tab strip, the pager and the tab-name list in step. onViewCreated sets up the views,
 * subscribes to CacheManager events and then fills tabNames. Later events can switch pages through
 * selectPage, rebuild the tabs through refreshTabs when the stored tab status differs from the
 * adapter's, or show a tip on a view tagged room_card. The listeners and event handlers share
 * tabNames, currentTab, roomCardPending and pendingRefresh, and every handler runs on the main
 * thread. When the stored tab status is 12, the live tab is left out and later indices shift down
 * by one.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorrenia.common.event.Placeholder
import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.live.LiveInitializer
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.TabPagerAdapter
import com.lorrenia.quasato.event.CodeItem
import com.lorrenia.quasato.event.ItemWrapper
import com.lorrenia.quasato.event.PlayStatusBarClickEvent
import com.lorrenia.quasato.event.ShowRoomCardTipEvent
import com.lorrenia.quasato.growth.purse.guide.PartyRewardGuide
import com.lorrenia.quasato.live.provider.LiveFragmentFactoryImpl
import com.lorrenia.quasato.live.fragment.factory.LiveFragmentFactory
import com.lorrenia.quasato.online.badge.AvatarResourceManager
import com.lorrenia.quasato.online.badge.EmptyHolder
import com.lorrenia.quasato.online.model.PlayOptions
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager
import com.lorrenia.quasato.player.event.PlayerFlag
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.view.ExplorePlayStatusBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

/**
 * Implements View.OnClickListener only for the play status bar; onClick ignores any other view id.
 */
class EntertainmentFragment : BaseFragment2(), View.OnClickListener {

    private val logTag = "EntertainmentFragment"

    private val mTabLayout: SlidingTabLayout by ViewFinder.findView(this, R.id.entertainment_tab_layout)
    private val mViewPager: ViewPager by ViewFinder.findView(this, R.id.entertainment_view_pager)
    private val mPlayStatusBar: ExplorePlayStatusBar by ViewFinder.findView(this, R.id.play_status_bar)
    private var pagerAdapter: TabPagerAdapter? = null
    private val mFragmentLiveRepository: LiveFragmentFactory by lazy { LiveFragmentFactoryImpl() }
    /**
     * Set from AppPreferences2.isNeedShowPartyHistoryGuide at the end of onViewCreated. It is
     * cleared the first time tab 0 is selected, which is also when a single EmptyHolder is
     * emitted.
     */
    private var pendingRefresh: Boolean = false
    /**
     * Becomes true on ShowRoomCardTipEvent and stays true until highlightRoomCard finds the
     * room_card view, so a later Placeholder event can retry the tip.
     */
    var roomCardPending = false // 待在房间卡片上展示提示
    /**
     * Logical tab index, mirrored for right-to-left layouts in onPageSelected; it starts at 1.
     */
    private var currentTab = 1 //当前item index
    /**
     * Tab names indexed by tab position, read by onTabSelect for event logging and rebuilt by
     * populateTabNames.
     */
    private val tabNames = mutableListOf<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_entertainment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        setupViews()
        registerEvents()
        // tabNames is filled only after setupViews, and until then onTabSelect returns early
        // because of its size check.
        populateTabNames()
        LiveInitializer.init()
        pendingRefresh = AppPreferences2.isNeedShowPartyHistoryGuide
    }

    private fun populateTabNames() {
        tabNames.apply {
            clear()
            add("solo")
            // A tab status of 12 gives two names instead of three, which matches the index shift
            // done in selectPage.
            if (AppPreferences2.getTabStatus2() != 12) {
                add("live")
            }
            add("multiguest")
        }
    }

    /**
     * The gateway is requested on every primary change. Tabs are rebuilt only when this page stops
     * being primary, and the status bar visibility is rechecked in both cases.
     */
    override fun onPrimaryChanged(primary: Boolean) {
        LogUtils.warn(logTag, "onPrimary:$primary")
        GlobalGatewayManager.requestGateway()
        if (!primary) {
            refreshTabs()
        }
        updatePlayStatusBar()
    }

    private fun updatePlayStatusBar() {
        // The bar is hidden while the floating view shows, so the two never appear together.
        if (FloatViewManager.isShowing) {
            mPlayStatusBar.visibility = View.GONE
        } else {
            mPlayStatusBar.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_status_bar -> {
                // While playing, the click is broadcast as PlayStatusBarClickEvent for other
                // subscribers; otherwise PlayManagerActivity is opened.
                if (QuasaToPlayerController.getInstance().isPlaying) {
                    CacheManager.getInstance().emit(PlayStatusBarClickEvent())
                } else {
                    PlayManagerActivity.launch(activity)
                }
            }
        }
    }


    private fun setupViews() {
        mPlayStatusBar.setOnClickListener(this)
        mPlayStatusBar.setShowExplore(QuasaToPlayerController.getInstance().isPlaying)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // In right-to-left layouts the position is mirrored: with 3 pages, position 0
                // gives currentTab 2.
                currentTab = if (ResourceUtils.isLayoutRtl()) {
                    (pagerAdapter?.count ?: 4) - 1 - position
                } else {
                    position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        pagerAdapter = TabPagerAdapter(childFragmentManager, 0)
        // Sets the offscreen limit to the page count, so neighbouring pages are kept rather than
        // rebuilt while swiping.
        mViewPager.offscreenPageLimit = pagerAdapter?.count ?: 3
        mViewPager.adapter = pagerAdapter
        mTabLayout.setViewPager(mViewPager)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(pos: Int) {
                // Skips positions that have no name yet, for example before populateTabNames has
                // run.
                if (pos >= tabNames.size) {
                    return
                }
                trackLiveModule(tabNames[pos])
                // The EmptyHolder is emitted at most once, on the first selection of tab 0 while
                // the guide flag is set.
                if (pendingRefresh && pos == 0) {
                    pendingRefresh = false
                    CacheManager.getInstance().emit(EmptyHolder())
                }
            }

            override fun onTabReselect(pos: Int) {
              }
        })
        pagerAdapter?.let {
            // Jumps without animation to the position the adapter gives for the stored default
            // tab.
            mViewPager.setCurrentItem(it.indexOfTab(AppPreferences2.getPartyDefaultTab2()), false)
        }
    }

    /**
     * Delegates to the visible child page. Returns null when this fragment is not added or when
     * that page is not a BaseFragment2.
     */
    override fun getCurrentPageName(): String? {
        if (isAdded) {
            val fragment = pagerAdapter?.getItem(mViewPager.currentItem)
            return if (fragment is BaseFragment2) {
                return fragment.getCurrentPageName()
            } else {
                null
            }
        } else {
            return null
        }
    }

    /**
     * Each subscription is passed to addDisposable and handled on the main thread, where the
     * handlers can touch views.
     */
    private fun registerEvents() {
        addDisposable(CacheManager.getInstance().get(CodeItem::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<CodeItem> {
                override fun accept(event: CodeItem) {
                    // Switches page without smooth scrolling; event.code uses the full numbering,
                    // with live at 1, which selectPage adjusts.
                    selectPage(event.code, false)
                }
            })
        )
        addDisposable(CacheManager.getInstance().get(ShowRoomCardTipEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ShowRoomCardTipEvent> {
                override fun accept(event: ShowRoomCardTipEvent) {
                    // Removes the stored event, then marks the tip pending; if the room_card view
                    // does not exist yet, the flag waits for a later Placeholder event.
                    CacheManager.getInstance().remove(ShowRoomCardTipEvent::class.java)
                    roomCardPending = true
                    highlightRoomCard()
                }
            }))
        addDisposable(CacheManager.getInstance().observe(Placeholder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Placeholder> {
                override fun accept(event: Placeholder) {
                    highlightRoomCard()
                }
            }))
        addDisposable(CacheManager.getInstance().observe(PlayOptions::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<PlayOptions> {
                override fun accept(event: PlayOptions) {
                    // priority is the target tab and enabled is passed on as the smooth-scroll
                    // flag.
                    selectPage(event.priority, event.enabled)
                }
            })
        )
        addDisposable(CacheManager.getInstance().observe(ItemWrapper::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ItemWrapper> {
                override fun accept(t: ItemWrapper) {
                    LogUtils.warn(logTag, "on ContentConfigChangeEvent")
                    // Asks for a tab rebuild, which does nothing when the stored tab status still
                    // matches the adapter's screenType.
                    refreshTabs()
                }
            })
        )
        addDisposable(CacheManager.getInstance().get(PlayerFlag::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<PlayerFlag> {
                override fun accept(t: PlayerFlag) {
                    // Rechecks the bar visibility whenever a PlayerFlag arrives.
                    updatePlayStatusBar()
                }
            }))
    }

    /**
     * Shows the tip on the first pager descendant tagged room_card. The flag is cleared only when
     * that view is found, so a missing view leaves the tip pending.
     */
    private fun highlightRoomCard() {
        if (!roomCardPending) return
        val tagView = mViewPager.findViewWithTag<View>("room_card")
        if (tagView != null) {
            PartyRewardGuide.showPartyTip(tagView)
            roomCardPending = false
        }
    }

    /**
     * Rebuilds only when the adapter's screenType differs from the stored tab status. The names
     * come first, then adapter.refresh, then the tab strip is rebound to the pager so it picks up
     * the changed pages.
     */
    private fun refreshTabs() {
        pagerAdapter?.let { adapter ->
            LogUtils.warn(logTag, "adapter.tabStatus:${adapter.screenType} -- CommonStore.tabStatus:${AppPreferences2.getTabStatus2()}")
            if (adapter.screenType != AppPreferences2.getTabStatus2()) {
                populateTabNames()
                adapter.refresh()
                mTabLayout.setViewPager(mViewPager)
            }
        }
    }

    /**
     * index uses the numbering with live at 1. With tab status 12, index 1 is ignored and index 2
     * becomes 1, and any result outside the adapter's range is dropped. fire is the smoothScroll
     * argument of setCurrentItem.
     */
    private fun selectPage(index: Int, fire: Boolean) {
        pagerAdapter?.let { adapter ->
            var newIndex = index
            // tab状态为12时不展示live页，之后的下标前移一位
            val liveTabHidden = AppPreferences2.getTabStatus2() == 12
            if (!liveTabHidden || newIndex != 1) {
                if (liveTabHidden && newIndex > 1) {
                    newIndex -= 1
                }
                if (newIndex in 0 until adapter.count) {
                    mViewPager.setCurrentItem(newIndex, fire)
                }
            }

        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Returns early when there is no adapter; otherwise it forwards the hidden state to each
        // cached child fragment that is still referenced.
        val currentAdapter = pagerAdapter ?: return
        val fragmentCache = currentAdapter.getFragmentCache()
        val count = currentAdapter.count
        if (count < 0) {
            return
        } else {
            for (i in 0..count) {
                (fragmentCache.get(i) as WeakReference<Fragment>?)?.get()?.onHiddenChanged(hidden)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Resets AvatarResourceManager before the base class teardown runs.
        AvatarResourceManager.reset()
        super.onDestroy()
    }

    private fun trackLiveModule(moduleName: String) {
        // Logs the tab name together with live_module and this page's name.
        EventLogger.getInstance().logEvent(moduleName, "live_module", pageName, null)
    }

    /**
     * Returns the raw pager position, which, unlike currentTab, is not mirrored for right-to-left
     * layouts.
     */
    fun getCurrentTabIndex(): Int {
        return mViewPager.currentItem
    }
}
