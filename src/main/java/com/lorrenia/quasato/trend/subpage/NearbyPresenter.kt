/*
 * Supplies the nearby-users feed and tries to attach the device's coordinates to each load.
 * setLoadMore decides whether a fix is needed: while a LocationHelper exists, no fix is cached,
 * and permission and location service are both available, it fetches one position with a 5-second
 * limit and then calls itself again; otherwise it loads straight away. The cached lastLocation and
 * the nullable locationHelper are the state that ends this loop, and getDataObservable reads
 * lastLocation, sending 0.0 for both coordinates when no fix exists.
 */
package com.lorrenia.quasato.trend.subpage

import com.lorrenia.common.location.LocationHelper
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.common.utils.PermissionUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NearbyPresenter : TrendTabFeedBase() {
    /**
     * Null when the view had no activity at attach time or after an error left no fix; loads then
     * go ahead without location.
     */
    private var locationHelper: LocationHelper? = null
    private var lastLocation: PlaceModel? = null

    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        viewer.getFragment().activity?.let {
            locationHelper = LocationHelper(it)
        }
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)

        // Stops any location lookup still running when the view goes away.
        locationHelper?.stop()
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {
        val adUid = AppPreferences2.adNearbyRecommendUserId
        // A pending recommended-user id is used for exactly one request, since it is cleared
        // before the filtered call is made.
        return if (adUid.isNotEmpty()) {
            AppPreferences2.adNearbyRecommendUserId = ""
            mHttpClient.getNearbyUsersFiltered(lastLocation?.latitude ?: 0.0, lastLocation?.longitude ?: 0.0, adUid)
        } else {
            mHttpClient.getNearbyUsers(lastLocation?.latitude ?: 0.0, lastLocation?.longitude ?: 0.0)
        }
    }

    override fun getPageType(): TrendResponseMapper =
        TrendResponseMapper(TrendTabFlags(true))

    override fun setLoadMore(isLoadMore: Boolean) {
        // Once a fix is cached, or location lookup is unavailable, the base load runs directly;
        // this is the exit taken by the second call from loadWithLocationCheck.
        if (locationHelper == null || lastLocation != null) {
            super.setLoadMore(isLoadMore)
            return
        }
        if (locationHelper?.hasLocationPermission() == true) {
            // Falls back to the application context when the view or its activity is gone.
            if (PermissionUtils.isLocationServiceEnabled(view?.getFragment()?.activity ?: App.INSTANCE)) {
                loadWithLocationCheck(isLoadMore)
                return
            }
        }
        super.setLoadMore(isLoadMore)
    }

    private fun loadWithLocationCheck(isLoadMore: Boolean) {
        val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
        try {
            // Runs the lookup on the io scheduler with a 5-second limit; each emitted place is
            // cached and then triggers the load.
            locationHelper?.getCurrentLocation(5, TimeUnit.SECONDS)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(Schedulers.io())
                    ?.subscribe(object : Observer<PlaceModel> {
                        override fun onComplete() {
                            locationHelper?.stop()
                            compositeDisposable.dispose()
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Kept so the subscription can be disposed on completion or error.
                            compositeDisposable.add(d)
                        }

                        override fun onNext(t: PlaceModel) {
                            lastLocation = t
                            if (t == null) {
                                locationHelper = null
                            }
                            this@NearbyPresenter.setLoadMore(isLoadMore)
                        }

                        override fun onError(e: Throwable) {
                            locationHelper?.stop()
                            compositeDisposable.dispose()
                            // Dropping the helper when no fix was ever received makes the
                            // following setLoadMore load without location instead of trying again.
                            if (lastLocation == null) {
                                locationHelper = null
                            }
                            this@NearbyPresenter.setLoadMore(isLoadMore)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            setLoadMore(isLoadMore)
        }
    }
}
