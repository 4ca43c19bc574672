/*
 * Supplies the sing library's tab feeds on top of TrendTabFeedBase. Requests use the tab's
 * callback URL plus the last known coordinates, which are 0.0 when none are known. The recommend
 * tab's URL also carries a one-time is_first flag and any pending ad content parameters. On the
 * nearby tab, setLoadMore first tries to fetch a location once through a LocationHelper, which is
 * created in attachView and stopped in detachView. After each model update, a footer row is
 * appended and the preload tracker is told it is idle 500 ms later.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.common.location.LocationHelper
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.preload.PreloadTracker
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.Locale
import java.util.concurrent.TimeUnit

class SingLibraryPage : TrendTabFeedBase() {

    /**
     * Null until attachView finds an activity, and set back to null after a location attempt ends
     * without a place, which makes setLoadMore skip location from then on.
     */
    private var locator: LocationHelper? = null
    /**
     * Once this is set, setLoadMore loads straight away and never asks for a location again.
     */
    private var locationInfo: PlaceModel? = null

    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        viewer.getFragment().activity?.let {
            locator = LocationHelper(it)
        }
    }

    override fun detachView(destroy: Boolean) {
        super.detachView(destroy)
        locator?.stop()
    }

    override fun getPageType(): TrendResponseMapper = TrendResponseMapper(TrendTabFlags(false, false, true))

    /**
     * True until the first recommend URL with a non-null callback is built.
     */
    private var firstLoad = true

    override fun getDataObservable(): Observable<TrendResponseModel> {
        var url: String? = trendTab?.callback
        if (trendTab?.key == "recommend") {
            // The first-load flag is appended first, then the ad params: for callback "/feed",
            // with ad id 12 and type "x" pending, the URL becomes
            // "/feed?is_first=true&sm_id=12&ad_type=x".
            url = createTextModel(appendFirstLoadParam(trendTab?.callback))
        }
        return mHttpClient.getSingSubpageNew(url, locationInfo?.longitude ?: 0.0, locationInfo?.latitude ?: 0.0)
    }

    // On the nearby tab a location is requested once before loading, if it can be obtained
    override fun setLoadMore(loadMore: Boolean) {
        // This check also stops the re-entry from requestLocation's callbacks, because by then
        // either locationInfo is set or locator is null.
        if (locator == null || locationInfo != null || !isNearbyTab()) {
            loadData(loadMore)
            return
        }
        if (locator?.hasLocationPermission() != true) {
            loadData(loadMore)
            return
        }
        // When the fragment or its activity is gone, the application instance is used as the
        // context.
        if (!PermissionUtils.isLocationEnabled(view?.getFragment()?.activity ?: App.INSTANCE)) {
            loadData(loadMore)
            return
        }

        requestLocation(loadMore)
    }

    private fun requestLocation(loadMore: Boolean) {
        // This holds only this one subscription, so disposing of it does not touch the base
        // class's disposables.
        val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
        try {
            // Waits up to 5 seconds for a fix; the work runs on the io scheduler and the results
            // arrive on the main thread.
            locator
                ?.getCurrentLocation(5, TimeUnit.SECONDS)
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<PlaceModel> {
                    override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                        compositeDisposable.add(disposable)
                    }

                    override fun onNext(place: PlaceModel) {
                        this@SingLibraryPage.locationInfo = place
                        if (this@SingLibraryPage.locationInfo == null) {
                            this@SingLibraryPage.locator = null
                        }
                        // With locationInfo now set, this call falls through to loadData.
                        setLoadMore(loadMore)
                    }

                    override fun onError(throwable: Throwable) {
                        // After a failure, locator is cleared while no place is known, so the
                        // retried setLoadMore loads without coordinates.
                        locator?.stop()
                        compositeDisposable.dispose()
                        if (this@SingLibraryPage.locationInfo == null) {
                            this@SingLibraryPage.locator = null
                        }
                        setLoadMore(loadMore)
                    }

                    // Completion only releases the locator; loading is started from onNext or
                    // onError.
                    override fun onComplete() {
                        locator?.stop()
                        compositeDisposable.dispose()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            setLoadMore(loadMore)
        }
    }

    /**
     * Footer rule: a loading-more row goes after the models while another page exists; otherwise a
     * no-more row goes there only if there are models; an empty list with no next page gets no
     * footer.
     */
    override fun notifyModelChanged(loadMore: Boolean) {
        val data = ArrayList<Any>()
        data.addAll(getModels())
        if (hasNextPage()) {
            data.add(getLoadingMoreModel())
        } else if (hasModels()) {
            data.add(getNoMoreModel())
        }
        view?.showModels(data, loadMore)
        // The timer's disposable is registered so that it is disposed with the page's other
        // subscriptions.
        val d = Observable
            .timer(500L, TimeUnit.MILLISECONDS)
            .subscribe(RefreshConsumer)
        addDisposable(d)
    }

    fun isNearbyTab(): Boolean {
        return trendTab?.key == "nearby"
    }

    override fun getPage(): String {
        // For a tab key "Nearby" this gives "library:nearby"; a null tab or key gives
        // "library:main".
        return "library:${trendTab?.key?.lowercase(Locale.getDefault()) ?: "main"}"
    }

    private object RefreshConsumer : io.reactivex.functions.Consumer<Long> {
        /**
         * A single shared consumer; the emitted timer value is ignored.
         */
        override fun accept(t: Long) {
            PreloadTracker.getInstance().notifyIdle()
        }
    }

    // Appends the pending ad content params once and clears them afterwards
     private fun createTextModel(url: String?): String? {
        url ?: return null
        var url = url
        val adContentType = AppPreferences2.getAdContentType2()
        val adContentId = AppPreferences2.getAdContentId2()
        // Both values must be non-empty, and they are cleared before being appended, so only the
        // next recommend request carries them; the separator is "&" if the URL already has a "?",
        // else "?".
        if (adContentType.isNotEmpty() && adContentId.isNotEmpty()) {
            AppPreferences2.setAdContentId("")
            AppPreferences2.setAdContentType("")
            if (url.contains("?")) {
                url += "&sm_id=$adContentId&ad_type=$adContentType"
            } else {
                url += "?sm_id=$adContentId&ad_type=$adContentType"
            }
            return url
        }
        return url
    }

    private fun appendFirstLoadParam(url: String?): String? {
        url ?: return null
        var url = url
        // The flag is read and then cleared, so only the first call appends is_first=true; a null
        // URL returns before this point and leaves the flag set.
        val firstLoad = this.firstLoad
        this.firstLoad = false
        if (firstLoad) {
            if (url.contains("?")) {
                url += "&is_first=$firstLoad"
            } else {
                url += "?is_first=$firstLoad"
            }
        }
        return url
    }
}
