/*
 * Loads the list pages for one sing subpage tab, pushes them to a list view and mixes in native
 * ads. loadData picks a request from the tab key or from the stored callback value. On retry it
 * also passes the request through a cache-or-network step keyed per tab, or per user for my_songs.
 * It keeps only song or record containers, turns them into list entities and appends their items
 * to dataList. Every ad load, refresh or retry callback inserts ads into that same dataList and
 * shows it again. currentTab must be set before loading: its setter binds the ad inserter to the
 * tab page, and its key and url drive the request.
 */
package com.lorrenia.quasato.sing

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.collab.ListContract
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.sing.bean.ContainerType
import com.lorrenia.quasato.sing.bean.LibraryBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.container.toRecordEntity
import com.lorrenia.quasato.sing.container.toSongEntity
import com.lorrenia.quasato.sing.entity.RecordingsEntity
import com.lorrenia.quasato.sing.entity.SongEntity
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import java.util.Locale

class SingSubpagePresenter(
    val viewer: ListContract.ListView2<Any>,
    private var nativeAdView: NativeAdInserter? = null
) : ListContract.ListCallback {

    private val tag: String = this::class.java.simpleName

    /**
     * This list builds up across loads and is handed to the view after each load and each ad
     * insert; it is cleared only when isRefresh is true.
     */
    private var dataList = ArrayList<Any>()

    private val mHttpClient = QuasaToApplication.getAppComponent().apiService

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Set from the last response (the title for recordings, the callback for songs); onRefresh
     * loads it as a URL, and onFinish checks whether it is empty.
     */
    private var callback: String? = null

    var currentTab: TabBean? = null
        set(value) {
            // The ad page key is formatted with the tab key in lower case, so each tab binds its
            // own ad page.
            nativeAdView?.bindPage(String.format(AdPage.SING_PAGE.key,
                    value?.key?.toLowerCase(Locale.getDefault())))
            field = value
        }

    private var hasMore = false

    fun notifyRefresh() {
        nativeAdView?.preloadAdUnits()
    }

    override fun destroy() {
        disposables.clear()
    }

    /**
     * 重试
     */
    override fun onRetry() {
        viewer.showLoading()
        // url here is only checked for null; with byUrl false the request comes from
        // createRequest, and isRefresh true clears the list and allows cached data.
        loadData(currentTab?.url, true)
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        // Fetches the stored callback value as a URL and appends to the list without clearing it;
        // if callback is still null, loadData only stops the refreshing state.
        loadData(callback, false, true)
    }

    override fun start4() {
    }

    private val mySongCachePrefix = "SingSubpagePresenter_mysong_"
    private val collabCachePrefix = "SingSubCollabPresenter_"
    private val subpageCachePrefix = "SingSubpagePresenter_"

    private fun loadData(url: String?, isRefresh: Boolean, byUrl: Boolean = false) {

        // A null url ends the load early, for example when onRefresh runs before any response has
        // set callback.
        if (url == null) {
            viewer.setRefreshing(false)
            return
        }

        // The cache key for my_songs includes the user id, so each user's list is cached apart;
        // collab and other viewers use different prefixes. For example, tab key "hot" in a
        // non-collab viewer gives "SingSubpagePresenter_hot".
        val cachePrefix = if (viewer is CollabSubpageFragment) {
            if (currentTab?.key == "my_songs") mySongCachePrefix + UserManager.getCurrentUserID() else collabCachePrefix + currentTab?.key
        } else {
            if (currentTab?.key == "my_songs") mySongCachePrefix + UserManager.getCurrentUserID() else subpageCachePrefix + currentTab?.key
        }

        val loadSubscription = object : ApiObserver<Pair<BaseListEntity<*>, Any?>>() {
            override fun onSuccess(pair: Pair<BaseListEntity<*>, Any?>) {
                viewer.hideLoading()
                val entity = pair.first
                if (entity is RecordingsEntity) {
                    callback = entity.title
                } else if (entity is SongEntity) {
                    callback = entity.callback
                }
                // Clearing before the append makes a retry replace the list, while loads through
                // onRefresh add to it.
                if (isRefresh && dataList.size > 0) {
                    dataList.clear()
                }
                val list = entity.list
                if (list != null) {
                    @Suppress("UNCHECKED_CAST")
                    dataList.addAll(list as List<Any>)
                    if (dataList.isNotEmpty()) {
                        nativeAdView?.insertAds(dataList, isRefresh)
                    }
                }
                viewer.showPage(dataList)
            }

            override fun onFinish() {
                // Passes true only while callback holds a non-empty value.
                viewer.setRefreshing(!TextUtils.isEmpty(callback))
                LogUtils.w(tag, "${currentTab?.name} onFinish")
            }

            override fun showError(errorCode: Int, errorMessage: String) {
                viewer.hideLoading()
                viewer.showMessage(errorMessage)
                LogUtils.w(tag, "${currentTab?.name} onApiError, $errorCode: $errorMessage")
            }

            override fun onDestroy2() {
                viewer.hideLoading()
                viewer.showLoading()
                LogUtils.w(tag, "${currentTab?.name} onNetError")
            }
        }
        // Refresh loads use the ad refresh call and other loads use load; in both, the list is
        // shown again only when insertAds returns true.
        if (isRefresh) {
            nativeAdView?.refresh({ hasAd ->
                if (dataList.isNotEmpty()) {
                    if (nativeAdView?.insertAds(dataList, hasAd) == true) {
                        viewer.showPage(dataList)
                    }
                }
            }, { UserManager.isVip() })
        } else {
            nativeAdView?.load({ hasAd ->
                if (dataList.isNotEmpty()) {
                    if (nativeAdView?.insertAds(dataList, hasAd) == true) {
                        viewer.showPage(dataList)
                    }
                }
            }, { UserManager.isVip() })
        }

        val request: Observable<LibraryBean> = if (byUrl) mHttpClient.getSingSubpage(url) else createRequest()

        var logicRequest: Observable<LibraryBean> = request
                .compose(RxCache.getWriteThroughTransformer())

        // The cache-or-network step is added only for isRefresh loads, so loads through onRefresh
        // use only the write-through cache step.
        if (isRefresh) {
            logicRequest = logicRequest
                    .compose(RxCache.loadCacheOrNetworkTransformer(cachePrefix, object : TypeToken<LibraryBean>() {}.type))
        }

        logicRequest
                .filter(Predicate<LibraryBean> { it.containerType == ContainerType.SONG || it.containerType == ContainerType.RECORD })
                .map {
                    when (it.containerType) {
                        ContainerType.SONG -> it.toSongEntity()
                        else -> it.toRecordEntity()
                    }
                }
                .map { Pair(it, null) }
                .subscribe(loadSubscription)

        // The disposable is kept so that destroy can clear pending requests.
        disposables.add(loadSubscription.getDisposable())
    }

    private fun createRequest(): Observable<LibraryBean> {
        // collab and my_songs use fixed endpoints, with the current user id for my_songs; every
        // other key loads the tab's URL.
        return when (currentTab?.key) {
            "collab" -> mHttpClient.singCollab
            "my_songs" -> mHttpClient.getSingMySongs(UserManager.getCurrentUserID())
            else -> mHttpClient.getSingSubpage(getTabLoadUrl())
        }
    }

    private val recommendTabKey = "Recommend"

    private fun getTabLoadUrl(): String? {
        var url = currentTab?.url
        // For the Recommend tab only, the stored song id is added as a query parameter, then an
        // empty id is written back. For example, "list?x=1" becomes "list?x=1&song_id=" followed
        // by the id, and "list" becomes "list?song_id=" followed by the id.
        if (recommendTabKey == currentTab?.key && url != null && AppPreferences2.getAdSongId2().length > 0) {
            if (url.contains("?")) {
                url = url + ("&song_id=" + AppPreferences2.getAdSongId2())
            } else {
                url = url + ("?song_id=" + AppPreferences2.getAdSongId2())
            }
            AppPreferences2.setAdSongId("")
        }
        return url
    }

    /**
     * 重试
     */
    fun loadMore() {
        // Asks the ad inserter to retry, then inserts ads into the current list and shows it again
        // when the insert reports true.
        nativeAdView?.retry({ loadMore ->
            if (dataList.isNotEmpty()) {
                if (nativeAdView?.insertAds(dataList, loadMore) == true) {
                    viewer.showPage(dataList)
                }
            }
        }, { UserManager.isVip() })
    }

    fun syncHasMore() {
        if (dataList.isNotEmpty()) {
            hasMore
        }
    }
}
