/*
 * Drives the location picker: it loads nearby places or search results, turns them into list
 * items, tracks the selected one and reports the choice as a PlaceModel. The selection is
 * remembered by placeId in selectedLocationName, and the key "hide_location" stands for the hide
 * choice, so newly loaded items arrive already marked. Each load ends by inserting the single hide
 * item at position 0 and passing the list to the view. attachView must run before refresh or
 * search, because it creates the place and location helpers; while they are null, the safe calls
 * skip every request.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.Intent
import com.lorrenia.common.location.LocationHelper
import com.lorrenia.common.location.PlaceController
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.utils.LocationUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem
import com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class LocationEditPresenter : LocationContract.LocationPresenter() {

    /**
     * This is the value getSelectedLocation returns; null means the location is hidden.
     */
    private var selectedLocation: PlaceModel? = null
    /**
     * Compared with each item's placeId when results are mapped. It holds "hide_location" while
     * the hide row is chosen.
     */
    private var selectedLocationName: String? = null

    /**
     * Each flag drops repeat calls while a request of its kind is running. The flag is cleared on
     * that request's completion or error path.
     */
    private var refreshing = false
    private var searching = false
    private var locating = false
    /**
     * A single shared instance, so its selected flag lasts across reloads, and clearSelection
     * reaches it whenever it is in mModels.
     */
    private val mHideLocationModel: HideLocationItem by lazy {
        HideLocationItem(ResourceUtils.getString(R.string.recording_edit_location_subtitle))
    }
    /**
     * The list handed to the view, holding LocationItem and HideLocationItem objects together.
     */
    private val mModels: MutableList<Any> by lazy {
        ArrayList<Any>()
    }

    companion object {
    }

    private var placeService: PlaceController? = null
    private var locationManager: LocationHelper? = null

    override fun attachView(view: LocationContract.View?) {
        super.attachView(view)
        val context = view?.context
        if (context != null) {
            placeService = PlaceController(context)
            locationManager = LocationHelper(context)
        }
    }

    /**
     * Example: with no extra, the key becomes "hide_location". With a place whose placeId is "p1",
     * the key is "p1", so a later result with placeId "p1" is mapped with selected true.
     */
    override fun setIntent(it: Intent?) {
        super.setIntent(it)
        selectedLocation = it?.getParcelableExtra<PlaceModel>("selected_location")
        selectedLocationName = if (selectedLocation == null) "hide_location" else selectedLocation?.placeId
    }

    /**
     * An item missing either coordinate is resolved through the place service first and selected
     * only once coordinates arrive. An item with both coordinates is selected at once.
     */
    override fun onItemClick(position: Int, clickedModel: Any) {
        when (clickedModel) {
            is LocationItem -> {
                val model = clickedModel
                if (model.latitude == null || model.longitude == null) {
                    resolveLocation(model)
                } else {
                    selectItem(model)
                }
            }
            is HideLocationItem -> selectHideLocation()
        }
    }

    /**
     * Clears every listed flag before setting this one, so only this item stays marked among the
     * rows in mModels.
     */
    private fun selectItem(item: LocationItem) {
        clearSelection()
        selectedLocationName = item.placeId
        item.selected = true
        view?.showSelectionChanged()

        updateSelectedLocation(item)
    }

    /**
     * Built from the item's current fields, so coordinates filled in by resolveLocation are
     * included in the returned choice.
     */
    private fun updateSelectedLocation(item: LocationItem) {
        selectedLocation = PlaceModel(
            item.placeId,
            item.name,
            item.address,
            item.latitude,
            item.longitude,
            ""
        )
        view?.refreshList()
    }

    /**
     * selectedLocation is cleared and the list refreshed even when the hide row was already
     * selected. showSelectionChanged fires only on an actual change.
     */
    private fun selectHideLocation() {
        selectedLocation = null
        if (!mHideLocationModel.selected) {
            clearSelection()
            selectedLocationName = "hide_location"
            mHideLocationModel.selected = true
            view?.showSelectionChanged()
        }
        view?.refreshList()
    }

    /**
     * The hide item is reset only while it is in mModels, which applyHideLocation ensures after
     * each load.
     */
    private fun clearSelection() {
        mModels.forEach {
            when (it) {
                is LocationItem -> it.selected = false
                is HideLocationItem -> it.selected = false
            }
        }
    }

    /**
     * The locating flag makes taps ignored until this request ends. onNext writes the returned
     * coordinates into the same item object before selecting it, so the visible row is updated in
     * place and not replaced.
     */
    private fun resolveLocation(item: LocationItem) {
        if (locating) return
        locating = true
        view?.showLoading(true)
        val observer = object : Observer<PlaceModel> {
            override fun onSubscribe(d: Disposable) {
                if (d != null)
                    addDisposable(d)
            }

            override fun onNext(model: PlaceModel) {
                item.latitude = model.latitude
                item.longitude = model.longitude
                selectItem(item)
            }

            override fun onError(it: Throwable) {
                if (it != null) {
                    AppLog.error(it?.message ?: "")
                }
                ToastUtils.showToast(R.string.tip_unknown_error)
                locating = false
                view?.showLoading(false)
            }

            override fun onComplete() {
                locating = false
                view?.showLoading(false)
            }
        }
        val data = PlaceModel(item.placeId, item.name, item.address, null, null, "")
        placeService?.resolvePlace(data)
            ?.compose(RxCache.getWriteThroughTransformer<PlaceModel>())
            ?.subscribe(observer)
    }

    /**
     * Shows content and a spinner, then asks for nearby places with a 5-second timeout. When
     * usePlacesApi is true, it also subscribes to locateCurrent without reading its emissions
     * here. Both completion and error end in finishRefresh, which adds the hide row.
     */
    override fun refresh() {
        if (refreshing) return
        refreshing = true
        view?.showContent()
        view?.showLoading(true)
        if (placeService?.usePlacesApi ?: false) {
            placeService?.locateCurrent(5, TimeUnit.SECONDS)
                ?.compose(RxCache.getWriteThroughTransformer())
                ?.subscribe(NoOpObserver())
        }
        val observer = object : Observer<List<LocationItem>> {
            override fun onSubscribe(d: Disposable) {
                if (d != null)
                    addDisposable(d)
            }

            // Each emission replaces the whole list instead of appending.
            override fun onNext(t: List<LocationItem>) {
                mModels.clear()
                mModels.addAll(t)
                if (placeService?.usePlacesApi ?: false){
                    RecordingLocationLogger.logResult("google_place", true, "")
                }else{
                    RecordingLocationLogger.logResult("location_manager", true, "")
                }
            }

            // Emptying mModels sends finishRefresh down its empty branch, so a permission or
            // location-disabled state is shown and stale rows are not.
            override fun onError(it: Throwable) {
                if (it != null) {
                    AppLog.error(it?.message ?: "")
                }
                ToastUtils.showToast(R.string.tip_unknown_error)
                mModels.clear()
                finishRefresh()
                if (placeService?.usePlacesApi ?: false){
                    RecordingLocationLogger.logResult("google_place", false, it?.message ?: "")
                }else{
                    RecordingLocationLogger.logResult("location_manager", false, it?.message ?: "")
                }
            }

            override fun onComplete() {
                finishRefresh()
            }
        }
        placeService?.findNearbyPlaces(5, TimeUnit.SECONDS)
            ?.compose(addressTransformer)
            ?.compose(RxCache.getWriteThroughTransformer<List<LocationItem>>())
            ?.subscribe(observer)
        // The request is logged after the subscription is set up, labelled by the backend
        // usePlacesApi selects; onNext and onError log results under the same label.
        if(placeService?.usePlacesApi ?: false){
            RecordingLocationLogger.logRequest("google_place")
        }else{
            RecordingLocationLogger.logRequest("location_manager")
        }
    }

    /**
     * An empty result leads to the permission check, not the empty view. The hide row is added
     * afterwards in both branches, so the list given to the view always has at least that row.
     */
    private fun finishRefresh() {
        refreshing = false
        view?.showLoading(false)
        if (mModels.isEmpty()) {
            checkLocationPermission()
        } else {
            view?.showContent()
        }
        applyHideLocation()
    }

    /**
     * The permission request appears only when a context exists and isLocationModeNotHighAccuracy
     * returns true. Otherwise, including when there is no context, the location-disabled state is
     * shown.
     */
    private fun checkLocationPermission() {
        val context = view?.context
        if (context != null && LocationUtils.isLocationModeNotHighAccuracy(context)) {
            view?.showPermissionRequest()
        } else {
            view?.showLocationDisabled()
        }
    }

    /**
     * Same flow as refresh, but without request logging or the locateCurrent call. Errors show no
     * toast, and an empty outcome shows the empty view instead of running the permission check.
     */
    override fun search(keyword: String) {
        if (searching) return
        searching = true
        view?.showContent()
        view?.showLoading(true)
        val observer = object : Observer<List<LocationItem>> {
            override fun onSubscribe(d: Disposable) {
                if (d != null)
                    addDisposable(d)
            }

            override fun onNext(t: List<LocationItem>) {
                mModels.clear()
                mModels.addAll(t)
            }

            override fun onError(it: Throwable) {
                if (it != null) {
                    AppLog.error(it?.message ?: "")
                }
                mModels.clear()
                finishSearch()
            }

            override fun onComplete() {
                finishSearch()
            }

        }
        placeService?.searchPlaces(keyword)
            ?.compose(addressTransformer)
            ?.compose(RxCache.getWriteThroughTransformer<List<LocationItem>>())
            ?.subscribe(observer)
    }

    private fun finishSearch() {
        searching = false
        view?.showLoading(false)
        if (mModels.isEmpty()) {
            view?.showEmptyView()
        } else {
            view?.showContent()
        }
        applyHideLocation()
    }

    /**
     * Maps each PlaceModel to a LocationItem and marks it selected when its placeId equals
     * selectedLocationName. The key is read as each emission is mapped, so a selection made while
     * a request is pending still applies to its results.
     */
    private val addressTransformer: ObservableTransformer<List<PlaceModel>, List<LocationItem>> =
        object : ObservableTransformer<List<PlaceModel>, List<LocationItem>> {
            override fun apply(upstream: Observable<List<PlaceModel>>): ObservableSource<List<LocationItem>> {
                return upstream.map(Function { addressList ->
                    return@Function addressList.map {
                        LocationItem(
                            it.placeId,
                            it.latitude,
                            it.longitude,
                            it.name,
                            it.address
                        ).apply {
                            this.selected = selectedLocationName == placeId
                        }
                    }
                })
            }
        }


    override fun getSelectedLocation(): PlaceModel? {
        return this.selectedLocation
    }

    /**
     * Recomputes the hide row's flag from the key and inserts the row first. It expects the
     * finishing load to have cleared or replaced mModels, so that the list holds the row once.
     */
    private fun applyHideLocation() {
        mHideLocationModel.selected = selectedLocationName == "hide_location"
        mModels.add(0, mHideLocationModel)
        view?.showLocations(mModels)
    }

    /**
     * Both helpers stay assigned after release and stop; a later attachView replaces them with new
     * instances.
     */
    override fun detachView(force: Boolean) {
        super.detachView(force)
        placeService?.release()
        locationManager?.stop()
    }

    override fun getViewClass(): Class<*> {
        return LocationContract.View::class.java
    }
}
