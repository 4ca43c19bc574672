/*
 * Runs a vertical feed screen and hands its loading decisions to an MVP presenter through
 * TrendContract. It inflates a layout holding a refresh layout, a content container and a
 * RecyclerView, then sets up a TweetAdapter built from many per-card action handlers that are
 * created lazily. Data arrives through showModels/setModels, appendModel and updateItem. When
 * scrolling goes idle, the fragment preloads videos and images, then runs a load-more check that
 * calls presenter().onRefresh() while the list ends in a loading item near the visible end. The
 * adapter's data list is shared, mutable state: RxBus events, the connectivity receiver and
 * showLoadTips all edit it in place, mostly by swapping the trailing placeholder item. Subclasses
 * change behaviour through the open hooks for layout, page type, preload index ranges and feature
 * switches.
 */
package com.lorrenia.quasato.trend.following

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.common.event.TrendEvent
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.reportVisibleItems
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BottomFragment
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.prefs.AppPreferences2 as AppConfig
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindOptionalView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.framework.utils.extensions.scrollToPositionTop
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxSchedulers
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.event.FeedScrollEvent
import com.lorrenia.quasato.general.event.UserChangedEvent
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.language.ContentLanguageChangeForKTVEvent
import com.lorrenia.quasato.general.listener.ScrollToTopRefreshListener
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.card.PymkFollowPresenter
import com.lorrenia.quasato.trend.card.RecommendUserPresenter
import com.lorrenia.quasato.trend.card.ClickSplitLineActionHandler
import com.lorrenia.quasato.trend.card.GuideActionHandler
import com.lorrenia.quasato.trend.card.TrendEventTracker
import com.lorrenia.quasato.trend.card.TrendLinkHandler
import com.lorrenia.quasato.trend.card.TrendTweetActionHandler
import com.lorrenia.quasato.trend.card.TrendTweetImagePresenter
import com.lorrenia.quasato.trend.card.TrendTweetMusicDelegate
import com.lorrenia.quasato.trend.card.TrendTweetMusicPresenter
import com.lorrenia.quasato.trend.card.TrendTweetPresenter
import com.lorrenia.quasato.trend.card.TrendVideoActionHandler
import com.lorrenia.quasato.trend.adapter2.PublishBarBinder
import com.lorrenia.quasato.trend.adapter2.PymkVerticalItem
import com.lorrenia.quasato.trend.adapter2.TrendClickSplitLineBinder
import com.lorrenia.quasato.trend.adapter2.TrendGuideCardBinder
import com.lorrenia.quasato.trend.adapter2.TrendHotTopicCallbacks
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.TrendPublishBarAdapter
import com.lorrenia.quasato.trend.adapter2.TrendPymkAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetImageAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter2
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.adapter2.TrendTweetTextAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter
import com.lorrenia.quasato.trend.preload.PreloadTracker
import com.lorrenia.quasato.trend.view.guide.TrendPresenter as TrendSwipeGuideHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.view.FastSpeedLayoutManager
import com.lorrenia.quasato.view.presenter.TweetAdapter
import com.lorrenia.quasato.view.presenter.VisibilityHost
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 关注基类
 *
 */
