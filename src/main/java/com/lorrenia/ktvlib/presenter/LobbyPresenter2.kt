/*
 * Drives the KTV lobby list. It fetches pages of lobby data and maps them into sections with
 * LobbySectionMapper. It keeps three fixed slots in items (banner, language label, tab list) and
 * publishes them to the view. start4 does the first load with an extra one-time cache read,
 * refresh reloads page 1, and loadMore requests the next page. Incoming sections overwrite the
 * banner and tab slots. onFinish then chooses between the data, empty, network-error and
 * server-error screens, using the state that the error callbacks set.
 */
package com.lorrenia.ktvlib.presenter

import android.os.Parcelable
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.RefreshListContract
import com.lorrenia.ktvlib.lobby.LobbySectionMapper
import com.lorrenia.ktvlib.model.LobbyTabList
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class LobbyPresenter2(private val view: RefreshListContract.Presenter) :
    RefreshListContract.View2 {
    private val stateIdle = 0
    private val stateNetError = 1
    private val stateApiError = 2
    /**
     * Set by showError or onDestroy2 during a request and reset to stateIdle at the end of
     * onFinish, so it only describes the request in flight.
     */
    protected var state = stateIdle
    private var page = 1 //不是list的index, 是页码
    private val tag: String = javaClass.simpleName
    private val httpClient: HttpClient by lazy { HttpClient }
    private val disposables = CompositeDisposable()
    private val viewTypeTop = 1
    private val viewTypeHeader = 2
    private val viewTypeBody = 3
    private val viewTypeFooter = 4
    /**
     * A fixed category sent with every lobby request.
     */
    private val categoryId = -1
    /**
     * Slot order is fixed: 0 is the banner, 1 the language label and 2 the tab list. The
     * index-based reads and writes below rely on this order.
     */
    private val items: MutableList<Parcelable> =
        mutableListOf(BannerList(), LabelKTVLanguageBean(), LobbyTabList())
    /**
     * Guards start4 only; refresh and loadMore ignore it. It stays true until resetRefreshing is
     * called.
     */
    private var refreshing: Boolean = false

    // 清除isRefreshing标记
    override fun resetRefreshing() {
        refreshing = false
    }

    /**
     * 进入视图的时候开始加载数据，并且先显示缓存数据
     */
    override fun start4() {
        if (!refreshing) {
            refreshing = true
            loadLobby(
                refresh = true,
                useCache = true
            )
        }
    }

    override fun destroy() {
        // Once a CompositeDisposable is disposed, anything added to it later is disposed
        // immediately.
        disposables.dispose()
    }

    // 下拉刷新
    override fun refresh() {
        loadLobby(true)
    }

    // 上拉加载
    override fun loadMore() {
        loadLobby(false)
    }

    private fun loadLobby(
        refresh: Boolean,
        useCache: Boolean = false
    ) {
        if (refresh) {
            // Restarting at page 1 also empties every list slot, so sections from earlier pages do
            // not carry over into the rebuilt list.
            page = 1
            for (v in items) {
                if (v is BaseListEntity<*>) {
                    v.list?.clear()
                }
            }
        }
        //更新一下语言的显示
        if (items[1] is LabelKTVLanguageBean) {
            val bean = items[1] as LabelKTVLanguageBean
            bean.title = App.INSTANCE.getString(R.string.party_language_change)
            bean.language = AppPreferences2.getSettingContentLanguageShowName2()
        }
        var observable: Observable<List<com.lorrenia.quasato.ktv.bean.LobbyBean>> =
            httpClient.api4.getKtvLobby(page, categoryId)
                .compose(RxCache.getWriteThroughTransformer())
        if (refresh) {
            // Only a refresh goes through the cache-or-network transformer under the key
            // ktv_lobby; page loads use the network alone.
            observable = observable.compose(RxCache.loadCacheOrNetworkTransformer(
                "ktv_lobby",
                LobbyCacheTypeToken().type
            ))
            // 进入页面的时候仅采用缓存一次
            if (useCache) {
                // An extra one-shot cache read, used only from start4, that publishes cached
                // sections before the network reply arrives. Its error and finish callbacks do
                // nothing.
                RxCache.readCache<List<com.lorrenia.quasato.ktv.bean.LobbyBean>>("ktv_lobby", LobbyListTypeToken().type)?.let {
                    it.compose(RxCache.getWriteThroughTransformer())
                        ?.map(LobbySectionMapper)
                        ?.subscribe(object : ApiObserver<List<BaseListEntity<*>>>() {
                            private var sections: List<BaseListEntity<*>>? = null

                            private fun handleSections(model: List<BaseListEntity<*>>?) {
                                sections = model
                                sections?.let { sectionList ->
                                    for (v in sectionList) {
                                        if (v is BannerList) {
                                            // Only banner and tab sections are taken; any other
                                            // section type from the mapper is dropped.
                                            items[0] = v
                                        } else if (v is LobbyTabList) {
                                            items[2] = v
                                        }
                                    }
                                }
                            }

                            override fun onSuccess(data: List<BaseListEntity<*>>) {
                                handleSections(data)
                                buildList()
                            }

                            override fun onFinish() {
                            }

                            override fun showError(errorCode: Int, message: String?) {
                            }

                            override fun onDestroy2() {
                            }

                            private fun buildList() {
                                val newList = ArrayList<Any>()
                                for (v in items) {
                                    // List slots that are null or empty are left out. Slots that
                                    // are not a BaseListEntity are always passed on.
                                    if (v is BaseListEntity<*> && CollectionUtils.isNullOrEmpty(v.list)) {
                                        continue
                                    }
                                    newList.add(v)
                                }
                                view.onDataLoaded(newList)
                            }
                        })
                }
            }
        }
        observable.map(LobbySectionMapper).subscribe(object : ApiObserver<List<BaseListEntity<*>>>() {
            private var sections: List<BaseListEntity<*>>? = null
            override fun onSuccess(data: List<BaseListEntity<*>>) {
                handleSections(data)
            }

            private fun handleSections(model: List<BaseListEntity<*>>?) {
                sections = model
                sections?.let {
                    for (v in it) {
                        if (v is LobbyTabList) {
                            // Sections from a later page replace slots 2 and 0 rather than being
                            // appended to them.
                            items[2] = v
                        } else if (v is BannerList) {
                            items[0] = v
                        }
                    }
                }
            }

            override fun onFinish() {
                val isEmpty = CollectionUtils.isNullOrEmpty(sections)
                // The page number advances only when sections came back. After a refresh it
                // becomes 2, so the next loadMore requests page 2 and the one after that page 3.
                // An empty result leaves the page unchanged.
                if (isEmpty) {
                    view.onRefreshDone(false)
                } else {
                    view.onRefreshDone(true)
                    page = if (refresh) 2 else page + 1
                }
                // isSuccess comes from ApiObserver. A clean result shows either the empty screen
                // or the rebuilt list.
                if (isSuccess && state == stateIdle) {
                    if (CollectionUtils.isNullOrEmpty(sections)) {
                        view.showEmptyContent()
                    } else {
                        buildList()
                    }
                } else {
                    // After a failure, data already in the slots, from the cache read or from
                    // earlier pages, is shown in preference to an error screen.
                    val hasItemData = items.any { it is BaseListEntity<*> && !CollectionUtils.isNullOrEmpty(it.list) }
                    if (hasItemData) {
                        buildList()
                    } else {
                        if (state == stateNetError) {
                            view.showNetError()
                        } else if (state == stateApiError) {
                            view.showServerError()
                        }
                    }
                }
                // Reset here so the next request does not start with the previous error.
                state = stateIdle
            }

            override fun showError(errorCode: Int, message: String?) {
                LogUtils.warn(tag, "onApiError $errorCode, $message")
                state = stateApiError
            }

            // This presenter treats onDestroy2 as the network-error path, while showError marks an
            // API error.
            override fun onDestroy2() {
                LogUtils.warn(tag, "onNetError")
                state = stateNetError
            }

            private fun buildList() {
                val newList = ArrayList<Any>()
                for (v in items) {
                    if (v is BaseListEntity<*> && CollectionUtils.isNullOrEmpty(v.list)) {
                        continue
                    }
                    newList.add(v)
                }
                view.onDataLoaded(newList)
            }
        })
    }
}
