/*
 * Drives a paged trend feed for a View2. A full load replaces the row list, a next-page request
 * appends to it, and a split-line row can be swapped for the rows it hides. setLoadMore and
 * loadAfterLogin ensure an anonymous login before loading. Every response is mapped by the
 * subclass's TrendResponseMapper into rows plus a TrendSecondTransFormer carrying the next-page
 * URL, post count and tips. All rows live in mModels, which is shared with the TweetListBinder
 * built in attachView, and notifyModelChanged sends the view a copy with a footer row. The
 * CacheManager bus subscriptions, which trigger reloads, tip removal and split-line handling,
 * exist only after attachView.
 */
package com.lorrenia.quasato.trend.following

import android.webkit.URLUtil
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.TrendSecondTransFormer
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.language.ContentLanguageMarker
import com.lorrenia.quasato.general.event.UserChangedEvent
import com.lorrenia.quasato.profile.model.NobleImageInfo
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel
import com.lorrenia.quasato.trend.bean.TrendDataNumViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.card.ScrollToTweetEvent
import com.lorrenia.quasato.trend.card.ClickSplitLineEvent
import com.lorrenia.quasato.trend.card.CountTipDismissEvent
import com.lorrenia.quasato.trend.exposure.TweetListBinder
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.event.VisibilityFlag
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

abstract class TrendListPresenter : TrendContract.Presenter() {

    /**
     * True while a full load started by loadData is in flight. It makes further loadData calls
     * return at once and makes isEnabled return false, and only that load's onFinish clears it.
     */
    private var refreshing: Boolean = false
    private var componentListener: TweetListBinder? = null
    /**
     * Next-page URL from the last full or next-page response. Null or blank means there is no
     * further page, which picks the footer row in notifyModelChanged and makes onRefresh stop.
     */
    protected var nextPageUrl: String? = ""
    /**
     * Id of the first tweet row after the previous full load, which updateLastTweetId compares
     * against.
     */
    private var lastTweetId: String = ""
    private val modelsLazy = lazy { arrayListOf<Any>() }
    /**
     * Rows in display order, without footer rows. The same list object is handed to
     * TweetListBinder, so both work on one list.
     */
    protected val mModels by modelsLazy
    /**
     * Metadata of the latest full load; its tips text becomes the leading TrendDataNumViewModel
     * row.
     */
    protected var secondTransFormer: TrendSecondTransFormer? = null
    /**
     * The footer rows are created once, so notifyModelChanged appends the same instances each
     * time.
     */
    protected val mLoadingMoreModel by lazy {
        LoadingItemBinder.LoadingModel(
            ResourceUtils.getString(
                R.string.load_more
            )
        )
    }
    protected val mNoMoreModel by lazy {
        NoMoreDataItemBinder.NoMoreDataModel(
            ResourceUtils.getString(
                R.string.no_more_data
            )
        )
    }

    /**
     * Resolved from the app component on first use.
     */
    private val httpClientLazy = lazy { QuasaToApplication.getAppComponent().apiService }
    protected val mHttpClient: HttpClient by httpClientLazy
    /**
     * Lets only one next-page request run at a time; it is reset in that request's onFinish or
     * when loadData cancels the request.
     */
    private var isLoadingMore = false
    /**
     * Latest next-page subscription, kept so a full load can cancel a page that would otherwise be
     * appended onto the freshly replaced list.
     */
    private var loadMoreDisposable: Disposable? = null
    /**
     * Post count from the last successful full load, reset to 0 when a full load ends with no
     * rows.
     */
    var postNum: Int? = 0
    /**
     * Used as the map function on every response, turning a TrendResponseModel into rows paired
     * with their TrendSecondTransFormer.
     */
    abstract fun getPageType(): TrendResponseMapper
    /**
     * Cache key for full loads; getDataObservable supplies the full-load request itself.
     */
    protected abstract fun getRequestUrl(): String
    protected abstract fun getDataObservable(): Observable<TrendResponseModel>

