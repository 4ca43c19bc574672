/*
 * Builds the recommend tab of the sing library. loadData shows a delayed loading state and fetches
 * the page response from cache or network, storing it in singRes; renderPage then pushes each
 * section to the view. renderPage also starts loadSelectionSongs, which fetches the featured
 * selection's songs, wraps them as list models, mixes in native ads and hands them to the view.
 * Float configuration is read from preferences into floatData and shown alongside the page. The
 * flags isLoadFailed and isSelectionLoading are shared between these callbacks and are reset at
 * the start of every loadData call.
 */
package com.lorrenia.quasato.sing.library2

import android.os.Parcelable
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter as NativeAdPager
import com.lorrenia.quasato.sing.activity.LibraryRecommendSongAc
import com.lorrenia.quasato.sing.adapter.SingSongComponent
import com.lorrenia.quasato.sing.bean.ContainerType
import com.lorrenia.quasato.sing.bean.LibraryBean
import com.lorrenia.quasato.sing.bean.LibrarySingRes
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.container.toRecordEntity
import com.lorrenia.quasato.sing.container.toSongEntity
import com.lorrenia.quasato.sing.contract.LibrarySingPresenter
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

class RecommendSingPresenter : LibrarySingPresenter() {

    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Cache key for the page response: it is written directly on refresh and read through
     * fetchWithErrorMessageTransformer otherwise.
     */
    private val cacheKey = "library_sing_v2"

    /**
     * Last successful page response. While it is non-null, later load errors are not shown to the
     * view.
     */
    private var singRes: LibrarySingRes? = null
    /**
     * Lets each selection be fetched only once; only loadData or a changed selection url clears
     * it.
     */
    private var isSelectionLoading = false

    private var floatData: SingFloatConfigEntity? = null
    /**
     * Set by any failed load, so the delayed loading indicator is not shown after an error has
     * already arrived.
     */
    private var isLoadFailed = false

    /**
     * Also used as the cache key of the selection songs request.
     */
    private val tag = "SingSubpagePresenter_Recommend"

    /**
     * Reused list of song models and inserted ads. It is cleared on each selection result, so the
     * view always receives the same list instance.
     */
    private val recommendSongs = mutableListOf<Any>()

    /**
     * Created on first use and bound to the sing page ad key formatted with "recommend".
     */
    private val mNativeAdPager by lazy {
        NativeAdPager.createSequential()
            .apply { bindPage(String.format(AdPage.SING_PAGE.key, "recommend")) }
    }

    override fun loadData(isRefresh: Boolean) {
        isSelectionLoading = false
        isLoadFailed = false
        // The float configuration is read from preferences until one read succeeds. A missing or
        // unparsable value ends in ErrorLogConsumer and is tried again on the next loadData.
        if (floatData == null) {
            addDisposable(
                Observable.create(CachedSingDataSource)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(
                        {
                            floatData = it
                        },
                        ErrorLogConsumer
                    )
            )
        }
        // The indicator appears only if, after 500 ms, there is still no page data and no failure,
        // so fast or cached loads do not show it.
        addDisposable(
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.showLoading(singRes == null && !isLoadFailed)
                }
        )

