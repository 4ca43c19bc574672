/*
 * Shows a library screen built from one list of typed sections that is loaded from cache or
 * network. loadData converts the response and hands each section to its own view: banners go to a
 * banner carousel, labels to a two-row grid, artist sections and song category rows to horizontal
 * lists, container links to post tabs, and tabs to a ViewPager. The callback's onFinish then shows
 * or hides each block from flags that onSuccess set. Events read from CacheManager in onCreate
 * store the requested tab key or index, which are applied the next time a changed tab list
 * arrives, and they also trigger reloads. loadData needs the adapters that onViewCreated creates.
 * dataList holds the last successful response and decides whether an error replaces the content or
 * the old content stays.
 */
package com.lorrenia.quasato.sing

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.lorrenia.common.event.BooleanHolder
import com.lorrenia.common.event.NullableBooleanHolder
import com.lorrenia.common.view.EmptyView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.ShowSingTipEvent
import com.lorrenia.quasato.event.SingTipRetryEvent
import com.lorrenia.quasato.event.TabKeyHolder
import com.lorrenia.quasato.event.ValueItem
import com.lorrenia.quasato.fragment.MainFragment
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.general.entity.LabelList
import com.lorrenia.quasato.general.entity.LabelRowList
import com.lorrenia.quasato.general.entity.LabelSectionList
import com.lorrenia.quasato.general.language.ContentLanguageMarker
import com.lorrenia.quasato.general.view.AppBarStateListener
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.growth.purse.guide.SingRewardGuide
import com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem
import com.lorrenia.quasato.sing.adapter.ArtistLabelItem
import com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter
import com.lorrenia.quasato.sing.adapter.SingLabelDelegate
import com.lorrenia.quasato.sing.artist.LabelClickAdapter
import com.lorrenia.quasato.sing.artist.LabelSelectAdapter
import com.lorrenia.quasato.sing.artist.LabelTapAdapter
import com.lorrenia.quasato.sing.bean.LibraryBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.collection.ContainerList
import com.lorrenia.quasato.sing.collection.PostTabList
import com.lorrenia.quasato.sing.collection.SingLink
import com.lorrenia.quasato.sing.container.LibraryBeanConverter
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity
import com.lorrenia.quasato.sing.entity.TabEntity
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.state.UserGuideStateManager
import com.lorrenia.quasato.user.state.UserStateConstants
import com.lorrenia.quasato.user.state.UserStateDefaults
import com.lorrenia.quasato.view.SingFloatView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registers itself as the listener for clicks, pager pages, banners and the three label adapters,
 * so every user action on this screen comes back to one of the overrides below.
 */
class SingFragment : BaseFragment(), View.OnClickListener, ViewPager.OnPageChangeListener, LogRecordSource, BannerView.BannerViewListener, LabelClickAdapter.OnLabelClickListener, LabelSelectAdapter.OnLabelSelectListener, LabelTapAdapter.OnLabelTapListener {

    private val mLytEmpty by find<EmptyView>(R.id.lyt_empty)
    private val mLytContent by find<View>(R.id.lyt_content)
    private val mAppbarLayout by find<AppBarLayout>(R.id.abl_fragment_sing_new)
    private val mLytContest by find<View>(R.id.lyt_contest)
    private val mBnrContest: BannerView by find(R.id.bnr_contest)
    private val mFlBanner: FrameLayout by find(R.id.fl_banner)
    private val mRccLabel by find<RecyclerView>(R.id.rcc_label)
    private val mDividerView: View by find(R.id.v_divider)
    private val mArtistsLayout: LinearLayout by find(R.id.llyt_sing_artist_label_layout)
    private val mRccArtistLabel: RecyclerView by find(R.id.rv_artist_label)
    private val mCategoriesLayout: LinearLayout by find(R.id.llyt_sing_categories_label_layout)
    private val mRccCategoriesLabel: RecyclerView by find(R.id.rv_song_categories)
    private val mLabelDividerView: View by find(R.id.v_label_divider)
    private val singFloatView by find<SingFloatView>(R.id.sing_float_view)
    private val mPostTab by find<RecyclerView>(R.id.post_tab)
    private val mVpgPager by find<ViewPager>(R.id.vpg_pager)
    private val mVtbPager: SlidingTabLayout by find(R.id.vtb_pager)

    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService
    private lateinit var mLabelAdapter: LabelSelectAdapter
    private lateinit var mArtistAdapter: LabelTapAdapter
    private lateinit var mSongCategoriesAdapter: LabelClickAdapter
    private lateinit var mPagerAdapter: SingTabPagerAdapter
    private lateinit var mPostTabAdapter: PostTabList

