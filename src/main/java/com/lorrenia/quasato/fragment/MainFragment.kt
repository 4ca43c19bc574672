package com.lorrenia.quasato.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.google.android.material.tabs.TabLayout
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.device.DevicePerformance
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.adapter.TabFragmentFactory as MainPageAdapter
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.common.ChatInterfaceConstants
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.config.MainTabAnimManager
import com.lorrenia.quasato.config.PromoteParams
import com.lorrenia.quasato.detail.bean.FamilyMomentUpdateBean
import com.lorrenia.quasato.event.ChannelGuideEvent
import com.lorrenia.quasato.event.CodeItem
import com.lorrenia.quasato.event.CountHolder
import com.lorrenia.quasato.event.CounterItem
import com.lorrenia.quasato.event.Dimensions
import com.lorrenia.quasato.event.DiscoveryGuideEvent
import com.lorrenia.quasato.event.FeatureFlag
import com.lorrenia.quasato.event.IndexHolder
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.event.PublishRecordEvent
import com.lorrenia.quasato.event.RefreshTagResetEvent
import com.lorrenia.quasato.event.RowIndex
import com.lorrenia.quasato.event.TabKeyHolder
import com.lorrenia.quasato.event.ValueItem
import com.lorrenia.quasato.event.VisibilityFlag
import com.lorrenia.quasato.event.VocalGuideEvent
import com.lorrenia.quasato.general.abtest.ABTestManager as ABTestHelper
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.language.LanguageNoop
import com.lorrenia.quasato.general.language.ToggleState
import com.lorrenia.quasato.growth.FacebookDeferredLinkHandler
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.guide.ktv.KtvGuideManager
import com.lorrenia.quasato.guide.newuser.FloatWindowGuide
import com.lorrenia.quasato.lofter.post.activity.PostEntranceActivity
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.message.bean.UnReadNumEvent
import com.lorrenia.quasato.message.fragment.MessageFragment
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.online.badge.LiveFlags
import com.lorrenia.quasato.presenter.SwitchPresenter
import com.lorrenia.quasato.presenter.SwitchView
import com.lorrenia.quasato.discover2.KtvFriendStatusPresenter
import com.lorrenia.quasato.profile.ProfileFragment2
import com.lorrenia.quasato.shortbadger.BadgeHelper
import com.lorrenia.quasato.sing.SingFragment
import com.lorrenia.quasato.trend.character.TrendMainFragment
import com.lorrenia.quasato.trend.model.TrendTabs
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.UserPreferences as UserStore
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.state.UserGuideStateManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.TabUtils
import com.lorrenia.quasato.util.TextFormatter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Callable

class MainFragment : MvpSupportFragment<SwitchPresenter, SwitchView>(), SwitchView {
    private val mainPageAdapter: MainPageAdapter by lazy { MainPageAdapter() }

    private var lastTabPosition = 0
    private var source: String? = null
    private var currentTab = 0
    private var messageNumView: TextView? = null
    private var followingNumView: TextView? = null

    private val mainTabs: TabLayout? by ViewFinder.findOptional(this, R.id.main_tabs)
    private val mPostView: FrameLayout by ViewFinder.find(this, R.id.tab_post_container)
    private val mPostTabName: TextView by ViewFinder.find(this, R.id.tab_name)
    private val mVBottomLang: View by ViewFinder.find(this, R.id.v_lang_bottom)
    private val container by ViewFinder.find<ViewGroup>(this, R.id.fl_container)

    /**
     * Returns the inner tab index only while the selected tab hosts an EntertainmentFragment.
     * Otherwise it returns -1.
     */
    override val status: Int
        get() {
            val fragment = currentFragment
            return if (fragment is EntertainmentFragment) {
                fragment.getCurrentTabIndex()
            } else -1
        }

    /**
     * Any exception while resolving the child page name is swallowed. The result then falls back
     * to "main", as it also does when the fragment is not added or is not a BaseFragment2.
     */
    override fun getPageName(): String {
            var name: String? = null
            try {
                if (isAdded) {
                    val fragment =
                        this.mainPageAdapter.getCachedFragment(mainTabs?.selectedTabPosition ?: 0)
                    if (fragment is BaseFragment2) {
                        name = fragment.pageName
                    }
                }
            } catch (ignored: Exception) {
            }

            return name ?: "main"
        }

    val currentFragment: Fragment?
        get() = mainPageAdapter.getCachedFragment(mainTabs?.selectedTabPosition ?: 0)

    override fun createPresenter(): SwitchPresenter {
        return KtvFriendStatusPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.main_fragment, container, false)

    /**
     * Order matters here. currentTab must be restored before setupTabs and before the tab at
     * currentTab is looked up below, and the subscriptions must exist before that tab fires its
     * listener.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        bindBottomLangClick(view)
        restoreCurrentTab(bundle)
        setupTabs()
        fetchFamilyMomentUpdate()
        presenter.loadSettings()
        subscribeEvents()
        // Runs after the tabs and their selection listener exist, so the restored or default
        // position goes through the same listener path as a user tap.
        mainTabs?.getTabAt(currentTab)?.select()
        RewardTaskManager.postRegisterSelfEvent()
    }

    private fun bindBottomLangClick(view: View) {
        mVBottomLang.setOnClickListener { CacheManager.getInstance().emit(LanguageNoop()) }
    }

    /**
     * Records the name of the top-level tab the user was on when the page stops. If the adapter
     * has no name for that position, an empty string is stored.
     */
    override fun onStop() {
        // 首页关闭时记一下用户逗留的第一层Tab
        val s1 = mainPageAdapter.getTabName(currentTab) ?: ""
        UserStore.lastSessionStayLevelOneTab = s1
        AppLog.debug("UserStore.lastSessionStayLevelOneTab:" + UserStore.lastSessionStayLevelOneTab + " has been saved!!!")
        super.onStop()
    }