    /** The loaded rows, and the paging rows that follow them, as subclasses read them. */
    protected fun getModels(): ArrayList<Any> = mModels
    /**
     * JvmName gives this getter its own JVM name, since the default one would clash with
     * getModels().
     */
    protected val models: ArrayList<Any>
        @JvmName("modelsProperty") get() = mModels
    protected fun getLoadingMoreModel(): LoadingItemBinder.LoadingModel = mLoadingMoreModel
    protected fun getNoMoreModel(): NoMoreDataItemBinder.NoMoreDataModel = mNoMoreModel

    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        // The binder receives mModels itself, not a copy, and reports row changes back through
        // this listener.
        componentListener = TweetListBinder(mModels, object : TweetListBinder.InteractionListener {
            override fun onItemUpdated(model: Any) {
                viewer.updateItem(model)
            }

            override fun onPublishBarChanged(visible: Boolean, type: Int) {
                viewer.offsetRefreshLayout(visible, type)
            }

            override fun onCoverChanged() {
                viewer.notifyModelsChanged()
            }

            override fun onDataSetChanged() {
                notifyModelChanged()
            }

            override fun onItemRemoved(id: String) {
            }
        })
        componentListener?.bindRxBusEvents()
        //监听删除事件
        addDisposable(CacheManager.getInstance()
            .observe(CountTipDismissEvent::class.java)
            .subscribe {
                // Only the first TrendDataNumViewModel is checked, and it is removed only when its
                // id matches the event's.
                val index = mModels.indexOfFirst { it is TrendDataNumViewModel }
                if (index >= 0 && index < mModels.size) {
                    val model = CollectionUtils.getOrNull(mModels, index) as? TrendDataNumViewModel
                    if (model?.id == it.id) {
                        mModels.removeAt(index)
                        notifyModelChanged()
                    }
                }
            })

        // A user change, new noble image info and a content language change each trigger a full
        // reload through setLoadMore(false), which skips the cache-fetch transformer.
        addDisposable(CacheManager.getInstance().observe(UserChangedEvent::class.java)
            .subscribe {
                setLoadMore(false)
            })

        addDisposable(CacheManager.getInstance().observe(NobleImageInfo::class.java)
            .subscribe {
                setLoadMore(false)
                // Also refetches the user's effects after starting the reload.
                EffectManager.getInstance().fetchUserEffects()
            })

        addDisposable(CacheManager.getInstance().observe(ContentLanguageMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setLoadMore(false)
            })