        val librarySingV2 = httpClient.api().librarySingV2
        // On refresh the network result is saved under cacheKey and used as is. Otherwise the
        // transformer is given the current connectivity state and the network error text, so it
        // can fall back on the cached copy.
        val zip = if (isRefresh) {
            RxCache.saveToCache(cacheKey, librarySingV2)
            librarySingV2
        } else {
            librarySingV2.compose(
                RxCache.fetchWithErrorMessageTransformer(
                    cacheKey,
                    LibrarySingRes::class.java,
                    NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()),
                    ResourceUtils.getString(R.string.network_error)
                )
            )
        }

        val subscribe = zip.compose(RxCache.getWriteThroughTransformer()).subscribeWith(object : ApiObserver<LibrarySingRes>() {
            override fun onSuccess(res: LibrarySingRes?) {
                isLoadFailed = false
                res?.also {
                    UserPreferences.showPost = it.isShowPost
                    // A new selection url lets loadSelectionSongs run again for the new selection.
                    if (singRes?.singSelection?.url != it.singSelection?.url) {
                        isSelectionLoading = false
                    }
                    singRes = it
                    renderPage(isRefresh)
                }
            }

            override fun showError(code: Int, message: String) {
                isLoadFailed = true
                // With earlier data on screen, a failure stays silent and the old page remains.
                if (singRes == null) {
                    view?.showLoading(false)
                    view?.showErrorMessage(code, message)
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                isLoadFailed = true
                if (singRes == null) {
                    view?.showLoading(false)
                    view?.showError()
                }
            }
        })
        subscribe?.also { addDisposable(it.disposable) }
    }

    override fun refresh() {
        // Only preloads ad units; page data is reloaded through loadData.
        mNativeAdPager.preloadAdUnits()
    }

    private fun loadSelectionSongs(selection: LibrarySingRes.LibrarySingSelection) {
        // The flag stays true whatever the request outcome, since none of the callbacks below
        // reset it, and errors are ignored.
        if (isSelectionLoading) return
        isSelectionLoading = true
        val subscribe = object : ApiObserver<Pair<BaseListEntity<out Parcelable>, Any?>>() {
            override fun onFinish() {
            }

            override fun onDestroy2() {
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onSuccess(pair: Pair<BaseListEntity<out Parcelable>, Any?>) {
                val data = pair.first.list
                recommendSongs.clear()
                // Only SongBean items become models. The index is the position in the response
                // list, so skipped items leave gaps in the numbers passed on.
                data?.forEachIndexed { index, model ->
                    when (model) {
                        is SongBean -> recommendSongs.add(
                            SingSongComponent.Model(
                                model,
                                selection.pageSize,
                                index,
                                selection.selectionName
                            )
                        )
                    }
                }
                // Ads are inserted into the same list only when it has songs; an empty result is
                // still passed to showSelection.
                if (recommendSongs.isNotEmpty()) {
                    mNativeAdPager.insertAds(recommendSongs, true)
                }
                view?.showSelection(recommendSongs, selection)

            }
        }

        // The selection url gets the recommend scene and then any pending ad song id appended. The
        // response is cached under tag, only SONG containers pass the filter, and each becomes a
        // song entity paired with null.
        httpClient.api()
            .getSelectionSongs(LibraryRecommendSongAc.appendNewRecommendScene(selection.url).appendSongIdParameter())
            .compose(RxCache.getWriteThroughTransformer())
            .compose(RxCache.fetchWithErrorMessageTransformer(tag, LibraryBean::class.java, NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()), ResourceUtils.getString(R.string.network_error)))
            .filter(ContainerSongFilter)
            .map(LibraryBeanMapper)
            .map(SongPairMapper)
            .subscribeWith(subscribe)?.let { addDisposable(it.disposable) }
    }

    /**
     * Returns null for a null url. A stored ad song id is used once, because it is cleared as soon
     * as it is read non-empty. With key 42, "list?a=1" becomes "list?a=1&song_id=42" and "list"
     * becomes "list?song_id=42".
     */
    private fun String?.appendSongIdParameter(): String? = if (this == null) {
        null
    } else {
        val key = AppPreferences2.getAdSongId2()
        if (key.isNotEmpty()) {
            AppPreferences2.setAdSongId("")
            if (contains("?")) {
                "$this&song_id=$key"
            } else {
                "$this?song_id=$key"
            }
        } else {
            this
        }
    }

    private fun renderPage(isRefresh: Boolean) {
        // Only called after singRes has been set, so this branch just hides loading.
        if (singRes == null) {
            view?.hideLoading()
            return
        }
        view?.showLoading(false)
        view?.showEmpty()
        view?.showCount(singRes?.mySongCount ?: 0)

        view?.showLabels(singRes?.entryLabels)
        view?.showBanner(singRes?.banner)
        // floatData is whatever the preference read has set so far and may still be null.
        view?.showEntity(floatData)
        // The selection loads on each render, but the isSelectionLoading guard lets only the first
        // request per loadData through.
        singRes?.singSelection?.let {
            loadSelectionSongs(it)
        }
        singRes?.trendTabs?.also {
            view?.showChannels(it, isRefresh)
        }
    }

    /**
     * Parses the stored float JSON and emits it, or signals an error when the value is absent or
     * cannot be parsed.
     */
    private object CachedSingDataSource : ObservableOnSubscribe<SingFloatConfigEntity> {
        override fun subscribe(it: ObservableEmitter<SingFloatConfigEntity>) {
            JsonUtils.fromJsonOrNull(
                AppPreferences2.getSingFloat(),
                SingFloatConfigEntity::class.java
            )?.apply {
                it.onNext(this)
            } ?: it.onError(NullPointerException("data is null"))
            it.onComplete()
        }
    }

    /**
     * Logs a fixed warning and drops the throwable.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.warn("sing float data is null")
        }
    }

    private object ContainerSongFilter : Predicate<LibraryBean> {
        override fun test(t: LibraryBean): Boolean {
            return t.containerType == ContainerType.SONG
        }
    }

    private object LibraryBeanMapper : Function<LibraryBean, BaseListEntity<out Parcelable>> {
        override fun apply(t: LibraryBean): BaseListEntity<out Parcelable> {
            return when (t.containerType) {
                ContainerType.SONG -> t.toSongEntity()
                else -> t.toRecordEntity()
            }
        }
    }

    private object SongPairMapper : Function<BaseListEntity<out Parcelable>, Pair<BaseListEntity<out Parcelable>, Any?>> {
        override fun apply(t: BaseListEntity<out Parcelable>): Pair<BaseListEntity<out Parcelable>, Any?> {
            return t to null
        }
    }
}