@Suppress("UNCHECKED_CAST")
abstract class TrendFollowingFragment : MvpSupportFragment<TrendContract.Presenter, TrendContract.View2>(),
    BottomFragment,
    ScrollToTopRefreshListener,
    TrendContract.View2 {

    /**
     * Resolved from the inflated layout by view id. rootLayout is optional, so every swipe-guide
     * show and dismiss below is skipped when the layout has no R.id.root.
     */
    val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)
    val contentContainer: ContentContainer by bindView(R.id.content_container)
    val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val rootLayout: FrameLayout? by bindOptionalView(R.id.root)

    /**
     * Shows the swipe guide over the list inside rootLayout and hides it again in onPauseFragment.
     * Its show call returns an animator, which is kept in loadingAnimator.
     */
    private val swipeGuideHelper: TrendSwipeGuideHelper by lazy {
        TrendSwipeGuideHelper()
    }

    /**
     * Each lazy handler reads the presenter's page name, source id and source name, plus
     * fragmentManager, at first access. That access happens when createAdapter calls the matching
     * getter during view setup, so the presenter must already be available by then. Later changes
     * to those values do not reach an instance that is already built.
     */
    private val trendTweetMusicAudioImpl by lazy {
        TrendTweetActionHandler<TrendTweetMusicAudioViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    private val trendTweetMusicVideoImpl by lazy {
        TrendTweetActionHandler<TrendTweetMusicVideoViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    /**
     * Same constructor arguments as the tweet music handlers, but typed as the listener for
     * single-image topic cards. bindPresenterQueries later sets its page tag.
     */
    private val trendTopicSingleImageAudioImpl by lazy {
        TrendTweetMusicDelegate<TrendTweetMusicAudioViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    private val trendTopicSingleImagVideoImpl by lazy {
        TrendTweetMusicDelegate<TrendTweetMusicVideoViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    /**
     * Serves two-row topic music cards. There is one instance per media kind, audio and video,
     * just like the pairs above.
     */
    private val trendTopicTwoRowMusicAudioImpl by lazy {
        TrendTweetMusicPresenter<TrendTweetMusicAudioViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    private val trendTopicTwoRowMusicVideoImpl by lazy {
        TrendTweetMusicPresenter<TrendTweetMusicVideoViewModel>(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    /**
     * Image, video and text cards each get their own handler built from the same presenter values
     * and API service.
     */
    private val trendTweetImageInteractionImpl by lazy {
        TrendTweetImagePresenter(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    private val trendTweetVideoInteractionImpl by lazy {
        TrendVideoActionHandler(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    private val trendTweetTextInteractionImpl by lazy {
        TrendTweetPresenter(
            presenter().currentPageName,
            presenter().sourceId,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    /**
     * Only the page name is passed here, so split-line click handling carries no source id or API
     * service.
     */
    private val trendTopTipInteractionImpl by lazy {
        ClickSplitLineActionHandler(presenter().currentPageName)
    }
    private val trendLiveRecommendInteractionImpl by lazy {
        TrendEventTracker(presenter().currentPageName, presenter().sourceId)
    }
    private val pymkInteractionImpl by lazy {
        PymkFollowPresenter(presenter().currentPageName, presenter().sourceId, QuasaToApplication.getAppComponent().apiService)
    }
    private val trendPymkVerticalInteractionImpl by lazy {
        RecommendUserPresenter(presenter().currentPageName, presenter().sourceId, QuasaToApplication.getAppComponent().apiService)
    }
    private val trendTopicInteractionImpl by lazy {
        TrendLinkHandler(presenter().currentPageName, presenter().sourceId, QuasaToApplication.getAppComponent().apiService)
    }

    /**
     * When a guide card reports a change, the model is removed from the presenter's item list
     * itself, not from the adapter's data. The presenter is then told, so the next model push to
     * the view reflects the removal.
     */
    private val guideInteractionImpl by lazy {
        GuideActionHandler(
            presenter().currentPageName,
            presenter().sourceId,
            object : GuideActionHandler.GuideCardListener {
                override fun onCardChanged(model: Any) {
                    presenter().getItems().remove(model)
                    presenter().notifyModelChanged()
                }
            }
        )
    }
    /**
     * Null models are ignored. Otherwise the model's draftId and jobId are forwarded, telling the
     * presenter whether an upload was cancelled or finished.
     */
    private val trendUploadBarInteraction by lazy {
        object : TrendPublishBarAdapter.PublishBarListener {
            override fun onCancel(model: TrendTweetPublishBarViewModel?) {
                model?.run {
                    presenter().onUploadCancelled(draftId, jobId)
                }
            }

            override fun onPublish(model: TrendTweetPublishBarViewModel?) {
                model?.run {
                    presenter().onUploadFinished(draftId, jobId)
                }
            }
        }
    }
    /**
     * Both callbacks do nothing for a null id, so a publish item without an id cannot trigger a
     * retry or a cancel.
     */
    private val trendPublishBarInteraction by lazy {
        object : PublishBarBinder.PublishBarCallback {
            override fun onRetry(id: Long?) {
                id?.let {
                    presenter().retryPublish(it)
                }
            }

            override fun onCancel(id: Long?) {
                id?.let {
                    presenter().cancelPublish(it)
                }
            }
        }
    }

    /**
     * Told of attach in onResume, detach in onPause and visibility changes in setUserVisibleHint.
     * It is also passed into the adapter, so item presenters follow the same lifecycle.
     */
    private val pGroup by lazy {
        VisibilityHost()
    }

    /**
     * Built on first access, which is during view setup; subclasses change it through
     * createAdapter.
     */
    protected val adapter: TweetAdapter by lazy {
        // The hook values passed into createAdapter, such as isLoadDisabled, getPageType and
        // getExtraParams, are read once, when the adapter is first built. An override whose answer
        // changes later does not reach the adapter.
        createAdapter()
    }

    /**
     * Built from createLayoutManager when setupRecyclerAndRefresh first reads it. The
     * visible-position helpers read recyclerView.layoutManager instead, so they follow whatever
     * manager the view actually holds.
     */
    private val layoutManager by lazy {
        createLayoutManager()
    }

    /**
     * One shared instance, put back at the end of the list when connectivity returns, in place of
     * the load-tips item.
     */
    private val loadMoreModel: TrendLoadMoreBinder.TrendLoadMoreModel by lazy {
        TrendLoadMoreBinder.TrendLoadMoreModel(ResourceUtils.getString(R.string.load_more))
    }
    /**
     * One shared instance. showLoadTips overwrites its title with the latest message before
     * inserting it, so only one tips row can carry text at a time.
     */
    private val loadTipsModel: LoadTipsBinder.LoadTipsModel by lazy {
        LoadTipsBinder.LoadTipsModel(ResourceUtils.getString(R.string.load_more))
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the fragment is
     * resumed. If the network is available and the last item is the tips model, that item is
     * replaced by loadMoreModel at the same index. Example: 11 items whose index 10 is tips means
     * index 10 becomes load-more and only row 10 is redrawn. On an empty list lastIndex is -1,
     * getOrNull returns null and nothing changes.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
                val index = adapter.data.lastIndex
                if (adapter.data.getOrNull(index) is LoadTipsBinder.LoadTipsModel) {
                    adapter.data.removeAt(index)
                    adapter.data.add(loadMoreModel)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Set to true the first time onPrimaryChanged requests a load. It is never reset here, so the
     * !isDataLoaded branch of that check can only fire before the first load.
     */
    private var isDataLoaded = false
    /**
     * Set by onResumeFragment and onTabResume. onPauseFragment passes it to logPageClose as the
     * start of the visit.
     */
    private var lastResumeTime: Long = 0
    /**
     * Holds the animator returned when the swipe guide is shown. onDestroyView cancels it, but
     * only while it is still running.
     */
    private var loadingAnimator: ValueAnimator? = null
    /**
     * Holds the login subscription for the swipe guide, so subscribeSwipeGuideEvents does not
     * subscribe again while that subscription is live.
     */
    private var swipeGuideDisposable: Disposable? = null
    /**
     * Assigned in setupRecyclerAndRefresh. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orientationHelper: OrientationHelper

    /**
     * The getters return the lazy instances, so the first call creates the handler. Every caller,
     * including createAdapter, shares that same object.
     */
    fun getUploadBarInteraction(): TrendPublishBarAdapter.PublishBarListener = trendUploadBarInteraction

    fun getPublishBarInteraction(): PublishBarBinder.PublishBarCallback = trendPublishBarInteraction

    fun getTopTipInteraction(): TrendClickSplitLineBinder.ClickSplitLineListener = trendTopTipInteractionImpl

    fun getLiveRecommendInteraction(): TrendLiveRecommendAdapter.LiveRoomListener = trendLiveRecommendInteractionImpl

    fun getTweetMusicAudioInteraction(): TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicAudioViewModel> =
        trendTweetMusicAudioImpl

    fun getTweetMusicVideoInteraction(): TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicVideoViewModel> =
        trendTweetMusicVideoImpl

    fun getTopicSingleImageAudioInteraction(): TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel> =
        trendTopicSingleImageAudioImpl

    fun getTopicSingleImageVideoInteraction(): TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel> =
        trendTopicSingleImagVideoImpl

    fun getTopicTwoRowMusicAudioInteraction(): TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicAudioViewModel> =
        trendTopicTwoRowMusicAudioImpl

    fun getTopicTwoRowMusicVideoInteraction(): TrendTweetMusicAdapter.TweetMusicCallback<TrendTweetMusicVideoViewModel> =
        trendTopicTwoRowMusicVideoImpl

    fun getTweetImageInteraction(): TrendTweetImageAdapter.TrendTweetImageListener = trendTweetImageInteractionImpl

    fun getTweetVideoInteraction(): TrendTweetVideoAdapter.ActionListener = trendTweetVideoInteractionImpl

    fun getTweetTextInteraction(): TrendTweetTextAdapter.TrendTweetTextListener = trendTweetTextInteractionImpl

    fun getPymkInteraction(): TrendPymkAdapter.PymkActionListener = pymkInteractionImpl

    fun getTopicInteraction(): TrendHotTopicCallbacks.HotTopicListener = trendTopicInteractionImpl

    fun getGuideInteraction(): TrendGuideCardBinder.OnGuideActionListener = guideInteractionImpl

    fun getPresentGroup(): VisibilityHost = pGroup

    /**
     * Default adapter factory, which subclasses may replace. A banner click is logged first and
     * then opened as a deep link, but only while the fragment still has a context. Impressions and
     * list binds are logged only.
     */
    open fun createAdapter(): TweetAdapter = TrendFeedAdapter(
        object : BannerAdapter.TrendBannerListener {
            override fun onBannerClick(source: String, location: String, model: BannerBean) {
                TrendEventLogger.logBannerClick(
                    source, location, model.id, model.url,
                    presenter().currentPageName, presenter().sourceId
                )
                context?.let {
                    DeepLinkHandler.openUrl(it, model.url)
                }
            }

            override fun onBannerImpression(source: String, location: String, model: BannerBean) {
                TrendEventLogger.logBannerShow(
                    source, location, model.id, model.url,
                    presenter().currentPageName, presenter().sourceId
                )
            }

            override fun onBannerBound(source: String, location: String) {
                TrendEventLogger.logBannerListShow(
                    source, location,
                    presenter().currentPageName, presenter().sourceId
                )
            }
        },
        getTopTipInteraction(),
        getGuideInteraction(),
        getLiveRecommendInteraction(),
        getTweetMusicAudioInteraction(),
        getTweetMusicVideoInteraction(),
        getTweetImageInteraction(),
        getTweetVideoInteraction(),
        getTweetTextInteraction(),
        getPymkInteraction(),
        trendPymkVerticalInteractionImpl as PymkVerticalItem.PymkListener,
        getTopicInteraction(),
        trendUploadBarInteraction,
        trendPublishBarInteraction,
        getPresentGroup(),
        isLoadDisabled(),
        getPageType(),
        getExtraParams()
    )

    /**
     * Defaults to a vertical, non-reversed list. An override that returns neither a
     * LinearLayoutManager nor a StaggeredGridLayoutManager makes both visible-position helpers
     * return -1, which disables load-more and scroll events.
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return FastSpeedLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    /**
     * Inflated without attaching to the container. Subclasses choose the layout through
     * getLayoutResId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    /**
     * Setup must come first, because reading adapter there builds it and all the handlers.
     * bindPresenterQueries then tags the already created music handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerAndRefresh()
        subscribeEvents()
        bindPresenterQueries()
    }

    /**
     * Listens on RxBus for removed cards, content-language changes and preload requests, all
     * delivered on the main thread. Each subscription is handed to addDisposable.
     */
    fun subscribeEvents() {
        val disposable = RxBus.getDefault().observe(TrendEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                //如果存在，移除掉
                if (adapter.data.contains(event.model)) {
                    adapter.data.remove(event.model)
                    adapter.notifyDataSetChanged()
                    //触发一次自动加载
                    presenter().notifyModelChanged(true)
                    // Removing a card can pull the trailing loading item into the last three
                    // positions, so load-more is checked again 300 ms later.
                    checkLoadMoreDelayed()
                }
            }
        addDisposable(disposable)

        //监听语言更新的操作，更新关注模块的数据
        val disposable1 = RxBus.getDefault().observe(ContentLanguageChangeForKTVEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Uses the interface's default refreshing argument. It has no effect unless the
                // fragment is resumed.
                scrollToTopAndRefresh()
            }
        addDisposable(disposable1)

        //监听预加载请求
        val preloadRequestDisposable = RxBus.getDefault().observe(PreloadRequest::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { preloadRequest ->
                PlayDataManager.onListAddData(preloadRequest, null, getSourceName(), adapter.data)
            }
        addDisposable(preloadRequestDisposable)
    }

    /**
     * Gives the six music handlers the page's source name. Calling them here also creates any that
     * the adapter has not touched yet.
     */
    private fun bindPresenterQueries() {
        trendTweetMusicAudioImpl.setPageTag(getSourceName())
        trendTweetMusicVideoImpl.setPageTag(getSourceName())
        trendTopicSingleImageAudioImpl.setPageTag(getSourceName())
        trendTopicSingleImagVideoImpl.setPageTag(getSourceName())
        trendTopicTwoRowMusicAudioImpl.setPageTag(getSourceName())
        trendTopicTwoRowMusicVideoImpl.setPageTag(getSourceName())
    }

    override fun onResume() {
        super.onResume()
        getPresentGroup().notifyAttach()
        // Any exception from registering is swallowed, so onResume always completes. The receiver
        // is then simply inactive.
        try {
            App.INSTANCE
                .registerReceiver(broadcastReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        // Visibility detach and unregistering happen before super.onPause. An unregister without a
        // prior successful register throws, and that is caught here.
        getPresentGroup().notifyDetach()
        try {
            App.INSTANCE.unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }

        super.onPause()
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down, so no running guide animation keeps updating
        // views that are being destroyed.
        cancelLoadingAnimator()
        super.onDestroyView()
    }

    private fun cancelLoadingAnimator() {
        // Update listeners are removed before cancel. Listeners then receive no further frames
        // from this animator, even if it is restarted.
        if (loadingAnimator?.isRunning == true) {
            loadingAnimator?.removeAllUpdateListeners()
            loadingAnimator?.cancel()
        }
    }

    /**
     * Open so subclasses can extend list setup. Reading adapter and layoutManager here is what
     * first builds them, so the presenter must be ready before this runs.
     */
    protected open fun setupRecyclerAndRefresh() {
        // Tapping the warning view and pulling to refresh both call setLoadMore(false). That is
        // the same entry point scrollToTopAndRefresh and showNetWorkError use to reload.
        contentContainer.setWarningClickListener(View.OnClickListener {
            presenter().setLoadMore(false)
        })
        swipeRefreshLayout.let {
            // Moves the spinner's start position 10 px above its default, keeping its end position
            // unchanged.
            it.setProgressViewOffset(
                false,
                it.progressViewStartOffset - 10,
                it.progressViewEndOffset
            )
            it.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
            it.setOnRefreshListener {
                presenter().setLoadMore(false)
            }
        }
        recyclerView.let {
            it.layoutManager = layoutManager
            it.itemAnimator = com.quavarex.lego.util.c()
            it.adapter = adapter
            // Works with the list's current manager, so it must run after the manager is set on
            // the view.
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Preloading and the load-more check run only once scrolling stops, not on
                    // every scrolled frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        preloadVideos()
                        preloadNextImages()
                        checkLoadMore()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only downward scrolls, where dy is greater than 0, can post the feed scroll
                    // event. Upward and zero moves return early.
                    if (dy <= 0) return
                    postScrollEventIfNeeded()
                }
            })
            it.addOnScrollListener(VisibilityScrollListener())
        }
        // The container stays in its loading state until a show method swaps in content, empty, or
        // warning views.
        contentContainer.showLoading()
    }

    /**
     * Acts only when the list ends in a loading item. That item is replaced by the shared tips
     * model carrying the message, at the same index. Otherwise the message is dropped.
     */
    override fun showLoadTips(message: String) {
        val index = adapter.data.lastIndex
        if (adapter.data.getOrNull(index) is LoadingItemBinder.LoadingModel) {
            adapter.data.removeAt(index)
            loadTipsModel.title = message
            adapter.data.add(loadTipsModel)
            adapter.notifyItemChanged(index)
        }
    }

    override fun checkLoadMoreDelayed() {
        // Waits 300 ms so that layout after a data change settles before visible positions are
        // read.
        addDisposable(
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe {
                    checkLoadMore()
                }
        )
    }

    override fun stopScrollAtBottom() {
        // Stops a fling once the last item is visible. On an empty list both sides are -1, so
        // stopScroll is also called, which does nothing harmful.
        if (getLastVisibleItemPosition() == adapter.data.size - 1) {
            recyclerView.stopScroll()
        }
    }

    private fun postScrollEventIfNeeded() {
        // Posts only when hosted in MainActivity with loading enabled and the first visible index
        // is at least 7. Example: first visible 7 posts; 6 does not. Every qualifying downward
        // scroll callback posts again.
        if (activity is MainActivity && !isLoadDisabled() && getFirstVisibleItemPosition() >= 7) {
            RxBus.getDefault().post(FeedScrollEvent(true))
        }
    }

    private fun checkLoadMore() {
        // Asks the presenter for the next page through onRefresh, not through setLoadMore.
        if (hasMoreToLoad()) {
            presenter().onRefresh()
        }
    }

    /**
     * Returns true only when the last visible index is within the last three positions and the
     * final item is a loading placeholder. Example: 20 items with last visible 17 checks item 19;
     * last visible 16 returns false. On an empty list, -1 fails the first test.
     */
    open fun hasMoreToLoad(): Boolean {
        val lastVisibleIndex = getLastVisibleItemPosition()
        if (lastVisibleIndex >= 0 && lastVisibleIndex >= (adapter.data.size - 3)) {
            val model = adapter.data?.getOrNull(adapter.data.lastIndex)
            if (model is LoadingItemBinder.LoadingModel) {
                return true
            }
        }
        return false
    }

    protected fun getLastVisibleItemPosition(): Int {
        val layoutManager = recyclerView.layoutManager
        var position = -1
        if (layoutManager is LinearLayoutManager) {
            position = layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Staggered grids report one position per span, so the largest is used. The result is
            // -1 if there are none.
            val positions = layoutManager.findLastVisibleItemPositions(null)
            position = positions.maxOrNull() ?: -1
        }
        return position
    }

    private fun getFirstVisibleItemPosition(): Int {
        val layoutManager = recyclerView.layoutManager
        var position = -1
        if (layoutManager is LinearLayoutManager) {
            position = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Uses the smallest span position, so the scroll-event threshold counts from the
            // highest visible item.
            val positions = layoutManager.findFirstVisibleItemPositions(null)
            position = positions.minOrNull() ?: -1
        }
        return position
    }

    /**
     * The load check runs 200 ms later. Since && binds tighter than ||, it reads as (isPrimary or
     * not yet loaded or (empty list and loading enabled and network connected)) and
     * userVisibleHint.
     */
    override fun onPrimaryChanged(isPrimary: Boolean) {
        super.onPrimaryChanged(isPrimary)
        if (isPrimary) {
            onResumeFragment()
        }
        recyclerView.postDelayed({
            if ((isPrimary || !isDataLoaded || CollectionUtils.isEmpty(adapter.data)
                        && !isLoadDisabled() && NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()))
                && userVisibleHint
            ) {
                // Marked loaded before the request, so a later non-primary call loads again only
                // through the empty-list branch.
                isDataLoaded = true
                presenter().setLoadMore(true)
            }
        }, 200L)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards every visibility change to the shared VisibilityHost, which the adapter's item
        // presenters also use.
        getPresentGroup().notifyVisibilityChanged(isVisibleToUser)
    }

    /**
     * The interface entry point for new data. It always delegates to the open setModels.
     */
    override fun showModels(models: List<Any>, isRefresh: Boolean) = setModels(models, isRefresh)

    open fun setModels(models: List<Any>, isRefresh: Boolean) {
        // An empty result shows the empty state and clears the adapter. Load-more and the swipe
        // guide are skipped in that case.
        if (models.isEmpty()) {
            showEmptyState()
            adapter.setItems(ArrayList<Any>())
        } else {
            contentContainer.showContent()
            // Refresh results go through setItems, while appended pages replace the data and
            // redraw the whole list.
            if (isRefresh) {
                adapter.setItems(models)
            } else {
                adapter.setData(models)
                adapter.notifyDataSetChanged()
            }
            // Checked right away, so a short page whose loading item is already visible fetches
            // the next page without a scroll.
            checkLoadMore()
            recyclerView.postDelayed({
                // Visible items are reported 300 ms later, after the new layout has been drawn.
                recyclerView.reportVisibleItems()
            }, 300L)
            // Runs after every non-empty update. subscribeSwipeGuideEvents guards against
            // subscribing twice.
            checkSwipeGuide()
        }
    }

    private fun checkSwipeGuide() {
        // Subclasses can turn the guide off. Otherwise it is armed on the first non-empty result.
        if (isSwipeGuideEnabled()) {
            subscribeSwipeGuideEvents()
        }
    }

    override fun appendModel(model: Any) {
        // Appends through the same update path as updateItem, then checks load-more because the
        // list got longer.
        adapter.updateItem(model)
        checkLoadMore()
    }

    override fun updateItem(model: Any) {
        // Adapter-level update only. No load-more check follows, unlike appendModel.
        adapter.updateItem(model)
    }

    override fun showContent() {
        contentContainer.showContent()
    }

    override fun notifyModelsChanged() {
        // A full redraw, followed by the same load-more check and delayed visibility report as
        // setModels.
        adapter.notifyDataSetChanged()
        checkLoadMore()
        recyclerView.postDelayed({
            recyclerView.reportVisibleItems()
        }, 300L)
    }

    override fun scrollToTop() {
        // Jumps without animation, 300 ms later, so it lands after pending data changes are laid
        // out.
        recyclerView.postDelayed({
            recyclerView.scrollToPosition(0)
        }, 300L)
    }

    override fun offsetRefreshLayout(isOffset: Boolean, offset: Int) {
        // Sets an absolute y position rather than a translation, and isOffset false puts it back
        // at 0.
        if (isOffset) {
            swipeRefreshLayout.y = offset.toFloat()
        } else {
            swipeRefreshLayout.y = 0f
        }
    }

    open fun showRefreshing() {
        // Open so subclasses can show refresh differently. It only turns the spinner on.
        swipeRefreshLayout.isRefreshing = true
    }

    override fun showLoading() {
        // Turns off the refresh spinner and restores full list opacity. On the next frame it runs
        // video preloading and closes the PreloadTracker session.
        swipeRefreshLayout.isRefreshing = false
        recyclerView.alpha = 1f
        recyclerView.post {
            preloadVideos()
            PreloadTracker.getInstance().finish()
        }
    }

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    override fun showError(error: String, message: String?, needLoadTips: Boolean?) {
        // A null message keeps the warning text already set. The error string is always shown.
        message?.let { contentContainer.setWarningConnectMessage(it) }
        contentContainer.showWarning(error)
    }

    override fun showNetWorkError(err: String, message: String?, needLoadTips: Boolean?) {
        // The retry listener is set again before showing the reload warning, so a tap reloads from
        // the start with setLoadMore(false).
        contentContainer.setWarningClickListener(View.OnClickListener {
            presenter().setLoadMore(false)
        })
        contentContainer.showReloadWarning(err)
    }

    open fun showEmptyState() {
        // Uses a fixed no-data string. Subclasses can override this to show a different empty
        // view.
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        contentContainer.showEmpty()
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun onResumeFragment() {
        LogUtils.info("TrendLogger", "onResumeFragment, page = ${getPageName()}")
        // Both resume paths record the same start time that onPauseFragment reports when the page
        // closes.
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onTabResume(isSelected: Boolean) {
        LogUtils.info("TrendLogger", "onResumeFragment, page = ${getPageName()}")
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onPauseFragment() {
        val page = getPageName()
        LogUtils.info("TrendLogger", "onPauseFragment, page = ${getPageName()}")
        // Nothing is logged and the guide is not dismissed when the page name is empty.
        if (!TextUtils.isEmpty(page)) {
            TrendEventLogger.logPageClose(lastResumeTime, page, getPageSource())
            rootLayout?.apply {
                swipeGuideHelper.dismissIfRunning(this)
            }
        }
    }

    override fun scrollToTopAndRefresh(isRefreshing: Boolean) {
        // Ignored unless resumed. After scrolling, it waits 200 ms, sets the spinner, and reloads
        // only if the list already has items.
        if (isResumed) {
            recyclerView.scrollToPositionTop(0)
            recyclerView.postDelayed({
                swipeRefreshLayout.isRefreshing = isRefreshing
                if ((adapter.data?.size ?: 0) > 0) {
                    presenter().setLoadMore(false)
                }
            }, 200L)
        }
    }

    // 登录状态变化后展示滑动引导
    private fun subscribeSwipeGuideEvents() {
        // isDisposed != false is true both when no subscription exists yet (null) and when the old
        // one is disposed. Only the login subscription is stored, so only it guards against
        // repeats.
        if (!AppConfig.isSwipeGuideShown() && swipeGuideDisposable?.isDisposed != false) {
            addDisposable(
                UserManager.observeLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Checked again on every emission, because the guide may have been shown
                        // since this subscription was made.
                        if (!AppConfig.isSwipeGuideShown()) {
                            rootLayout?.let { layout ->
                                loadingAnimator = swipeGuideHelper.showOnRecyclerView(recyclerView, layout)
                            }
                        }
                    }
                    .also { swipeGuideDisposable = it }
            )
            // This second source also shows the guide. Its subscription is not kept in
            // swipeGuideDisposable.
            addDisposable(
                CacheManager.getInstance().observe(UserChangedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (!AppConfig.isSwipeGuideShown()) {
                            rootLayout?.let { layout ->
                                loadingAnimator = swipeGuideHelper.showOnRecyclerView(recyclerView, layout)
                            }
                        }
                    }
            )
        }
    }

    // 预加载指定区间内的视频和音乐视频
    private fun preloadVideos() {
        // Needs either the subclass switch or the app preference, plus a mobile or Wi-Fi
        // connection. All four range hooks return -1 by default, so preloading stays off until a
        // subclass supplies all four ranges.
        if (!isVideoPreloadEnabled() && !AppConfig.isFeedPreloadEnabled()) {
            return
        }
        if (!NetworkUtils.isConnectedToMobileOrWifi(context)) {
            return
        }
        val musicStart = getMusicStartIndex()
        val musicEnd = getMusicEndIndex()
        val videoEnd = getVideoEndIndex()
        val videoStart = getVideoStartIndex()
        if (musicStart != -1 && musicEnd != -1 && videoEnd != -1 && videoStart != -1) {
            val data = adapter.data
            if (CollectionUtils.isEmpty(data)) {
                return
            }
            val models = ArrayList<Any>()
            if (musicStart != -1 && musicEnd != -1) {
                // A range that is out of bounds or reversed throws from subList. The exception is
                // swallowed, so only that range is skipped.
                try {
                    models.addAll(data.subList(musicStart, musicEnd + 1))
                } catch (e: Exception) {
                }
            }
            if (videoStart != -1) {
                try {
                    // Takes videoStart and up to two items after it, clipped to the list end.
                    // Example: videoStart 5 in 12 items takes 5 to 7.
                    models.addAll(data.subList(videoStart, Math.min(data.size, videoStart + 1 + 2)))
                } catch (e: Exception) {
                }
            }
            if (videoEnd != -1) {
                try {
                    // Takes videoEnd and the item before it. Example: videoEnd 9 takes 8 and 9,
                    // and videoEnd 0 takes just 0.
                    models.addAll(data.subList(Math.max(0, videoEnd - 1), videoEnd + 1))
                } catch (e: Exception) {
                }
            }
            val videoUris = models.mapNotNull {
                // A reposted tweet is preloaded through its repost. A model that is not a video
                // yields no URI.
                val model = ((it as? TrendBaseTweetViewModel)?.repost ?: it) as? TrendTweetVideoViewModel
                model?.video?.mediaUrl?.let { url -> parseUri(url) }
            }
            PlayerFacade.playUris(videoUris, PRELOAD_SIZE)
            val musicVideoModels = models.filter {
                val model = ((it as? TrendBaseTweetViewModel)?.repost ?: it) as? TrendTweetMusicViewModel
                // Only music items whose recording is video are kept. Audio-only music and missing
                // data count as false.
                model?.theMusic?.recordings?.isVideo ?: false
            }
            if (!CollectionUtils.isEmpty(musicVideoModels)) {
                val musicUris = musicVideoModels.mapNotNull {
                    val model = ((it as? TrendBaseTweetViewModel)?.repost ?: it) as? TrendTweetMusicViewModel
                    parseUri(model?.theMusic?.recordings?.recording?.media_url)
                }
                PlayerFacade.playUris(musicUris, PRELOAD_SIZE)
            }
        }
    }

    // 预加载下一条内容的图片
    private fun preloadNextImages() {
        // Preloads the covers of the item just after the last visible one. When nothing is
        // visible, the position is -1, so index 0 is checked.
        if (AppConfig.isImagePreloadEnabled()) {
            val position = getLastVisibleItemPosition()
            val model = adapter.data.getOrNull(position + 1)
            (model as? TrendTweetImageViewModel)?.images?.let { images ->
                val size = UrlWidthOptions.getColumnWidth(App.INSTANCE, images.size)
                for (bean in images) {
                    GlideApp.with(App.INSTANCE).downloadOnly().load(bean.url)
                        .set(UrlWidthOptions.urlWidthOption, size).preload()
                }
            }
            (model as? TrendTweetVideoViewModel)?.video?.let { video ->
                val size = UrlWidthOptions.getColumnWidth(App.INSTANCE, 1)
                GlideApp.with(App.INSTANCE).downloadOnly().load(video.coverUrl)
                    .set(UrlWidthOptions.urlWidthOption, size).preload()
            }
            (model as? TrendTweetMusicViewModel)?.music?.let { music ->
                val size = UrlWidthOptions.getColumnWidth(App.INSTANCE, 2)
                val request = GlideApp.with(App.INSTANCE).downloadOnly()
                request.load(music.recording?.cover_image)
                    .set(UrlWidthOptions.urlWidthOption, size).preload()
            }
        }
    }

    /**
     * Passed into the adapter once at creation. Subclasses override it to label other feeds.
     */
    open fun getPageType(): String = "follow"

    open fun getPageSource(): String = ""

    /**
     * The -1 default disables video preloading. preloadVideos needs all four range hooks to be
     * overridden.
     */
    open fun getVideoEndIndex(): Int {
        return -1
    }

    open fun getVideoStartIndex(): Int {
        return -1
    }

    open fun getExtraParams(): Map<String, Any>? = null

    /**
     * Read by createAdapter once and live by postScrollEventIfNeeded and onPrimaryChanged, so an
     * override should stay constant.
     */
    open fun isLoadDisabled(): Boolean = false

    open fun getMusicStartIndex(): Int {
        return -1
    }

    open fun getMusicEndIndex(): Int {
        return -1
    }

    /**
     * Intentionally empty. Updates reach the list through setModels, appendModel and updateItem.
     */
    override fun updateModels(models: List<Any>) {
    }

    open fun getLayoutResId(): Int = R.layout.fragment_home_trending_following

    open fun isVideoPreloadEnabled(): Boolean = false

    /**
     * Also used as the page tag for the music handlers and the preload source name.
     */
    override fun getSourceName(): String = ""

    override fun onFragmentCreated() {
    }

    /**
     * Controls whether setModels arms the swipe guide subscriptions.
     */
    open fun isSwipeGuideEnabled(): Boolean = true

    companion object {
        /**
         * Read once, when the companion object is initialised, and passed to each playUris preload
         * call.
         */
        private val PRELOAD_SIZE = RemoteConfigManager.config.getLong("player_cfg_preload_size")
        val allowPreloadFollow = RemoteConfigManager.config.getBoolean("player_cfg_allow_preload_follow")
        val allowPreloadNewPopular = RemoteConfigManager.config.getBoolean("player_cfg_allow_preload_new_popular")
        val allowPreloadNewSing = RemoteConfigManager.config.getBoolean("player_cfg_allow_preload_new_sing")
    }
}
