/*
 * Loads a paged feed for type 0 or 1, where the type selects the endpoint and the cache key.
 * start4, refreshFeed and loadMore all go through loadPage, which sets the loading flag and calls
 * requestFeed. requestFeed maps the server entity into one sorted, position-numbered list with
 * toFeedList. Its observer then updates dataList, lastPage and the view, and clears loading.
 * joinQuickSolo fetches a room to join and forwards it as a deep link. Every subscription ends up
 * in disposables, so destroy cancels all of them.
 */
package com.lorrenia.ktvlib.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.MiscContract
import com.lorrenia.quasato.ktv.bean.feed.BasePartyFeedBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.bean.PartyFeedRoomEntity
import com.lorrenia.quasato.online.bean.PartyQuickSoloEntity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * 房间列表基类
 * 包括本地缓存，下拉刷新和上拉翻页
 */
open class PartyFeedPresenter(
        private val view: MiscContract.Presenter,
        private val type: Int
) : MiscContract.View2 {

    private val httpClient by lazy { HttpClient }
    /**
     * Set in loadPage and cleared only in the feed observer's onFinish. While it is set, further
     * page loads are dropped.
     */
    private var loading = false
    private var firstPage = 0
    /**
     * The next page to request when loading more. A successful refresh sets it to firstPage + 1,
     * and each non-empty later page adds 1.
     */
    private var lastPage = firstPage
    /**
     * The page of the request in flight. isFirstPage, assignRoomPositions and assignPositions read
     * it.
     */
    private var requestPage = firstPage
    /**
     * loadMore requests another page only when more than this many items are already loaded.
     */
    private val preloadThreshold = 6
    private val disposables = CompositeDisposable()
    private val dataList = mutableListOf<Any>()
    override fun start4() {
        refresh(refresh = true, fromUser = true)
    }

    private fun refresh(refresh: Boolean, fromUser: Boolean) {
        loadPage(refresh, fromUser, true)
    }

    private fun loadPage(isRefresh: Boolean, fromUser: Boolean, notify: Boolean) {
        if (loading) return
        loading = true
        // The content view is shown only for a refresh with an empty list, so that an existing
        // list is not replaced.
        if (isRefresh && !hasData()) {
            view.showContentView()
        }
        view.setRefreshState(isRefresh, notify)
        // For example, after a refresh lastPage is 1, so the next load-more asks for page 1 and
        // moves lastPage to 2 on success.
        requestPage = if (isRefresh) firstPage else lastPage
        requestFeed(isRefresh)
    }

    private fun requestFeed(isRefresh: Boolean) {
        // Any type other than 0 or 1 throws here, before a request is made.
        var singleApi = when (type) {
            0 -> httpClient.api.getPartyFeedSoloEntity(requestPage)
            1 -> httpClient.api.getPartyFeedMultiEntity(requestPage)
            else -> throw IllegalArgumentException("参数不对")
        }
        // Only the first page goes through the cache transformer. Its key is the type's key plus
        // the page, for example "party_feed_solo0".
        if (isFirstPage()) {
            singleApi = singleApi.compose(RxCache.loadCacheOrNetworkTransformer(
                    getCacheKey() + requestPage,
                    PartyFeedRoomEntity::class.java
            ))
        }

        val apiObserver = object : ApiObserver<List<BasePartyFeedBean>>() {

            // Starts as true for each request and is set only in handleFeedList. After a failure
            // onFinish still reports true.
            private var hasMore = true
            override fun onSuccess(model: List<BasePartyFeedBean>?) {
                handleFeedList(model)
            }

            fun handleFeedList(model: List<BasePartyFeedBean>?) {
                // A refresh clears the old items even when the new page is empty, which is how an
                // empty refresh reaches showEmptyView.
                if (isRefresh) {
                    dataList.clear()
                }
                if (!CollectionUtils.isNullOrEmpty(model)) {
                    if (isRefresh) {
                        lastPage = firstPage + 1
                    } else {
                        lastPage++
                    }
                    hasMore = true
                    dataList.addAll(model!!)
                    view.onDataLoaded(model, isRefresh)
                } else {
                    // An empty page on a refresh with no data shows the empty view. An empty page
                    // while loading more keeps the list and only shows a no-more-data toast.
                    hasMore = false
                    if (!hasData()) {
                        view.showEmptyView()
                    } else {
                        ToastUtils.show(ResourceUtils.getString3(R.string.no_more_data))
                    }

                }
            }

            override fun onFinish() {
                view.onLoadFinished(hasMore, isRefresh)
                loading = false
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                // The error view appears only when nothing is loaded. Otherwise the existing list
                // stays, with just a toast.
                if (!hasData()) {
                    view.showErrorView(
                            ResourceUtils.getString3(R.string.party_feed_api_error)
                            , ResourceUtils.getString3(R.string.party_feed_reload)
                    )
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
                if (!hasData()) {
                    view.showWarningView(
                            ResourceUtils.getString3(R.string.party_feed_network_error)
                            , ResourceUtils.getString3(R.string.party_feed_reload)
                    )
                }
            }
        }

        // The mapping runs before the observer, so assignPositions sees dataList as it was before
        // this page is added.
        singleApi.map(object : Function<PartyFeedRoomEntity, List<BasePartyFeedBean>> {
            override fun apply(partyFeedRoomEntity: PartyFeedRoomEntity): List<BasePartyFeedBean> {
                return toFeedList(partyFeedRoomEntity)
            }

        }).compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(apiObserver).getDisposable().let { disposables.add(it) }
    }

    private fun isFirstPage(): Boolean {
        return requestPage == firstPage
    }

    fun hasData(): Boolean {
        return !CollectionUtils.isNullOrEmpty(dataList)
    }

    open fun loadMore() {
        // Any result with six items or fewer is treated as the end. onLoadFinished(false, false)
        // is reported without a request.
        if (dataList.size > preloadThreshold) {
            refresh(refresh = false, fromUser = false)
        } else {
            view.onLoadFinished(false, false)
        }
    }

    open fun refreshFeed(fromUser: Boolean) {
        refreshFeed(fromUser, true)
    }

    open fun refreshFeed(fromUser: Boolean, notify: Boolean) {
        loadPage(true, fromUser, notify)
    }


    override fun joinQuickSolo(deepLink: String) {
        view.showLoading()
        // Type 1 maps to 1, and every other type maps to 0.
        val apiSoloType = if (type == 0) {
            0
        } else if (type == 1) {
            1
        } else {
            0
        }

        val apiObserver = object : ApiObserver<PartyQuickSoloEntity>() {
            override fun onSuccess(model: PartyQuickSoloEntity?) {
                handleQuickSoloEntity(model)
            }

            fun handleQuickSoloEntity(model: PartyQuickSoloEntity?) {
                val roomId = model?.data?.roomId ?: 0L
                // A missing data object or room id counts as 0, which means no match and shows a
                // toast instead of opening the deep link.
                if (roomId <= 0) {
                    ToastUtils.showRes(R.string.ktv_not_matching_quick_solo_room_tip)
                } else {
                    view.onDeeplinkClick(roomId, deepLink)
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable)
                // Adding the disposable here lets destroy cancel a pending quick-solo request.
                disposable?.let { disposables.add(it) }
            }

            override fun onFinish() {
                view.hideLoading()
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.showRes(R.string.network_error)
            }

            override fun onDestroy2() {
                ToastUtils.showRes(R.string.common_no_network)
            }


        }
        httpClient.api.getQuickSoloEnity(apiSoloType)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver)
    }


    /**
     * 数据转换，将多种布局的数据合成1个列表便于展示
     */
    protected open fun toFeedList(entity: PartyFeedRoomEntity?): List<BasePartyFeedBean> {
        // Builds one list in this order: menu, banner, deep-link entries, then rooms. It then
        // sorts by feedPos and numbers the positions. A null entity gives an empty list.
        val feedList = arrayListOf<BasePartyFeedBean>()
        if (entity == null) return feedList

        val menu = entity.menu
        // The menu and the banner are added only when their inner lists are non-null.
        if (menu != null && menu.menuList != null) {
            feedList.add(menu)
        }

        val banner = entity.banner
        if (banner != null && banner.bannerList != null) {
            feedList.add(banner)
        }

        entity.deepLinkList?.let { deepLinkList ->
            for (deepLinkEntity in deepLinkList) {
                // Types 1 to 4 are turned into their entrance beans. Other types are kept as they
                // are, and only when they have a non-empty imgUrl.
                when (deepLinkEntity.type) {
                    1 -> feedList.add(deepLinkEntity.toLiveEntrance())
                    2 -> feedList.add(deepLinkEntity.toRankingEntrance())
                    3 -> feedList.add(deepLinkEntity.toMultiVoiceEntrance())
                    4 -> feedList.add(deepLinkEntity.toVoiceChallengeEntrance())
                    else -> {
                        if (!TextUtils.isEmpty(deepLinkEntity.imgUrl)) {
                            feedList.add(deepLinkEntity)
                        }
                    }
                }
            }
        }

        // 加载房间
        val partyFeedRoomBeans = entity.roomList
        partyFeedRoomBeans?.let { feedRoomList ->
            if (!feedRoomList.isEmpty()) {
                assignRoomPositions(feedRoomList)
                feedList.addAll(feedRoomList)
            }
        }

        // 按定位排序
        if (!feedList.isEmpty()) {
            // sortWith is stable, so items with equal feedPos keep the insertion order above.
            feedList.sortWith(FeedPosComparator)
        }
        // 填充位置
        assignPositions(feedList)
        return feedList
    }

    /**
     * Sorts ascending by feedPos.
     */
    private object FeedPosComparator : Comparator<BasePartyFeedBean> {

        override fun compare(o1: BasePartyFeedBean, o2: BasePartyFeedBean): Int {
            return o1.feedPos - o2.feedPos
        }
    }

    private fun assignPositions(feedList: ArrayList<BasePartyFeedBean>) {
        val count = feedList.size
        // 配置位置信息
        var startPos = 0
        // The first page, which includes every refresh, numbers from 0. Later pages continue after
        // the items already loaded. For example, with 10 loaded, a page of 5 gets posInList 10 to
        // 14.
        if (!isFirstPage()) {
            startPos = dataList.size
        }

        for (i in 0 until count) {
            val feed = feedList[i]
            feed.posInList = startPos + i
        }
    }

    /**
     * Tags each room with the requested page and its index within that page's room list. For
     * example, the third room of page 2 gets pageNumber 2 and indexInPage 2.
     */
    protected fun assignRoomPositions(roomList: List<PartyFeedRoomBean>) {
        val count = roomList.size
        for (i in 0 until count) {
            val roomBean = roomList[i]
            roomBean.pageNumber = requestPage
            roomBean.indexInPage = i
        }
    }

    override fun destroy() {
        // Cancels feed and quick-solo requests alike, because both add their disposables to this
        // container.
        disposables.dispose()

    }

    private fun getCacheKey(): String {
        // Covers the same two types as requestFeed, which throws first for any other type.
        return when (type) {
            0 -> "party_feed_solo"
            1 -> "party_feed_multi_voice"
            else -> throw IllegalArgumentException("不支持的type 类型 $type")
        }
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Returns the live list, not a copy, so subclass changes affect hasData and the next page's
     * positions.
     */
    protected fun getDataList(): MutableList<Any>{
        return dataList
    }

    protected fun getLastPage(): Int {
        return lastPage
    }

    protected fun setLastPage(updateLastPage: Int) {
        lastPage=updateLastPage
    }

    protected fun getDisposables(): CompositeDisposable {
        return disposables
    }

}