        addDisposable(
            CacheManager.getInstance().observe(ClickSplitLineEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    viewer.updateItem(event.model)
                    // The contains check and the handling of its result both run on the main
                    // thread. A split line that a reload has already removed is
                    // ignored.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        // A network callback URL loads the hidden rows in place. Otherwise a link
                        // opens through DeepLinkHandler, and with neither the feed scrolls to the
                        // event's position.
                        if (mModels.contains(event.model)) {
                            AndroidSchedulers.mainThread().scheduleDirect {
                                // 判断 callback 字段
                                if (URLUtil.isNetworkUrl(event.model.callback)) {
                                    loadAfterLogin(event.model, event.position)
                                } else if (!event.model.link.isNullOrEmpty()) {
                                    DeepLinkHandler.openUrl(App.INSTANCE, event.model.link)
                                } else {
                                    CacheManager.getInstance().emit(ScrollToTweetEvent(event.position))
                                    viewer.notifyModelsChanged()
                                }
                            }
                        }
                    }

                }
        )
    }

    /**
     * Runs loadData only after ensureAnonymousLogin emits true; a false result loads and shows
     * nothing. Login errors and network failures only show a toast.
     */
    override fun setLoadMore(isLoadMore: Boolean) {
        val loginObserver = object : ApiObserver<Boolean>() {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    loadData(isLoadMore)
                }
            }

            override fun showError(errorCode: Int, message: String?) {
                val msg =
                    if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.tip_unknown_error) else message
                ToastUtils.show(msg)
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error_toast)
            }

            override fun onFinish() {
            }
        }
        UserManager.ensureAnonymousLogin(false)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(loginObserver)
        addDisposable(loginObserver.getDisposable())
    }

    /**
     * Full load that replaces mModels. Because of the refreshing guard, overlapping triggers such
     * as several bus events collapse into the first call.
     */
    fun loadData(isLoadMore: Boolean) {
        if (refreshing) return
        refreshing = true
        // Clearing nextPageUrl makes hasNextPage() false until the response arrives or the
        // request fails. Any footer built in the meantime therefore shows no loading-more row.
        val previousNextPageUrl = nextPageUrl
        nextPageUrl = null
        // A pending next-page request is cancelled, because its rows would be appended after the
        // list is replaced. isLoadingMore is reset here so that onRefresh can start again.
        if (loadMoreDisposable?.isDisposed == false) {
            loadMoreDisposable?.dispose()
        }
        isLoadingMore = false
        CacheManager.getInstance().emit(VisibilityFlag(false))
        // The loading placeholder appears only when there are no rows yet; an existing list stays
        // visible during the reload.
        if (!hasModels()) {
            view?.showLoadingTips()
        }
        val observer = object : ApiObserver<Pair<List<Any>, TrendSecondTransFormer>>() {
            override fun onSuccess(responseModel: Pair<List<Any>, TrendSecondTransFormer>) {
                secondTransFormer = responseModel.second
                val items = responseModel.first
                nextPageUrl = responseModel.second.callback
                postNum = responseModel.second.postNum
                // An empty response on an empty list only pushes the current state to the view and
                // zeroes postNum. In every other case the rows are replaced, and onDataLoaded and
                // onLoadComplete run.
                if (CollectionUtils.isNullOrEmpty(items) && !hasModels()) {
                    notifyModelChanged()
                    postNum = 0
                } else {
                    // Replacement clears the list, appends the new rows, then inserts the tips row
                    // at index 0 when tips text exists. Example: 10 rows with tips text give 11
                    // rows, with the tips row first.
                    mModels.clear()
                    addModels(items)
                    if (hasModels()) {
                        val item = createTipsModel(secondTransFormer?.tips)
                        item?.let { mModels.add(0, it) }
                        view?.showContent()
                        // Runs after the tips row is inserted; updateLastTweetId skips non-tweet
                        // rows, so that row does not affect the comparison.
                        updateLastTweetId(mModels)
                    }
                    onDataLoaded()
                    notifyModelChanged(false)
                    view?.checkLoadMoreDelayed()
                    onLoadComplete(true, "success")
                }
            }

            // Releases the guard set at the start of loadData, letting the next full load through.
            override fun onFinish() {
                view?.showLoading()
                refreshing = false
            }

            override fun showError(errorCode: Int, message: String) {
                if (!hasModels()) {
                    postNum = 0
                    val error = ResourceUtils.getString(R.string.trend_no_content_tips)
                    val reload = ResourceUtils.getString(R.string.reload)
                    view?.showError(error, reload)
                }
                // Restores the URL cleared at the start, so a failed reload keeps the old footer
                // and onRefresh can still fetch the page that was next.
                if (!isSuccess) nextPageUrl = previousNextPageUrl
                if (hasModels()) notifyModelChanged()
                ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                onLoadComplete(false, "$errorCode:$message")

            }

            // Same recovery as showError, but it shows the network error state and no toast.
            override fun onDestroy2() {
                if (!hasModels()) {
                    postNum = 0
                    val error =
                        ResourceUtils.getString(R.string.network_error)
                    val reload = ResourceUtils.getString(R.string.reload)
                    view?.showNetWorkError(error, reload)
                }
                if (!isSuccess) nextPageUrl = previousNextPageUrl
                if (hasModels()) notifyModelChanged()
                onLoadComplete(false, "onNetError")
            }
        }
        var data: Observable<TrendResponseModel> = getDataObservable()
        // True composes the request with RxCache.fetchWithErrorMessageTransformer, keyed by
        // getRequestUrl() and given the current connectivity and a network error text. False
        // passes the request to RxCache.saveToCache under the same key.
        if (isLoadMore) {
            data = data.compose(
                RxCache.fetchWithErrorMessageTransformer(
                    getRequestUrl(),
                    TrendResponseModel::class.java,
                    NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()),
                    ResourceUtils.getString(R.string.network_error)
                )
            )
        } else {
            RxCache.saveToCache(getRequestUrl(), data)
        }
        // The mapped pair reaches the observer on the thread chosen by the write-through
        // transformer.
        data.map(getPageType())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Fetches and appends the next page; full reloads go through loadData. With no next-page URL
     * it shows the no-more-data tip and returns at once.
     */
    override fun onRefresh() {
        if (isLoadingMore) return
        isLoadingMore = true
        val url = loadMoreUrl()
        if (url.isNullOrEmpty()) {
            isLoadingMore = false
            view?.showLoadTips(ResourceUtils.getString(R.string.no_more_data))
            return
        }
        val subscribe = object : ApiObserver<Pair<List<Any>, TrendSecondTransFormer>>() {
            override fun onSuccess(data: Pair<List<Any>, TrendSecondTransFormer>) {
                view?.stopScrollAtBottom()
                val items = data.first
                nextPageUrl = data.second.callback
                // Rows are appended after the existing ones, and view.updateModels gets only the
                // new page. notifyModelChanged then rebuilds the footer from the new nextPageUrl.
                addModels(items)
                view?.updateModels(items)
                notifyModelChanged()
                view?.checkLoadMoreDelayed()
            }

            override fun onFinish() {
                isLoadingMore = false
            }

            override fun showError(errorCode: Int, message: String) {
                view?.showLoadTips(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                view?.showLoadTips(ResourceUtils.getString(R.string.network_error))
            }
        }
        mHttpClient.getTrendMore(url)
            .map(getPageType())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(subscribe)
        addDisposable(subscribe.disposable)
        // Stored so that loadData can cancel this page request.
        loadMoreDisposable = subscribe.disposable
    }

    // URL used to request the next page
    protected open fun loadMoreUrl(): String? = nextPageUrl

    /**
     * Hook run after a successful full load has replaced mModels and before the view is notified.
     */
    protected open fun onDataLoaded() {

    }

    /**
     * Reports the end of a full load: true with "success", or false with "errorCode:message" or
     * "onNetError". It is not called for an empty response on an empty list.
     */
    open fun onLoadComplete(isSuccess: Boolean, displayKey: String) {

    }

    override fun getItems(): MutableList<Any> {
        return mModels
    }

    override fun detachView(retainInstance: Boolean) {
        // The binder is released before the base class detaches the view.
        componentListener?.clear()
        componentListener = null
        super.detachView(retainInstance)
    }

    /**
     * Builds a new list from a copy of mModels plus at most one footer row. Example: 3 rows with a
     * next-page URL give 4 items ending in the loading row. With a blank URL they end in the
     * no-more row, and with no rows and no next page the list stays empty.
     */
    override fun notifyModelChanged(isUserAction: Boolean) {
        val items = arrayListOf<Any>()
        items.addAll(mModels)
        if (hasNextPage()) {
            items.add(mLoadingMoreModel)
        } else if (hasModels()) {
            items.add(mNoMoreModel)
        }
        view?.showModels(items, isUserAction)
    }

    /**
     * Whitespace-only URLs count as no page, since " " trims to empty.
     */
    open fun hasNextPage(): Boolean = !nextPageUrl?.trim().isNullOrEmpty()

    protected fun hasModels(): Boolean = mModels.isNotEmpty()

    override fun getViewClass(): Class<*> {
        return TrendContract.View2::class.java
    }

    /**
     * Disabled while a full load runs.
     */
    override fun isEnabled(): Boolean = !refreshing

    /**
     * Ensures anonymous login before loading a split line's hidden rows. A false login result
     * clears the row's loading flag and redraws it, and errors also show a toast.
     */
    private fun loadAfterLogin(tweet: TrendClickSplitLineViewModel, position: Int) {
        val loginObserver = object : ApiObserver<Boolean>() {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    loadSplitLine(tweet, position)
                } else {
                    tweet.isLoading = false
                    view?.updateItem(tweet)
                }
            }

            override fun showError(errorCode: Int, message: String?) {
                val msg =
                    if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.tip_unknown_error) else message
                ToastUtils.show(msg)
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error_toast)
            }

            override fun onFinish() {
                // A failed login starts no load, so the split line can be tapped again.
                if (!isSuccess) {
                    tweet.isLoading = false
                    view?.updateItem(tweet)
                }
            }
        }
        UserManager.ensureAnonymousLogin(false)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(loginObserver)
        addDisposable(loginObserver.getDisposable())
    }

    /**
     * Swaps the split line for the items it hides, starting at the split line's current index.
     * Nothing changes if the split line is no longer in the list.
     */
    private fun loadSplitLine(splitLine: TrendClickSplitLineViewModel, pos: Int) {
        // Nothing is requested without a callback URL.
        val callback = splitLine.callback
        if (callback.isNullOrEmpty()) {
            return
        }

        val apiObserver = object : ApiObserver<Pair<List<Any>, TrendSecondTransFormer>>() {
            override fun onSuccess(responseModel: Pair<List<Any>, TrendSecondTransFormer>) {
                val items = responseModel.first
                // The index is looked up again when the response arrives, because earlier rows may
                // have been inserted or removed meanwhile. Example: a split line at index 4
                // replaced by 3 rows puts them at 4 to 6 and moves later rows 2 places down.
                val index = mModels.indexOf(splitLine)
                if (index < 0) return
                mModels.removeAt(index)
                mModels.addAll(index, items)
                notifyModelChanged()
            }

            override fun onFinish() {

            }

            override fun showError(errorCode: Int, message: String) {
                // Failures clear the loading flag and redraw the row so it can be tapped again.
                splitLine.isLoading = false
                view?.updateItem(splitLine)
                ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                splitLine.isLoading = false
                view?.updateItem(splitLine)
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }

        mHttpClient
            .getTrendFeed(splitLine.callback)
            .map(getPageType())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    private fun createTipsModel(title: String?): TrendDataNumViewModel? {
        // Null or empty tips text produce no row.
        if (title.isNullOrEmpty()) return null
        val model = TrendDataNumViewModel()
        model.content = title
        return model
    }

    private fun addModels(items: List<Any>) {
        mModels.addAll(items)
    }

    private fun updateLastTweetId(items: List<Any>?) {
        // If the first tweet row has the same id as after the previous full load, the view shows
        // its new-content tip; otherwise the new id is stored. With no tweet rows, nothing
        // changes.
        items ?: return
        val tweet =
            items.firstOrNull { it is TrendBaseTweetViewModel } as TrendBaseTweetViewModel? ?: return
        if (lastTweetId == tweet.tweetId) {
            view?.showNewContentTips()
        } else {
            lastTweetId = tweet.tweetId.orEmpty()
        }
    }

    companion object
}