    /**
     * Every subscription is registered through addDisposable, so each one is tied to this
     * fragment's lifetime. The exception is the chat one, which registers its own disposable in
     * onSubscribe.
     */
    private fun subscribeEvents() {
        //收到消息数更新
        addDisposable(CacheManager.getInstance().observe(UnReadNumEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<UnReadNumEvent> { (msgCount, _, followCount) ->
                if (!isAdded) {
                    return@Consumer
                }

                // Any non-positive count is passed on as 0, which hides the message badge.
                if (msgCount > 0) {
                    updateMessageBadge(msgCount)
                } else {
                    updateMessageBadge(0)

                }
            }))

        addDisposable(CacheManager.getInstance().observe(TrendTabs::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                updateProfileDot(false)
            })
        )

        addDisposable(CacheManager.getInstance().observe(ChatInterfaceConstants::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (!isAdded) {
                    return@Consumer
                }
                updateAppBadge()
            })
        )

        // Moves to the tab whose index is carried in the event. An index with no matching tab does
        // nothing.
        addDisposable(CacheManager.getInstance().observe(CountHolder::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(Consumer<CountHolder> { event ->
                mainTabs?.getTabAt(event.count)?.select()
            })
        )

        addDisposable(CacheManager.getInstance().observe(UnReadManager.MessageCount::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (isAdded) {
                    // When fetchUnReadNum is true, the count is only shown if it is positive and
                    // getCurrentCount also holds; otherwise it becomes 0. When fetchUnReadNum is
                    // false, the raw count is used.
                    val num = if (UnReadManager.fetchUnReadNum()) {
                        if (it.count > 0 && UnReadManager.getCurrentCount()) {
                            it.count
                        } else {
                            0
                        }
                    } else {
                        it.count
                    }
                    updateFollowingBadge(num)
                }
            })
        )

        // The chat unread stream is only set up when an IM token exists at view creation. A token
        // obtained later does not attach it until the view is created again.
        if (ChatManager.hasImToken()) {
            CacheManager.getInstance().observe(ObjectHolder::class.java)
                .flatMap { ChatManager.getConversationUnreadCount() ?: Observable.empty() }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        if (d != null) {
                            addDisposable(d)
                        }
                    }

                    override fun onNext(t: Int) {
                        // While position 3 is selected the badge is left as is. Otherwise the
                        // badge shows the total unread count plus the chat count; a null or
                        // negative chat count adds nothing. For example, a total of 4 with a chat
                        // count of 3 gives 7.
                        if (mainTabs?.selectedTabPosition != 3) {
                            var count = UnReadManager.unreadTotal.count
                            AppLog.info("get unread message  ReceivedMessageEvent $count  $t")
                            if (t != null && t >= 0) {
                                count += t
                            }
                            updateMessageBadge(count)
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                    }

                })
        }
        bindRefresh()

        addDisposable(CacheManager.getInstance().observe(ToggleState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ToggleState> {
                mVBottomLang.visibility = if (it.isEnabled) View.VISIBLE else View.GONE
            })
        )

        addDisposable(CacheManager.getInstance().observe(FeatureFlag::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The refresh tag is only applied while position 2 is current. Flags that arrive
                // on other tabs are dropped, not queued.
                if (isAdded && currentTab == 2) {
                    setRefreshTag(it.enabled)
                }
            }))

        addDisposable(CacheManager.getInstance().observe(RefreshTagResetEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setRefreshTag(false)
            }))

        addDisposable(CacheManager.getInstance().observe(LoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                presenter.loadSettings()
            }))
    }

    /**
     * When the fragment is not added yet, routing is delayed by 1000 ms. Home-intent data is still
     * read at once.
     */
    fun handleIntent(c: Intent?, d: Boolean) {
        handleHomeIntent(c)
        if (!isAdded) {
            MainThreadUtils.postDelayed({ handleRouterIntent(c, d) }, 1000L)
            if (c != null) {
                // When a guest is routed to the profile page or the chat inbox, the user-guide
                // dialog is dismissed once.
                if (!UserManager.isRegisteredUser() && com.quavarex.do_.RouteManager.isRouteIntent(c) && !TextUtils.isEmpty(c.getStringExtra("key_url"))) {
                    val url = c.getStringExtra("key_url").orEmpty()
                    // 游客跳转到用户个人页，或者进入消息页时，关闭用户引导弹窗
                    if (url.contains("/me") || url.contains("/chatinbox/?")) {
                        UserGuideStateManager.dismissOnce()
                    }
                }
            }
        } else {
            handleRouterIntent(c, d)
        }
    }

    private fun handleHomeIntent(intent: Intent?) {
        if (intent != null) {
            val url = intent.getStringExtra("key_url").orEmpty()
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("/home")) {
                    val channelId = intent.getStringExtra("channel_id")
                    // Ad content id and type are only stored for channel 2. Empty extras leave the
                    // stored values unchanged.
                    if (!channelId.isNullOrEmpty() && channelId.toInt() == 2) {
                        val smId = intent.getStringExtra("sm_id")
                        if (!smId.isNullOrEmpty()) {
                            AppPreferences2.setAdContentId(smId)
                        }
                        val adType = intent.getStringExtra("ad_type")
                        if (!adType.isNullOrEmpty()) {
                            AppPreferences2.setAdContentType(adType)
                        }
                    }
                } else if (url.contains("/guide_float_window")) {
                    FloatWindowGuide.show(true)
                }
            }
        }
    }

    private fun handleRouterIntent(intent: Intent?, z1: Boolean) {
        if (intent != null) {
            source = intent.getStringExtra("SOURCE")

            // A publish intent always moves to position 0. The record and its follow-up events are
            // only posted when the second argument is true.
            if ("publish_record" == intent.action) {
                mainTabs?.getTabAt(0)?.select()
                if (z1) {
                    if (intent.hasExtra("publish_event")) {
                        val b: PublishRecordBean? = intent.getParcelableExtra("publish_event")
                        if (b != null) {
                            CacheManager.getInstance().put(b)
                        }
                    }
                    // Sub-index 1 is used when explore is off, and 5 when it is on.
                    val index =
                        if (!UserStore.enableExplore) 1 else 5
                    CacheManager.getInstance().put(Dimensions(index))
                    CacheManager.getInstance().put(PublishRecordEvent())
                }
            } else if ("publish_tweet" == intent.action) {
                if (mainTabs?.selectedTabPosition != 0) {
                    mainTabs?.getTabAt(0)?.select()
                }
                if (z1) {
                    val event: PostTweetEvent? = intent.getParcelableExtra("publish_event")
                    AppLog.debug("handle send tweet $event")
                    if (event != null) {
                        val index =
                            if (!UserStore.enableExplore) 1 else 5
                        CacheManager.getInstance().put(Dimensions(index))
                        CacheManager.getInstance().put(event)
                    }
                }
            } else if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {
                val url = intent.getStringExtra("key_url")
                AppLog.info("key_url=$url")
                if (!TextUtils.isEmpty(url)) {
                    when {
                        url.contains("/home") -> {
                            mainTabs?.getTabAt(0)?.select()
                            // An index that is not a number is logged and ignored, and the home
                            // tab stays selected.
                            val index2 = intent.getStringExtra("index")
                            if (index2 != null) {
                                try {
                                    val num = index2.toInt()
                                    CacheManager.getInstance().put(CounterItem(num))
                                } catch (e: NumberFormatException) {
                                    LogUtils.verbose(" parse router home index error")
                                }
                            }
                            val channelId =
                                intent.getStringExtra("channel_id")
                            if (!channelId.isNullOrEmpty()) {
                                try {
                                    AppPreferences2.setPushShowContentLanguage(true)
                                    val channel = channelId.toInt()
                                    CacheManager.getInstance().put(
                                        Dimensions(
                                            channel,
                                            when (intent.getStringExtra("billboard")) {
                                                "region" -> 1
                                                "hot" -> 0
                                                "new" -> 2
                                                else -> 0
                                            }
                                        )
                                    )
                                    // The channel guide event is only posted for channel "2" with
                                    // show_guide "1". A parse failure above skips it.
                                    if (channelId == 2.toString() && intent.getStringExtra(
                                            "show_guide"
                                        ) == "1"
                                    ) {
                                        CacheManager.getInstance().put(ChannelGuideEvent())
                                    }
                                } catch (e: Exception) {
                                    LogUtils.verbose(" parse router home index error")
                                }
                            }
                        }
                        url.contains("/library") -> {
                            UserHelper.handleVipInviteIntent(
                                intent,
                                activity
                            )
                            AppLog.info("jump to library")
                            PromoteParams.handlePromoteIntent(intent)
                            mainTabs?.getTabAt(2)?.select()
                            val index1 = intent.getStringExtra("index")
                            val tabName = intent.getStringExtra("tabName")
                            if (index1 != null) {
                                try {
                                    val index = index1.toInt()
                                    CacheManager.getInstance().put(ValueItem(index))
                                } catch (e: NumberFormatException) {
                                    LogUtils.verbose(" parse router home index error")
                                }
                            }
                            if (tabName != null) {
                                try {
                                    CacheManager.getInstance().emit(TabKeyHolder(tabName))
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                        url.contains("/discovery") -> {
                            AppLog.info("jump to discovery")
                            val index1 = intent.getStringExtra("index")
                            // A missing or unparsable discovery index becomes 0.
                            val index: Int = if (index1 != null) {
                                try {
                                    index1.toInt()
                                } catch (e: Exception) {
                                    LogUtils.verbose(" parse router home index error.")
                                    0
                                }
                            } else {
                                0
                            }
                            // LiveFlags is only turned on when the discovery fragment has not been
                            // created yet and a positive index was requested.
                            if (mainPageAdapter.getCachedFragment(1) == null && index > 0) {
                                LiveFlags.enabled = true
                            }
                            mainTabs?.getTabAt(1)?.select()
                            // CodeItem is only posted when an index extra was present. The
                            // discovery guide needs index 0 together with show_guide "1".
                            if (index1 != null) {
                                try {
                                    CacheManager.getInstance().put(CodeItem(index))
                                } catch (e: Exception) {
                                    LogUtils.verbose(" parse router home index error.")
                                }
                                if (index == 0 && intent.getStringExtra("show_guide") == "1")
                                    CacheManager.getInstance().put(DiscoveryGuideEvent())
                            }
                        }
                        url.contains("/me") -> {
                            AppLog.info("jump to me")
                            mainTabs?.getTabAt(4)?.select()
                            val channelId =
                                intent.getStringExtra("channel_id")
                            if (!channelId.isNullOrEmpty()) {
                                try {
                                    AppPreferences2.setPushShowContentLanguage(true)
                                    val channel = channelId.toInt()
                                    // Also read by onTabChanged, which removes it if login for
                                    // position 4 is declined.
                                    CacheManager.getInstance().put(IndexHolder(channel))
                                    if (channelId == 2.toString() && intent.getStringExtra(
                                            "show_guide"
                                        ) == "1"
                                    ) {
                                        CacheManager.getInstance().put(ChannelGuideEvent())
                                    }
                                } catch (e: Exception) {
                                    LogUtils.verbose(" parse router home index error")
                                }
                            }
                        }
                        url.contains("/vocal_enter") -> {
                            AppLog.info("jump to vocal")
                            mainTabs?.getTabAt(2)?.select()
                            if (intent.getStringExtra("show_guide") == "1") {
                                CacheManager.getInstance().put(VocalGuideEvent())
                            }
                        }
                        url.contains("/chatinbox/?") -> {
                            mainTabs?.getTabAt(3)?.select()
                        }
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the selected position under "TAB_POSITION" so restoreCurrentTab can read it back.
        // With no TabLayout, position 0 is saved.
        outState.putInt("TAB_POSITION", mainTabs?.selectedTabPosition ?: 0)
    }

    private fun restoreCurrentTab(bundle: Bundle?) {
        val defaultPos = getDefaultTabPosition()
        // A saved position takes priority over the computed default. getDefaultTabPosition still
        // runs either way, so a pending deferred-link start tab is consumed even when a saved
        // state exists.
        currentTab = if (bundle != null) bundle.getInt("TAB_POSITION", defaultPos) else defaultPos
    }

    /**
     * Picks the starting tab in this order: a deferred-link start tab, then the A/B test value,
     * then the stored tab name, then "sing". If the chosen name matches no tab, the result stays
     * at 2.
     */
    private fun getDefaultTabPosition(): Int {
        var defaultPos = 2
        // The deferred-link start tab is cleared after use, so it only applies to the first start
        // that sees it.
        if (FacebookDeferredLinkHandler.firstStartTab != null) {
            defaultPos =
                mainPageAdapter.getTabIndex(FacebookDeferredLinkHandler.firstStartTab)
            FacebookDeferredLinkHandler.firstStartTab = null
        } else {
            // 优先取AB测试值>本地缓存>sing
            val abName = ABTestHelper.getTestValue(ResourceUtils.getString(R.string.test_id_main_tab_jump))
            AppLog.debug("ABTestHelper return name:$abName")
            var name = if (abName.isNullOrEmpty()) {
                val storedName = UserStore.firstLaunchTab
                AppLog.debug("UserStore return name:$storedName")
                storedName
            } else {
                abName
            } ?: ""
            if (name.isEmpty()) {
                name = "sing"
                AppLog.debug("FirstLaunchTabUtils return name(default):$name")
            }
            // "lastsession_tab" resolves to the stored user key. Only names containing "moment" or
            // "party" are kept; anything else falls back to "sing".
            if (name == "lastsession_tab") {
                name = UserStore.lastSessionStayLevelOneTab
                AppLog.debug("FirstLaunchTabUtils return name(last_session):$name")
                // 只回到上次逗留时的三个Tab，其他默认sing
                if (name.contains("moment") || name.contains("party")) {
                } else {
                    name = "sing"
                }
            }
            val names = mainPageAdapter.tabNames
            val tabIndex = TabUtils.findTabIndex(name, names)
            // findTabIndex returning a negative value means no match, so the default of 2 is kept.
            if (tabIndex >= 0) {
                defaultPos = tabIndex
            }
        }
        AppLog.debug("defaultPosition:$defaultPos")
        return defaultPos
    }

    private fun bindRefresh() {
    }

    private fun setupTabs() {
        if (!AppConfig.isStarmFlavor()) {
            mPostView.visibility = View.GONE
            mPostTabName.visibility = View.GONE
        } else {
            mPostView.visibility = View.VISIBLE
            mPostTabName.visibility = View.VISIBLE
            // Sizes the post button to one fifth of the screen width. For example, a 1080 px
            // screen gives 216 px.
            mPostView.layoutParams.width = DeviceUtils2.getScreenWidth() / 5
            mPostView.setOnClickListener {
                // Clears any leftover topic event before opening the post entrance, so a stale
                // topic is not reused.
                CacheManager.getInstance()
                    .remove(PostTweetWithTopicEvent::class.java)
                PostEntranceActivity.openWithLogin(activity)
                EventLogger.getInstance().logEvent(currentPageName, "post_entrance_btn", source, null)
            }
        }

        mainTabs?.let {
            it.removeAllTabs()
            it.setTabMode(TabLayout.MODE_FIXED)
            // Builds exactly five tabs, at positions 0 to 4. Devices with a performance level
            // below 2013 get static drawables and the low-end text colours instead of Lottie
            // animations.
            for (i in 0..4) {
                val tab = it.newTab()
                val per = DevicePerformance.getPerformanceLevel(context?.applicationContext)
                // May return null, in which case no animation is attached and only the text colour
                // is set.
                val asset = loadTabAsset(i)
                when (i) {
                    0 -> {
                        tab.setCustomView(R.layout.custom_tab_main_trend)
                        val tabName =
                            tab.customView?.findViewById<TextView>(R.id.tab_name)
                        val tabIcon =
                            tab.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                        if (AppConfig.isStarmFlavor()) {
                            tabName?.text = getString(R.string.tab_name_home)
                        } else {
                            tabName?.text = getString(R.string.tab_name_moment)
                        }
                        if (per < 2013) {
                            tabIcon?.setImageResource(R.drawable.main_tab_trend_btn)
                            tabName?.setTextColor(resources.getColorStateList(R.color.common_main_tab_low_text_selector))
                        } else {
                            asset?.let { it1 ->
                                loadLottieStream(tabIcon, it1.first)
                                when (val res = it1.second) {
                                    is String -> tabIcon?.imageAssetsFolder = res
                                    is ImageAssetDelegate -> tabIcon?.setImageAssetDelegate(res)
                                    else -> {}
                                }
                            }
                            tabName?.setTextColor(getTabTextColor())
                        }
                        tab.setTag("main_tab_trend")
                    }
                    1 -> {
                        tab.setCustomView(R.layout.custom_tab_main_discovery)
                        val tabName =
                            tab.customView?.findViewById<TextView>(R.id.tab_name)
                        val tabIcon =
                            tab.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                        if (per < 2013) {
                            tabIcon?.setImageResource(R.drawable.main_tab_discovery_btn)
                            tabName?.setTextColor(resources.getColorStateList(R.color.common_main_tab_low_text_selector))
                        } else {
                            asset?.let { it1 ->
                                loadLottieStream(tabIcon, it1.first)
                                when (val res = it1.second) {
                                    is String -> tabIcon?.imageAssetsFolder = res
                                    is ImageAssetDelegate -> tabIcon?.setImageAssetDelegate(res)
                                    else -> {}
                                }
                            }
                            tabName?.setTextColor(getTabTextColor())
                        }
                        tab.setTag("main_tab_discovery")
                    }
                    2 -> {
                        if (per < 2013) {
                            tab.setCustomView(R.layout.custom_tab_main_sing_adaptation)
                        } else {
                            tab.setCustomView(R.layout.custom_tab_main_sing)
                        }
                        val tabName =
                            tab.customView?.findViewById<TextView>(R.id.tab_name)
                        val tabIcon =
                            tab.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                        // In the Starm flavour the centre tab's icon and name start invisible.
                        // They are still laid out because they are INVISIBLE, not GONE.
                        if (AppConfig.isStarmFlavor()) {
                            tabIcon?.visibility = View.INVISIBLE
                            tabName?.visibility = View.INVISIBLE
                        } else {
                            tabName?.visibility = View.VISIBLE
                            tabIcon?.visibility = View.VISIBLE
                        }
                        if (per < 2013) {
                            tabIcon?.setImageResource(R.drawable.main_tab_sing_btn)
                            tabName?.setTextColor(resources.getColorStateList(R.color.common_main_tab_low_text_selector))
                        } else {
                            asset?.let { it1 ->
                                loadLottieStream(tabIcon, it1.first)
                                when (val res = it1.second) {
                                    is String -> tabIcon?.imageAssetsFolder = res
                                    is ImageAssetDelegate -> tabIcon?.setImageAssetDelegate(res)
                                    else -> {}
                                }

                                tabIcon?.addAnimatorListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator) {}

                                    // Once the centre animation finishes, the name is shown only
                                    // if the tab is still selected.
                                    override fun onAnimationEnd(animation: Animator) {
                                        if (tab.isSelected) {
                                            tabName?.visibility = View.VISIBLE
                                        } else {
                                            tabName?.visibility = View.INVISIBLE
                                        }
                                    }

                                    override fun onAnimationStart(animation: Animator) {

                                    }

                                    override fun onAnimationCancel(animation: Animator) {

                                    }
                                })
                            }
                            // The icon is forced to a fixed 50-dimension square, centred
                            // horizontally, when its parent is a FrameLayout.
                            tabName?.visibility = View.VISIBLE
                            tabIcon?.let { tabIcon1 ->
                                val layoutParams = tabIcon1.layoutParams
                                if (layoutParams is FrameLayout.LayoutParams) {
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                                    layoutParams.width =
                                        ResourceUtils.getDimension(R.dimen.margin_normal_50)
                                            .toInt()
                                    layoutParams.height =
                                        ResourceUtils.getDimension(R.dimen.margin_normal_50)
                                            .toInt()
                                }
                                tabIcon1.layoutParams = layoutParams
                            }

                            tabName?.setTextColor(getTabTextColor())
                        }
                        tab.setTag("main_tab_sing")
                    }
                    3 -> {
                        tab.setCustomView(R.layout.custom_tab_main_message)
                        val tabName =
                            tab.customView?.findViewById<TextView>(R.id.tab_name)
                        val tabIcon =
                            tab.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                        if (per < 2013) {
                            tabIcon?.setImageResource(R.drawable.main_tab_message_btn)
                            tabName?.setTextColor(resources.getColorStateList(R.color.common_main_tab_low_text_selector))
                        } else {
                            asset?.let { it1 ->
                                loadLottieStream(tabIcon, it1.first)
                                when (val res = it1.second) {
                                    is String -> tabIcon?.imageAssetsFolder = res
                                    is ImageAssetDelegate -> tabIcon?.setImageAssetDelegate(res)
                                    else -> {}
                                }
                            }
                            tabName?.setTextColor(getTabTextColor())
                        }
                        tab.setTag("main_tab_message")
                    }
                    4 -> {
                        tab.setCustomView(R.layout.custom_tab_main_me)
                        val tabName =
                            tab.customView?.findViewById<TextView>(R.id.tab_name)
                        val tabIcon =
                            tab.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                        if (per < 2013) {
                            tabIcon?.setImageResource(R.drawable.main_tab_me_btn)
                            tabName?.setTextColor(resources.getColorStateList(R.color.common_main_tab_low_text_selector))
                        } else {
                            asset?.let { it1 ->
                                loadLottieStream(tabIcon, it1.first)
                                when (val res = it1.second) {
                                    is String -> tabIcon?.imageAssetsFolder = res
                                    is ImageAssetDelegate -> tabIcon?.setImageAssetDelegate(res)
                                    else -> {}
                                }
                            }
                            tabName?.setTextColor(getTabTextColor())
                        }
                        tab.setTag("main_tab_me")
                    }
                }
                it.addTab(tab)
                // let tab animations draw outside their parents
                tab.customView?.let { v ->
                    var p: ViewParent? = v.parent
                    // Walks up from the custom view to, but not including, the TabLayout, turning
                    // off clipping at each level so animations can draw outside their parents.
                    while (p != null && p is ViewGroup && p != it) {
                        p.clipToPadding = false
                        p.clipChildren = false
                        p = p.parent
                    }
                }
            }
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // lastTabPosition must be captured before currentTab changes. onTabChanged
                    // uses it to revert a declined login and to reverse the old tab's animation.
                    lastTabPosition = currentTab
                    currentTab = tab.position
                    onTabChanged(it, currentTab)
                    // Every tab change posts VisibilityFlag(false). Selecting position 1 also
                    // hides its dot.
                    CacheManager.getInstance().emit(VisibilityFlag(false))
                    reportTabExposure(tab.position)
                    if (currentTab == 1) {
                        setChecked(false)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                // On reselection, lastTabPosition is set equal to currentTab. This makes
                // updateTabAnimations jump the icon to its end instead of replaying it.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    postTabEvent(tab)
                    lastTabPosition = currentTab
                    onTabChanged(it, currentTab)
                    if (currentTab == 4) {
                        updateProfileDot(false)
                    }

                }

            })
        }
    }

    private fun postTabEvent(b1: TabLayout.Tab) {
        when (b1.position) {
            0 -> {
                CacheManager.getInstance().emit(RowIndex(b1.position))
            }
            2 -> {
                val singRefresh =
                    mainTabs?.getTabAt(2)?.customView?.findViewById<View>(R.id.iv_tab_refresh)
                // Reselecting the sing tab only posts a refresh when its refresh view is visible
                // or tagged true. A null view posts nothing.
                if ((singRefresh?.visibility == View.VISIBLE) || singRefresh?.tag == true) {
                    CacheManager.getInstance().emit(RowIndex(b1.position))
                }
            }
        }
    }

    /**
     * The composition is built through the write-through transformer and then set on the view. A
     * null view skips parsing, and the stream is not read.
     */
    private fun loadLottieStream(view: LottieAnimationView?, stream: InputStream) {
        if (view != null) {
            addDisposable(
                Observable.fromCallable(Callable { LottieComposition.Factory.fromInputStreamSync(stream)!! })
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(
                        Consumer<LottieComposition> {
                            view.setComposition(it)
                        })
            )
        }
    }

    private fun fetchFamilyMomentUpdate() {
        // Anonymous users never request family-moment updates, so the profile dot keeps its layout
        // default.
        if (UserManager.isAnonymous()) {
            return
        }
        val subscriber = object : ApiObserver<FamilyMomentUpdateBean>() {
            override fun onSuccess(model: FamilyMomentUpdateBean) {
                // A missing profileShowUnread counts as false, which hides the dot.
                updateProfileDot(model.profileShowUnread ?: false, model.unreadNum)
            }

            override fun onFinish() {}

            override fun onDestroy2() {

            }

            override fun showError(errorCode: Int, message: String) {
            }
        }
        val lastTimestamp = UserStore.getFamilyMomentDefault(true)
        val api = QuasaToApplication.getAppComponent().apiService
        api.getFamilyMomentUpdate(lastTimestamp).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * Positions 3 and 4 require login. If login is declined, the previous tab is selected again,
     * and for position 4 any pending IndexHolder is removed so it is not applied later.
     */
    private fun onTabChanged(layout: TabLayout, d: Int, z1: Boolean = false) {
        if (d == 4 || d == 3) {
            if (d == 4) {
                RxLoginHelper(activity).requestLogin(
                    false,
                    ResourceUtils.getString(R.string.user_login_tips_personal_745)
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        // The user-guide dismissal is reset whether or not login succeeded.
                        UserGuideStateManager.resetDismissed()
                        if (t) {
                            updateTabAnimations(layout, d)
                            selectTab(d)
                        } else {
                            CacheManager.getInstance().remove(IndexHolder::class.java)
                            mainTabs?.getTabAt(lastTabPosition)?.select()
                        }
                    }

                })
            } else {
                RxLoginHelper(activity).requestLogin(
                    false,
                    ResourceUtils.getString(R.string.user_login_tips_message_745)
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        UserGuideStateManager.resetDismissed()
                        if (t) {
                            updateTabAnimations(layout, d)
                            selectTab(d)
                        } else {
                            mainTabs?.getTabAt(lastTabPosition)?.select()
                        }
                    }

                })
            }
        } else {
            updateTabAnimations(layout, d)
            selectTab(d)
        }
    }

    /**
     * load and add fragment to container, toggle visible each other
     * @param i int
     */
    private fun selectTab(i: Int) {
        // Creates the fragment on first visit and then shows only that one. Every other child
        // fragment goes through the other transaction call and gets userVisibleHint false.
        val transaction = childFragmentManager.beginTransaction()
        val current = createTabFragment(transaction, i)
        for (fragment in childFragmentManager.fragments) {
            if (fragment == current) {
                transaction.show(fragment)
                fragment.userVisibleHint = true
            } else {
                transaction.hide(fragment)
                fragment.userVisibleHint = false
            }
        }
        if (current is SingFragment) {
            current.checkDailyTask()
        }

        transaction.commitAllowingStateLoss()
        // Profile styling follows currentTab, not the argument i. The two can differ only when
        // selectTab is called for a tab other than the current one.
        if (currentTab == 4) {
            setProfileStyle(true)
        } else {
            setProfileStyle(false)
        }

        if (DevicePerformance.getPerformanceLevel(context?.applicationContext) >= 2013) {
            setViewVisibleAnimated(
                mainTabs?.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tab_name),
                currentTab == 2
            )
        }

        // Opening messages records and clears the unread total. Every other tab resets the count.
        if (current is MessageFragment) {
            NotificationTracker.trackUnreadTab(source, UnReadManager.unreadTotal.count)
            UnReadManager.unreadTotal.clearCount()
        } else {
            UnReadManager.unreadTotal.resetCount()
        }

        // The unread indicator stays visible only while the trend fragment is shown.
        UnReadManager.setUnreadVisible(current is TrendMainFragment)

        if (current is ProfileFragment2) {
            setViewVisibleAnimated(
                mainTabs?.getTabAt(4)?.customView?.findViewById(R.id.dot),
                false
            )
        }

        val tabName = mainPageAdapter.getTabName(i)
        KtvGuideManager.setScene(tabName ?: "", activity as MainActivity)
    }

    private fun createTabFragment(
        transaction: FragmentTransaction,
        i: Int
    ): Fragment {
        // Builds the fragment tag from the position; for example, position 3 gives "tab:3". It is
        // only used when the fragment is added for the first time.
        val name = String.format(Locale.getDefault(), "tab:%1\$d", i)
        var fragment = mainPageAdapter.getCachedFragment(i)
        if (fragment == null) {
            fragment = mainPageAdapter.createFragment(i, source)
            transaction.add(
                R.id.main_container,
                fragment,
                name
            )
        }
        // The result is either the cached fragment or one just created and added to
        // main_container.
        return fragment!!
    }

    /**
     * The dot is only shown when the flag is true and the count is positive. With the default
     * count of 0 it is always hidden.
     */
    private fun updateProfileDot(z1: Boolean, integer: Int? = 0) {
        val view = mainTabs?.getTabAt(4)?.customView?.findViewById<View>(R.id.dot) ?: return
        if (z1 && (integer ?: 0) > 0) {
            setViewVisibleAnimated(view, z1)
        } else {
            setViewVisibleAnimated(view, false)
        }

    }

    override fun setChecked(z1: Boolean) {
        setViewVisibleAnimated(
            mainTabs?.getTabAt(1)?.customView
                ?.findViewById(R.id.dot), z1
        )
    }

    private fun updateAppBadge() {
        val intent = Intent(context, SplashActivity::class.java)
        // Anonymous users always get a cleared launcher badge.
        if (UserManager.isAnonymous()) {
            BadgeHelper.clearBadge(context, intent.component)
        } else {
            BadgeHelper.applyBadge(context, intent.component)
        }
    }

    private fun updateMessageBadge(num: Int) {
        val intent = Intent(context, SplashActivity::class.java)
        // For anonymous users the launcher badge is cleared and the tab counter is left untouched.
        if (UserManager.isAnonymous()) {
            BadgeHelper.clearBadge(context, intent.component)
            return
        }
        AppLog.info("get unread message $num")
        val tab = mainTabs?.getTabAt(3) ?: return
        // The counter view is looked up once and then reused for later calls.
        if (messageNumView == null) {
            messageNumView = tab.customView?.findViewById<View>(R.id.message_new_num_tv) as? TextView
        }
        if (num > 0) {
            // Counts above 99 are capped for display. For example, 100 shows as "99+", while the
            // launcher badge still gets the full 100.
            if (num > 99) {
                messageNumView?.text = "99+"
            } else {
                messageNumView?.text = num.toString()
            }
            setViewVisibleAnimated(messageNumView, true)
            BadgeHelper.applyBadgeCount(context, intent.component, num)
        } else {
            BadgeHelper.clearBadge(context, intent.component)
            setViewVisibleAnimated(messageNumView, false)
        }
    }

    private fun updateFollowingBadge(num: Int) {
        AppLog.debug("get unread following message $num")
        val tab = mainTabs?.getTabAt(0) ?: return
        if (followingNumView == null) {
            followingNumView = tab.customView?.findViewById<View>(R.id.message_following_num_tv) as? TextView
        }
        if (num > 0) {
            // Uses compact formatting for the following counter, unlike the "99+" cap used on the
            // message counter.
            followingNumView?.text = TextFormatter.formatCompactNumber(num.toDouble())
            setViewVisibleAnimated(followingNumView, true)
        } else {
            setViewVisibleAnimated(followingNumView, false)
        }

    }

    /**
     * A null view is a no-op. The change is posted to the view so it runs after pending layout.
     * Fading in starts from alpha 0 only when the view was not visible; fading out runs only from
     * VISIBLE and ends as GONE.
     */
    private fun setViewVisibleAnimated(view: View?, z1: Boolean) {
        if (view == null) {
            return
        }
        view.post {
            if (z1) {
                if (view.visibility != View.VISIBLE) {
                    view.alpha = 0f
                    view.animate().alpha(1f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            view.post { view.alpha = 1f }
                        }
                    }).start()
                }
                view.visibility = View.VISIBLE
            } else {
                if (view.visibility == View.VISIBLE) {
                    view.alpha = 1f
                    view.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            view.post { view.visibility = View.GONE }
                        }
                    }).start()
                }
            }
        }
    }

    private fun loadTabAsset(index: Int): Pair<InputStream, Any?>? {
        return MainTabAnimManager.loadTabAnimation(index)
    }

    /**
     * Pressed and selected states both use the configured colour, and all other states use a fixed
     * grey. A blank tag, an unready manager or an unparsable colour falls back to the resource
     * selector.
     */
    private fun getTabTextColor(): ColorStateList {
        return try {
            if (MainTabAnimManager.isReady() && MainTabAnimManager.getConfigTag()?.isNotBlank() == true) ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                ),
                intArrayOf(
                    Color.parseColor(MainTabAnimManager.getConfigTag()),
                    Color.parseColor(MainTabAnimManager.getConfigTag()),
                    Color.parseColor("#FF9197A3")
                )
            ) else resources.getColorStateList(R.color.common_main_tab_text_selector)
        } catch (e: Exception) {
            resources.getColorStateList(R.color.common_main_tab_text_selector)
        }
    }

    /**
     * Marks the sing tab's refresh view with [z1].
     */
    private fun setRefreshTag(z1: Boolean) {
        // Only the tag of the sing tab's refresh view is changed. postTabEvent reads it on
        // reselect.
        val tabSing = mainTabs?.getTabAt(2)
        val tabSingView = tabSing?.customView
        if (tabSingView != null) {
            val refreshView = tabSingView.findViewById<View>(R.id.iv_tab_refresh)
            val changeText = tabSingView.findViewById<TextView>(R.id.tab_name)
            refreshView.tag = z1
        }
    }

    /**
     * "result" is 1 for positions 0 to 2. For messages and profile it is 1 only for registered
     * users. Any other index logs a null name with an empty map.
     */
    private fun reportTabExposure(i: Int) {
        val length = HashMap<String, Any>()
        var name: String? = null
        when (i) {
            0 -> {
                length["result"] = 1
                name = "moment"
            }
            1 -> {
                length["result"] = 1
                name = "party"
            }
            2 -> {
                length["result"] = 1
                name = "sing_tab"
            }
            3 -> {
                length["result"] =
                        if (UserManager.isRegisteredUser()) 1 else 0
                name = "message"
            }
            4 -> {
                length["result"] =
                        if (UserManager.isRegisteredUser()) 1 else 0
                name = "me"
            }
        }
        EventLogger.getInstance().logEvent("main_page", name, source, length)
    }

    /**
     * set tab animation when use select
     */
    private fun updateTabAnimations(layout: TabLayout, i: Int) {
        // Only runs at performance level 2013 or above. The sing tab replays forward from 0, and
        // leaving the sing tab replays it backwards at speed -1; other tabs have their old icon
        // reset to progress 0.
        if (DevicePerformance.getPerformanceLevel(context?.applicationContext) >= 2013) {
            // Equal positions mean a reselect or a reverted selection, so the icon is set straight
            // to its final frame.
            if (currentTab == lastTabPosition) {
                layout.getTabAt(currentTab)?.let {
                    val tabIcon =
                        it.customView?.findViewById<LottieAnimationView>(R.id.tab_animation_view)
                    tabIcon?.progress = 1f
                }
            } else {
                val tabIcon1 =
                    layout.getTabAt(i)?.customView?.findViewById<LottieAnimationView>(
                        R.id.tab_animation_view
                    )
                if (currentTab == 2) {
                    tabIcon1?.progress = 0f
                    tabIcon1?.speed = 1f
                    tabIcon1?.playAnimation()
                } else {
                    tabIcon1?.playAnimation()
                }

                val tabIcon2 =
                    layout.getTabAt(lastTabPosition)?.customView?.findViewById<LottieAnimationView>(
                        R.id.tab_animation_view
                    )
                if (lastTabPosition == 2) {
                    tabIcon2?.progress = 0f
                    tabIcon2?.speed = -1f
                    tabIcon2?.playAnimation()
                } else {
                    tabIcon2?.cancelAnimation()
                    tabIcon2?.progress = 0f
                }
            }
        }
    }

    fun interceptBackPressed(): Boolean = false

    /** The profile tab has a dark header: light status-bar icons there, dark ones on the other tabs. */
    private fun setProfileStyle(isProfile: Boolean) {
        (activity as? BaseActivity2)?.setDarkStatusBar(!isProfile)
    }

    companion object
}