    private var selectedTabKey: String? = null
    private var selectedTabIndex: Int? = null
    /**
     * Banner ids already logged as shown. The list is never cleared, so each banner is logged at
     * most once for this fragment instance, even across reloads.
     */
    private val shownBannerIds = ArrayList<Any>()
    /**
     * Start of the current tab visit. It is passed to buildVisitParams when a page is selected and
     * is then reset, so each tab's visit starts at the moment the previous one was reported.
     */
    private var lastReportTime = 0L
    /**
     * Once this is non-null, loadData stops reading the float config again.
     */
    private var floatData: SingFloatConfigEntity? = null
    /**
     * Starts at 1, the state in which onHiddenChanged resumes banner auto-scroll.
     */
    private var appBarState = 1
    private var contestPending = false
    var isContestPending: Boolean
        get() = contestPending
        set(value) {
            contestPending = value
        }

    /**
     * Set when the sing tip could not be shown. The SingTipRetryEvent handler checks it, so only
     * the first retry after a failure shows the tip.
     */
    private var loginPending = false
    var isLoginPending: Boolean
        get() = loginPending
        set(value) {
            loginPending = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the first onPageSelected log a visit start even if no page was selected earlier.
        lastReportTime = System.currentTimeMillis()
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // A content language change reloads the whole screen.
        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker::class.java).subscribe {
            loadData()
        })
        // The index and key stored here are only read while a new tab list is applied. Setting
        // them alone does not move the pager.
        addDisposable(CacheManager.getInstance().get(ValueItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            selectedTabIndex = it.value
        })
        addDisposable(CacheManager.getInstance().observe(TabKeyHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            selectedTabKey = it.tabKey
        })
        addDisposable(
            CacheManager.getInstance().observe(NullableBooleanHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The holder's value is passed through, but recordSessionStartAt writes the
                // current time whatever the value is.
                recordSessionStartAt(it.value)
            }
        )
        addDisposable(
            CacheManager.getInstance().observe(BooleanHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                handleLoginStateChange(it.enabled)
            }
        )
        addDisposable(
            CacheManager.getInstance().get(ShowSingTipEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Removes the stored event before handling it, so this handler acts on it once.
                CacheManager.getInstance().remove(ShowSingTipEvent::class.java)
                // showSingTip returns false when the tip was not shown. Only in that case does the
                // fragment wait for a retry event.
                if (!SingRewardGuide.showSingTip(activity)) {
                    isLoginPending = true
                    // The variable is declared before the subscription so the lambda can dispose
                    // of its own subscription after the first retry it handles.
                    var subscription: Disposable? = null
                    subscription = CacheManager.getInstance().observe(SingTipRetryEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (isLoginPending) {
                            isLoginPending = false
                            subscription?.dispose()
                            SingRewardGuide.showSingTip(activity)
                        }
                    }
                    // Also registered with the fragment, so the retry subscription is disposed
                    // with the fragment if no retry event ever arrives.
                    addDisposable(
                        subscription
                    )
                }
            }
        )
    }

    private fun recordSessionStartAt(forceSet: Boolean?) {
        AppPreferences2.setLastShowDailyTaskTipTime(
            System.currentTimeMillis()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fl_search).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_my_songs).setOnClickListener(this)
        // Keeps the banner carousel scrolling only in state 1 and stops it in state 2. The last
        // state is saved so onHiddenChanged can decide whether to resume scrolling.
        mAppbarLayout.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: Int) {
                AppLog.info("onStateChanged $state")
                appBarState = state
                when (appBarState) {
                    1 -> mBnrContest.resumeAutoScroll()
                    2 -> mBnrContest.stopAutoScroll()
                }
            }
        })

        mBnrContest.listener = this
        mBnrContest.setScaleType(ImageView.ScaleType.CENTER_CROP)
        mLabelAdapter = LabelSelectAdapter(this)
        mRccLabel.adapter = mLabelAdapter
        // The horizontal grid has two rows. With LabelSpanSizeLookup, items 0 and 1 each fill a
        // whole column, while items 2 and 3 share the next column, one above the other.
        val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        mRccLabel.layoutManager = gridLayoutManager
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup())
        mRccLabel.addItemDecoration(
            ItemOffsetDecoration()
        )
        mArtistAdapter = LabelTapAdapter(this)
        mRccArtistLabel.adapter = mArtistAdapter
        mRccArtistLabel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<View>(R.id.cv_sing_artist_label_tag).setOnClickListener(this)

        mSongCategoriesAdapter = LabelClickAdapter(this)
        mRccCategoriesLabel.adapter = mSongCategoriesAdapter
        mRccCategoriesLabel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<View>(R.id.cv_sing_categories_label_tag).setOnClickListener(this)
        mPagerAdapter = SingTabPagerAdapter(childFragmentManager)
        mVpgPager.adapter = mPagerAdapter
        // Keeps three pages on each side of the current tab alive, so switching between nearby
        // tabs does not recreate their fragments.
        mVpgPager.offscreenPageLimit = 3
        mVpgPager.addOnPageChangeListener(this)
        // Binds the tab strip to the pager. Later tab changes also need
        // mVtbPager.notifyDataSetChanged, as in loadData.
        mVtbPager.setViewPager(mVpgPager)
        addDisposable(
            CacheManager.getInstance().observe(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                loadData()
            }
        )
    }

    private fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return LabelSpanSizeLookup()
    }

    override fun onUserVisibilityChanged(primary: Boolean) {
        LogUtils.warn("SingFragment", "onPrimary:$primary")
        // Each time the fragment becomes primary, it reloads and logs a page view. Becoming
        // non-primary does nothing here.
        if (primary) {
            loadData()
            reportPageView()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.warn("SingFragment", "onHiddenChanged:$hidden")
        if (hidden.not()) {
            // Resumes the carousel only if the app bar was last in state 1. Otherwise it stays
            // stopped when the fragment is shown again.
            if (appBarState == 1) {
                mBnrContest.resumeAutoScroll()
            }
            reportPageView()
            // A reload when shown again happens only if the last request started more than ten
            // minutes ago.
            checkSessionTimeout()
        } else {
            mBnrContest.stopAutoScroll()
        }
    }

    override fun getPage(): String {
        return "library"
    }

    fun getSource2(): String {
        return "library"
    }

    /**
     * Gives the log source for the current tab. tabList shares the list object that is reversed in
     * place under RTL, so currentItem indexes it in display order. If there are no tabs the result
     * is "library:null".
     */
    fun getTabLogSource(): String {
        if (isAdded.not()) {
            return "library"
        }
        val tab = tabList?.getOrNull(mVpgPager.currentItem)
        return "library:${tab?.key}"
    }

    private fun checkSessionTimeout() {
        // 1000 * 60 * 10 is 600000 ms. For example, a last request 12 minutes ago (720000 ms)
        // triggers a reload, and one 9 minutes ago does not. The stored time is written when a
        // request starts, not when it succeeds.
        if (System.currentTimeMillis() - AppPreferences2.getLastRequestLibraryDataTime2() > 1000 * 60 * 10) {
            loadData()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_search -> {
                EventLogger.getInstance().logClick("library", "search_button", null, null)
                SearchActivity.start(context, 2, "sing_search")
            }
            R.id.iv_my_songs -> {
                EventLogger.getInstance().logClick(getPage(), "my_songs", null, null)
                DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.builder.mySong())
            }
            R.id.cv_sing_artist_label_tag -> {
                EventLogger.getInstance().logClick(getPage(), "artist", null, null)
                // Unlike the my_songs button, the artist and category header cards open their
                // links without a network check.
                DeepLinkHandler.openUrl(context!!, SmLinks.builder.artists())
            }
            R.id.cv_sing_categories_label_tag -> {
                EventLogger.getInstance().logClick(getPage(), "selection", null, null)
                DeepLinkHandler.openUrl(context!!, SmLinks.builder.singCategories())
            }
        }
    }

    override fun onBannerClicked(bannerBean: BannerBean) {
        // A banner without a url still opens, with an empty url plus the page source appended.
        val url = bannerBean.url ?: ""
        // Set before the link is opened, so the web page that opens can read this banner's
        // activity id.
        WebViewActivity.activityId = bannerBean.activityId
        DeepLinkHandler.openUrl(context!!, IntentSourceHelper.appendFromPageSource(url, "sing_banner"))
        val params: MutableMap<String, Any?> = ArrayMap(1)
        params["banner_id"] = bannerBean.id
        EventLogger.getInstance().logClick("library", "banner", null, params)
    }

    override fun onBannerSelected(bannerBean: BannerBean) {
        // Skips the show log for banners already logged, so scrolling back to a banner does not
        // log it again.
        if (shownBannerIds.contains(bannerBean.id)) return
        shownBannerIds.add(bannerBean.id)
        val params: MutableMap<String, Any?> = ArrayMap(1)
        params["banner_id"] = bannerBean.id
        EventLogger.getInstance().logShow("library", "banner", null, params)
    }

    override fun onLabelSelected(bean: LabelBean) {
        reportLabelClick(bean)
        // Four known label values get fixed source tags. collab and my_songs ignore bean.url and
        // use built links instead. Any other value opens bean.url with a network check and no
        // source tag.
        when (bean.value) {
            "artists" -> DeepLinkHandler.openUrl(context!!, IntentSourceHelper.appendFromPageSource(bean.url, "sing_artists"))
            "freestyle" -> DeepLinkHandler.openUrl(context!!, IntentSourceHelper.appendFromPageSource(bean.url, "sing_freestyle"))
            "collab" -> DeepLinkHandler.openUrlIfNetworkAvailable(context, IntentSourceHelper.appendFromPageSource(SmLinks.builder.singCollab(), "sing_collab"))
            "my_songs" -> DeepLinkHandler.openUrlIfNetworkAvailable(context, IntentSourceHelper.appendFromPageSource(SmLinks.builder.mySongs(), "sing_mysong"))
            else -> DeepLinkHandler.openUrlIfNetworkAvailable(context, bean.url)
        }
    }

    override fun onLabelTap(value: LabelBean?) {
        // A null label or a label without a url does nothing, and no click is logged either.
        if (value == null) {
            return
        }
        val url = value.url ?: return
        val params: MutableMap<String, Any?> = ArrayMap(1)
        // The label's value is logged as the artist id. onLabelClick does the same thing under
        // selection_id.
        params["artist_id"] = value.value
        EventLogger.getInstance().logClick("library", "artist", null, params)
        DeepLinkHandler.openUrl(context!!, url)
    }

    override fun onLabelClick(value: LabelBean?) {
        if (value == null) {
            return
        }
        val url = value.url ?: return
        val params: MutableMap<String, Any?> = ArrayMap(1)
        params["selection_id"] = value.value
        EventLogger.getInstance().logClick("library", "selection", null, params)
        DeepLinkHandler.openUrl(context!!, url)
    }

    override fun onPageSelected(position: Int) {
        // tabList is in display order, so position maps straight to the tab shown. With no tab
        // list the page name becomes "library:null".
        val tab = tabList?.get(position)?.key
        // The params carry tab_name and index built from lastReportTime and are passed to
        // logShow. The page name also holds the tab key.
        val params = EventLogger.buildVisitParams(lastReportTime)
        params["tab_name"] = tab
        params["index"] = position
        EventLogger.getInstance().logShow("library:$tab", null, null, params)
        // Resets the visit start after logging, so the next selected tab measures from now.
        lastReportTime = System.currentTimeMillis()
    }

    fun checkDailyTask() {
        if (ActivityUtils.isFinishing(activity)) {
            return
        }
        // Runs after the current layout pass, when the views have been measured.
        mPostTab.post(object : Runnable {
            override fun run() {
                val parent = parentFragment
                // Acts only while this fragment is the current page of its MainFragment parent and
                // the label grid contains a view tagged "daily_task".
                if (parent is MainFragment && parent.currentFragment == this@SingFragment) {
                    mRccLabel.findViewWithTag<View>("daily_task") ?: return
                    // While the banner is still under 30 pixels tall, the check posts itself again
                    // through checkDailyTask, which also stops once the activity is finishing.
                    if (mBnrContest.height < 30) {
                        checkDailyTask()
                        return
                    }
                    val d1 = CacheManager.getInstance().get(UserStateConstants::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // Marks the contest as pending only if it is not pending already, the
                        // guide manager allows the guide, the preference flag is set and more than
                        // 24 hours have passed since the guide was last shown.
                        if (!isContestPending && UserGuideStateManager.shouldShowGuide() && AppPreferences2.getAdShowSingGuide2() && isRefreshDue(24)) {
                            isContestPending = true
                        }
                    }
                    // These subscriptions are owned by UserGuideStateManager, not by the fragment,
                    // so they are not disposed with the fragment's own disposables.
                    UserGuideStateManager.addDisposable(d1)
                    val d2 = CacheManager.getInstance().get(UserStateDefaults::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        if (!isContestPending && UserGuideStateManager.shouldShowGuide() && AppPreferences2.getAdShowSingGuide2() && isRefreshDue(24)) {
                            isContestPending = true
                        }
                    }
                    UserGuideStateManager.addDisposable(d2)
                }
            }
        })
    }

    private fun isRefreshDue(hour: Int): Boolean {
        // hour * 60 * 60 * 1000 turns hours into milliseconds. For example, isRefreshDue(24) needs
        // more than 86400000 ms since the stored show time.
        return System.currentTimeMillis() - AppPreferences2.getSingGuideShowTime2() > hour * 60 * 60 * 1000
    }

    private fun loadData() {
        // The float config is read from preferences. While it cannot be parsed it stays null, so
        // each loadData tries again.
        if (floatData == null) {
            Observable.create(FloatDataSource)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({ floatData = it }, ThrowableLogger)
                .let {
                    addDisposable(it)
                }
        }
        // A new observer is built for each request, so its show flags belong to that request only.
        val observer = object : ApiObserver<List<BaseListEntity<out Any?>?>?>() {
            private var isShowBanner = false
            private var isShowLabel = false
            private var isShowContainer = false
            private var isShowSection = false
            private var isShowRow = false
            private var isShow = false

            override fun onSuccess(value: List<BaseListEntity<out Any?>?>?) {
                // Resets the flags at the start of each emission, so visibility in onFinish
                // reflects only the last emission this observer received.
                isShowBanner = false
                isShowLabel = false
                isShowContainer = false
                isShowSection = false
                isShowRow = false
                value?.forEach { entity ->
                    when (entity) {
                        is BannerList -> dataListBanner(entity)
                        is ContainerList -> {
                            val list = entity.list
                            artistItems = list
                            val count = list?.size
                            // More than two entries creates PostTabList with false, and two or
                            // fewer with true. For example, 3 entries gives false. A new adapter
                            // replaces the old one each time.
                            if (count!! > 2) {
                                mPostTabAdapter = PostTabList(activity!!, false)
                            } else {
                                mPostTabAdapter = PostTabList(activity!!, true)
                            }
                            mPostTab.adapter = mPostTabAdapter
                            entity.list?.let {
                                // One grid column per entry, so all post tabs fit on a single row.
                                // An empty list still gets one column, since GridLayoutManager
                                // rejects a span count of 0.
                                mPostTab.layoutManager = GridLayoutManager(context, maxOf(1, it.size))
                                mPostTabAdapter.c(it)
                            }
                        }
                        is TabEntity -> {
                            // The pager is rebuilt only when the tab contents differ from the
                            // stored list. An identical reload keeps the user's current tab.
                            if (!CollectionUtils.hasSameContent(tabList, entity.list)) {
                                tabList = entity.list
                                if (ResourceUtils.isLayoutRtl()) entity.list.reverse()
                                // The pager adapter gets its own copy of the list, so it does not
                                // share the list object that tabList keeps.
                                mPagerAdapter.setTabs(CopyOnWriteArrayList(entity.list))
                                mVtbPager.notifyDataSetChanged()
                                // The last tab that matches wins. If neither a key nor an index is
                                // set, no branch matches and the first displayed tab is selected.
                                // For example, with server order [a,b,c,d] under RTL, the
                                // displayed order is [d,c,b,a]. With selectedTabIndex 1, i = 2
                                // gives a serverIndex of 4 - 1 - 2 = 1, so the pager shows b at
                                // position 2.
                                var index = 0
                                entity.list?.forEachIndexed { i, item ->
                                    // selectedTabIndex comes from a link and counts tabs in server
                                    // order, so in RTL it is compared with the position before the
                                    // reverse.
                                    val serverIndex = if (ResourceUtils.isLayoutRtl()) entity.list.size - 1 - i else i
                                    if (selectedTabKey != null && item.key == selectedTabKey) {
                                        index = i
                                    } else if (selectedTabIndex != null && selectedTabIndex == serverIndex) {
                                        index = i
                                    } else if (item.active && selectedTabKey == null && selectedTabIndex != null) {
                                        index = i
                                    }
                                }
                                // In RTL the list was reversed in place before the loop, so index
                                // already points into the displayed order and is used as is.
                                mVpgPager.currentItem = index
                            }
                        }
                        is LabelList -> {
                            isShowLabel = true
                            val labelBeanList = entity.list
                            if (labelBeanList != null) {
                                val list = ArrayList<Any>()
                                for ((i, value) in labelBeanList.withIndex()) {
                                    value ?: continue
                                    // Entries 0 and 1 become large label models and entries 2 and
                                    // 3 become small ones. Anything after index 3 is dropped. The
                                    // indices count null entries too, so a skipped null leaves its
                                    // model out and the later models move up in adapter position.
                                    if (i <= 1) {
                                        list += SingLabelDelegate.LabelModel(value)
                                    } else if (i < 4) {
                                        list += HorizontalLabelPresenter.LabelModel(value)
                                    }
                                }
                                mLabelAdapter.c(list)
                            }
                        }
                        is LabelSectionList -> {
                            val list = entity.list
                            // A null or empty section list leaves its flag false, so onFinish
                            // hides that row. The adapter keeps its earlier items.
                            if (list.isNullOrEmpty()) return@forEach
                            isShowSection = true
                            val prensenterModels = ArrayList<Any>()
                            for (value in list) {
                                prensenterModels += ArtistLabelFeedItem.ArtistLabelFeedModel(value)
                            }
                            mArtistAdapter.c(prensenterModels)
                        }
                        is LabelRowList -> {
                            val list = entity.list
                            if (list.isNullOrEmpty()) return@forEach
                            isShowRow = true
                            val prensenterModels = ArrayList<Any>()
                            for (value in list) {
                                prensenterModels += ArtistLabelItem.ArtistLabelModel(value)
                            }
                            mSongCategoriesAdapter.c(prensenterModels)
                        }
                    }
                }
                // Saved after every section is dispatched. onFinish, showErrorState and
                // showNetworkErrorState all decide from this value.
                dataList = value
                // checkDailyTask looks for the "daily_task" label view that the label adapter has
                // just received.
                checkDailyTask()
                // Shows the float view only if the float config has already been loaded.
                updateFloatView()
            }

            private fun dataListBanner(bannerList: BannerList) {
                // The list is kept even when empty. The carousel itself gets new banners only when
                // there are images, so a hidden carousel keeps its old banners.
                this@SingFragment.bannerList = bannerList.list
                val bannerImageList = bannerList.list?.map { it.bannerImage }
                if (CollectionUtils.isEmpty(bannerImageList)) {
                    isShowBanner = false
                    return
                }
                isShowBanner = true
                mBnrContest.banner = this@SingFragment.bannerList
            }

            override fun onFinish() {
                // Content stays visible whenever an earlier success left data, even if this
                // request produced none.
                if (CollectionUtils.isEmpty(dataList).not()) {
                    mLytEmpty.visibility = View.GONE
                    mLytContent.visibility = View.VISIBLE
                } else {
                    mLytEmpty.visibility = View.VISIBLE
                    mLytContent.visibility = View.GONE
                }
                mFlBanner.visibility = if (isShowBanner) View.VISIBLE else View.GONE
                // The banner flag controls both the banner frame and the contest block.
                mLytContest.visibility = if (isShowBanner) View.VISIBLE else View.GONE
                mRccLabel.visibility = if (isShowLabel) View.VISIBLE else View.GONE
                mArtistsLayout.visibility = if (isShowSection) View.VISIBLE else View.GONE
                mCategoriesLayout.visibility = if (isShowRow) View.VISIBLE else View.GONE
                // With neither the artist row nor the category row shown, the divider loses its
                // 20dp bottom margin and the label divider is hidden.
                if (!isShowSection && !isShowRow) {
                    mDividerView.setBottomMargin(0)
                    mLabelDividerView.visibility = View.GONE
                } else {
                    mDividerView.setBottomMargin(DimenUtils.dpToPx(20f))
                    mLabelDividerView.visibility = View.VISIBLE
                }
                handleLoginStateChange(isShow.not())
                LogUtils.warn(TAG, "requestDataNetwork onFinish")
            }

            override fun showError(code: Int, message: String) {
                // Replaces the screen with the API error view only when there is no earlier data.
                // Otherwise the old content stays on screen.
                showErrorState()
                LogUtils.error(TAG, "requestDataNetwork onApiError, $code: $message")
            }

            override fun onDestroy2() {
                // Same rule as showError, but with the no-signal view and a retry that checks
                // connectivity first.
                showNetworkErrorState()
                LogUtils.error(TAG, "requestDataNetwork onNetError")
            }
        }
        // RxCache.loadCacheOrNetworkTransformer keys this data under "SingFragment". The map turns LibraryBean
        // entries into BaseListEntity sections.
        httpClient.libraryIndex.compose(RxCache.getWriteThroughTransformer())
            .compose(RxCache.loadCacheOrNetworkTransformer("SingFragment", object : TypeToken<List<LibraryBean>>() {}.type))
            .map(LibraryBeanConverter())
            .subscribe(observer)
        // The disposable is read from the observer after subscribe has connected it, and is tied
        // to the fragment's lifetime.
        addDisposable(observer.disposable)
        // Written when the request starts, so a failed request also restarts the ten-minute window
        // in checkSessionTimeout.
        AppPreferences2.setLastRequestLibraryDataTime(System.currentTimeMillis())
    }

    /**
     * The same list object as the last applied TabEntity list, so under RTL it holds the reversed
     * display order.
     */
    private var tabList: List<TabBean>? = null
    private var bannerList: List<BannerBean>? = null
    private var dataList: List<BaseListEntity<out Any?>?>? = null
    private var artistItems: List<SingLink?>? = null

    // 初始化悬浮按钮, 失败后不提示
    private object FloatDataSource : ObservableOnSubscribe<SingFloatConfigEntity> {
        override fun subscribe(emitter: ObservableEmitter<SingFloatConfigEntity>) {
            // Missing or unparsable JSON emits an error that ThrowableLogger logs. The onComplete
            // that follows an error is ignored by the emitter.
            val config = JsonUtils.fromJsonOrNull(AppPreferences2.getSingFloat2(), SingFloatConfigEntity::class.java)
            if (config != null) {
                emitter.onNext(config)
            } else {
                emitter.onError(NullPointerException("data is null"))
            }
            emitter.onComplete()
        }
    }

    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // Only logs a warning, so a failed float config leaves floatData null without telling
            // the user.
            LogUtils.warn("sing float data is null")
        }
    }

    private fun updateFloatView() {
        // Does nothing until the config has loaded. The view is hidden again by the error states.
        floatData?.let {
            singFloatView.show(it)
        }
    }

    private fun reportPageView() {
        EventLogger.getInstance().logPageView(getPage(), null, null, null)
    }

    private fun reportLabelClick(bean: LabelBean) {
        // The label's value is used as the click target name, under the library page.
        EventLogger.getInstance().logClick(getPage(), bean.value, null, null)
    }

    private fun showErrorState() {
        if (CollectionUtils.isEmpty(dataList)) {
            mLytContent.visibility = View.GONE
            mLytEmpty.setDrawable(R.drawable.common_icon_api_error)
            mLytEmpty.setMessage(ResourceUtils.getString(R.string.trend_no_content_tips))
            mLytEmpty.setFeedBackMsg(com.lorrenia.framework.utils.ResourceUtils.getString(R.string.reload))
            // Retry runs the whole loadData again, including the float config read if floatData is
            // still null.
            mLytEmpty.setFeedBackListener { loadData() }
            mLytEmpty.visibility = View.VISIBLE
            singFloatView.hide()
        }
    }

    private fun showNetworkErrorState() {
        if (CollectionUtils.isEmpty(dataList)) {
            mLytContent.visibility = View.GONE
            mLytEmpty.setDrawable(R.drawable.iv_no_signal)
            mLytEmpty.setMessage(ResourceUtils.getString(R.string.network_error))
            mLytEmpty.setFeedBackMsg(com.lorrenia.framework.utils.ResourceUtils.getString(R.string.reload))
            mLytEmpty.setFeedBackListener {
                // Retries when connected to mobile or Wi-Fi. Otherwise it opens the device
                // settings, so the user can turn on a connection.
                if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                    loadData()
                } else {
                    DeviceUtils2.openSettings(context)
                }
            }
            mLytEmpty.visibility = View.VISIBLE
            singFloatView.hide()
        }
    }

    private fun handleLoginStateChange(isLoggedIn: Boolean) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private class LabelSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Positions 0 and 1 take both rows of the two-row label grid. Every later position
            // takes one row, so positions 2 and 3 stack in one column.
            return if (position <= 1) 2 else 1
        }
    }

    /**
     * 根据是否支持 RTL 调整
     */
    inner class ItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // The first item gets a fixed 12dp leading gap. Every later item gets half of the
            // width left after two covers, one card and two 12dp margins. For example, a 1080px
            // screen, coverWidth 300, cardWidth 200 and 12dp as 36px give (1080 - 600 - 200 - 72)
            // / 2 = 104px.
            val space: Int = if (position == 0) {
                DimenUtils.dpToPx(12f).toInt()
            } else {
                ((ScreenUtils.getScreenWidth() - SingLabelDelegate.coverWidth * 2 - HorizontalLabelPresenter.cardWidth - 2 * DimenUtils.dpToPx(12f)) / 2).toInt()
            }
            // Puts the gap on the leading side of the item, which is the right edge for an RTL
            // locale.
            if (ResourceUtils.isLocaleRtl()) {
                outRect.right = space
            } else {
                outRect.left = space
            }
            // Only the lower of the two stacked small cards gets a top gap. For example,
            // coverWidth 300 and cardWidth 200 give (414 - 212) / 2 = 101px. Below Lollipop, 5dp
            // is subtracted from each width first.
            if (position == 3) {
                val height: Double = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ((SingLabelDelegate.coverWidth - DimenUtils.dpToPx(5f)) * 1.38 - (HorizontalLabelPresenter.cardWidth - DimenUtils.dpToPx(5f)) * 0.53 * 2) / 2
                } else {
                    (SingLabelDelegate.coverWidth * 1.38 - HorizontalLabelPresenter.cardWidth * 0.53 * 2) / 2
                }
                outRect.top = height.toInt()
            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): SingFragment {
            val fragment = SingFragment()
            // Sets an empty Bundle, so the fragment's arguments are never null.
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
