/*
 * Hosts the live hall home screen: a tab strip over a pager of category pages, plus a start-live
 * button. Becoming visible loads the index config, first from the disk cache and then always from
 * the network. Each result is kept in liveConfig and rebuilds the pager through showConfig, and
 * network results are written back under the same cache key. While liveConfig is null, the content
 * container shows loading or error states instead, and its warning button retries the network
 * load. The start-live button checks context, network and login, then uses liveConfig's entrance
 * flag either to open a live room or to show a message dialog.
 */
package com.lorrenia.livelib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.reflect.TypeToken
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.livelib.LiveNavigator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.adapter.LiveCategoryPagerAdapter
import com.lorrenia.livelib.bean.LiveIndexConfigResponse
import com.lorrenia.livelib.event.LiveHomeSwitchTabEvent
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.general.view.NoScrollViewPager
import com.lorrenia.quasato.live.model.LiveCategory
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 首页框架，抽离出 ViewPager 页面什么的。
 */
class LiveHallHomeFragment : BaseFragment2() {

    companion object {

    }
    /**
     * 缓存过去的配置，用于点击直播按钮的判定
     */
    private var liveConfig: LiveIndexConfigResponse? = null

    /**
     * Replaced with a new adapter on every setupPager call; while it is null, the tab-switch
     * handler treats the page count as zero.
     */
    private var pagerAdapter: LiveCategoryPagerAdapter? = null
    override fun getPageName(): String = "live_hall"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the base implementation's view when no activity is attached. Otherwise it
        // inflates the layout and binds the annotated views, which the later methods read through
        // their lateinit fields.
        activity ?: return super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_live_hall_home, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTabLayout.setSnapOnTabClick(true)
        mTabLayout.setOnTabSelectListener(TabSelectListener())
        observeEvents()
        // Checks run in order: live context, then network, then login. An anonymous user is only
        // prompted to log in and the prompt's result is dropped, so starting a live needs another
        // tap; meanwhile the login subscription in observeEvents reloads the config.
        mStartLiveView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ActivityUtils.isContextActive(context)) {
                    return
                }
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.Report_Failure_tips)
                    return
                }
                if (UserManager.isAnonymous()) {
                    RxLoginHelper(context)
                            .requestLogin(true, LoginTips.loginTipsDefault)
                            .subscribe(NoOpObserver())
                } else {
                    checkEntranceAndStartLive()
                }
            }
        })
    }

    private fun checkEntranceAndStartLive() {
        if (!ActivityUtils.isContextActive(context)) {
            return
        }
        // Any value other than exactly 1 shows the dialog, including a config that has not loaded
        // yet; with liveConfig null, the message falls back to the network-timeout string.
        if (liveConfig?.entranceInfo?.showEntrance != 1) {
            MaterialDialog.Builder(context!!)
                    .content(liveConfig?.entranceInfo?.message ?: ResourceUtils.getString3(R.string.net_work_timeout))
                    .positiveText(ResourceUtils.getString3(R.string.txt_confirm))
                    .autoDismiss(true)
                    .cancelable(false)
                    .onPositive(NoOpDialogListener)
                    .also {
                        if (ActivityUtils.isContextActive(context)) {
                            it.show()
                        }
                    }
        } else {
            // jump to live
            LiveNavigator.jumpToLiveRoomDefault(context)
            // Logged only in the branch that actually opens a live room.
            logStartLiveAction("golive")
        }
    }

    /**
     * Showing starts exposure logging and the config load. Hiding loads nothing and only forwards
     * the change to the child page at the current pager index, if the adapter has one there.
     */
    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (isVisible) {
            logPopularLiveExposure()
            setupContentWarning()
            refreshOnVisible()
            loadConfig()
        } else {
            pagerAdapter?.let {
                val page = mViewPager.currentItem
                val item = it.getFragmentAt(page)
                item?.onVisibleChanged(isVisible)
            }
        }
    }

    /**
     * The warning button retries only the network request, not the cache read, and shows the
     * loading view meanwhile.
     */
    private fun setupContentWarning() {
        mContentContainer.setWarningClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingState()
                loadData()
            }
        })
    }

    private fun setupPager(tabs: List<LiveCategory>?) {
        val fixTapIndex = 0
        // map is used only for its side effect: a history-button show event is logged once for
        // each category whose id is 18.
        tabs?.map { liveCategory ->
            if (liveCategory.id == 18) {
                EventLogger.getInstance().logShow("history_page", "history_button", null, null)
            }
        }

        // Keeps up to three pages on each side of the current one alive; the current item is set
        // before the new adapter is attached below.
        mViewPager.offscreenPageLimit = 3
        mViewPager.currentItem = fixTapIndex
        mViewPager.setScroll(true)
        // Because each call creates a new adapter, a cached config followed by a network result
        // builds the pages twice.
        pagerAdapter = LiveCategoryPagerAdapter(childFragmentManager, source, tabs)
        mViewPager.adapter = pagerAdapter

        mStartLiveView.visibility = View.VISIBLE
        // The tab strip is linked only after the adapter is attached, since it builds its tabs
        // from the pager's adapter.
        mTabLayout.apply {
            setViewPager(mViewPager)
        }
    }

    /**
     * Both subscriptions go through addDisposable so they are disposed along with the fragment's
     * other disposables; a login event reloads the config from the network.
     */
    private fun observeEvents() {
        addDisposable(UserManager.observeLogin().subscribe(object : Consumer<LoginEvent> {
            override fun accept(t: LoginEvent) {
                loadData()
            }
        }))
        // Tab-switch events are moved onto the main thread because they change the pager. An index
        // at or beyond the page count is ignored: with 3 tabs, index 3 does nothing, and with no
        // adapter every index is ignored.
        addDisposable(CacheManager.getInstance().observe(LiveHomeSwitchTabEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<LiveHomeSwitchTabEvent> {
                    override fun accept(event: LiveHomeSwitchTabEvent) {
                        val count = pagerAdapter?.count ?: 0
                        if (event.index >= count) {
                            return
                        }
                        mViewPager.currentItem = event.index
                    }
                }))
    }

    // 缓存数据如果没有的话，则会触发网络请求
    private fun loadConfig() {
        // Only the first load reads the disk cache; once liveConfig holds a value, the pager is
        // rebuilt from memory without any request.
        if (liveConfig == null) {
            RxCache.readCacheOrError<LiveIndexConfigResponse>("live_hall_home_data_cache", object : TypeToken<LiveIndexConfigResponse>() {}.type)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(object : DisposableObserver<LiveIndexConfigResponse>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // The cache subscription joins the fragment's disposables so it is
                            // cleared with them.
                            d?.let { addDisposable(it) }
                        }

                        // Runs after the cache stream ends. An empty cache leaves liveConfig null
                        // and shows the loading state, while a cached value is shown at once; in
                        // both cases the network request follows.
                        override fun onComplete() {
                            if (liveConfig == null) {
                                showLoadingState()
                            } else {
                                liveConfig?.let {
                                    LogUtils.warn(tag, "loadCacheData : $it")
                                    showConfig(it)
                                }
                            }
                            // 总是去请求最新的数据
                            loadData()
                        }

                        // Only stores the cached value; displaying it waits for onComplete.
                        override fun onNext(data: LiveIndexConfigResponse) {
                            liveConfig = data
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        } else {
            liveConfig?.let { showConfig(it) }
        }
    }

    // 网络数据
    private fun loadData() {
        // Success replaces liveConfig and the pager, then writes the response under the cache key
        // that loadConfig reads. Both failure callbacks change the screen only while no config is
        // held, so a config already on screen stays there after a failed refresh.
        val apiImp = object : ApiObserver<LiveIndexConfigResponse>() {
            override fun onSuccess(data: LiveIndexConfigResponse?) {
                // A null body is ignored, leaving any earlier config in place.
                data ?: return
                LogUtils.warn(tag, "loadData : $data")
                liveConfig = data
                showConfig(data)
                DataCache.getInstance().saveAsync("live_hall_home_data_cache", data).subscribeQuietly()
            }

            override fun showError(code: Int, message: String) {
                if (liveConfig == null) {
                    showApiError(code)
                }
            }

            override fun onDestroy2() {
                if (liveConfig == null) {
                    showNetworkError()
                }
            }

            override fun onFinish() {}
        }
        LiveApiRepository.fetchIndexConfig(apiImp)
        // The request's disposable joins the fragment's set so it is disposed with the others.
        addDisposable(apiImp.disposable)
    }

    private fun showNetworkError() {
        mContentContainer.showNetworkError(ResourceUtils.getString3(R.string.party_feed_network_error))
        mContentContainer.setWarningButtonText(ResourceUtils.getString3(R.string.online_list_reload))
    }

    private fun showApiError(code: Int) {
        mContentContainer.showError(ResourceUtils.getString3(R.string.party_feed_api_error))
        mContentContainer.setWarningButtonText(ResourceUtils.getString3(R.string.online_list_reload))
    }

    private fun showLoadingState() {
        mContentContainer.showLoading()
    }

    /**
     * Switches the container to content before rebuilding the pager; categoryList is
     * force-unwrapped, so a config reaching this point needs a non-null list.
     */
    private fun showConfig(liveConfig: LiveIndexConfigResponse) {
        mContentContainer.showContent()
        setupPager(liveConfig.categoryList!!)
    }

    /**
     * Records the current network type, read through the application instance, with each exposure
     * event.
     */
    private fun logPopularLiveExposure() {
        val params = HashMap<String, Any>()
        val networkType: String =
            NetworkUtils2.getNetworkType2(App.INSTANCE)
        params["network"] = networkType
        EventLogger.getInstance().logExposure("popular_live", "live_module", source, params)
    }

    private fun refreshOnVisible() {
    }

    private fun logStartLiveAction(action: String) {
        EventLogger.getInstance().logClick("live", "other", action, null)
    }

    /**
     * Callback f logs a live event without using the position; c does nothing.
     */
    private class TabSelectListener : OnTabSelectListener {

        override fun f(position: Int) {
            EventLogger.getInstance().logEvent("live", null)
        }

        override fun c(position: Int) {

        }

    }

    /**
     * Stateless positive-button handler: the dialog closes through autoDismiss, and this callback
     * does nothing.
     */
    private object NoOpDialogListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @BindView(R.id.mContentContainer)
    lateinit var mContentContainer: ContentContainer

    @BindView(R.id.mStartLiveView)
    lateinit var mStartLiveView: View

    @BindView(R.id.mTabLayout)
    lateinit var mTabLayout: SlidingTabLayout

    @BindView(R.id.mViewPager)
    lateinit var mViewPager: NoScrollViewPager
}
