/*
 * Sends place lookups to one of two backends chosen by usePlacesApi: a PlacesService when true, a
 * LocationHelper otherwise, except that locateCurrent and release always use the LocationHelper.
 * Each public method returns an RxJava Observable, or null when the chosen backend reference is
 * null or the input is rejected. The LocationHelper is built from the context in init, while the
 * Places branches go through the nullable placesService and yield null whenever it is null.
 */
package com.lorrenia.common.location

import android.content.Context
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class PlaceController(private val context: Context) {
    /**
     * Read on every call, so flipping it affects only later calls; Observables already returned
     * keep their backend.
     */
    var usePlacesApi: Boolean = false
    private var placesService: PlacesService? = null
    private var geocoder: LocationHelper? = null

    init {
        initGeocoder(context)
    }

    private fun initGeocoder(context: Context) {
        geocoder = LocationHelper(context)
    }

    fun findNearbyPlaces(timeout: Long, timeUnit: TimeUnit): Observable<List<PlaceModel>>? {
        return if (usePlacesApi) {
            findNearbyWithPlacesApi(timeout, timeUnit)
        } else findNearbyWithGeocoder(timeout, timeUnit)

    }

    private fun findNearbyWithPlacesApi(timeout: Long, unit: TimeUnit): Observable<List<PlaceModel>>? {
        return placesService?.findCurrentPlace2(timeout, unit)
    }

    private fun findNearbyWithGeocoder(timeout: Long, unit: TimeUnit): Observable<List<PlaceModel>>? {
        return geocoder?.getCurrentAddresses(timeout, unit)
    }

    fun locateCurrent(timeout: Long, timeUnit: TimeUnit): Observable<PlaceModel>? {
        return geocoder?.getCurrentLocation(timeout, timeUnit)
    }

    fun searchPlaces(query: String?): Observable<List<PlaceModel>>? {
        // Null or empty queries return null before either backend is touched.
        if (query.isNullOrEmpty()) return null
        return if (usePlacesApi) {
            searchWithPlacesApi(query)
        } else {
            searchWithGeocoder(query)
        }

    }

    private fun searchWithPlacesApi(query: String): Observable<List<PlaceModel>>? {
        return placesService?.findAutocomplete(query)
    }

    private fun searchWithGeocoder(query: String): Observable<List<PlaceModel>>? {
        return geocoder?.searchLocations(query)
    }

    fun resolvePlace(model: PlaceModel): Observable<PlaceModel>? {
        return if (usePlacesApi) {
            resolveWithPlacesApi(model)
        } else {
            resolveWithGeocoder(model)
        }
    }

    // Falls back to the given model when the address search yields nothing
    private fun resolveWithGeocoder(model: PlaceModel): Observable<PlaceModel>? {
        // With no address there is nothing to search, so the input model is emitted unchanged as a
        // one-item Observable.
        val address = model.address?.toString() ?: return Observable.just(model)
        return searchWithGeocoder(address)?.map(FirstPlaceMapper(model))
    }

    private fun resolveWithPlacesApi(model: PlaceModel): Observable<PlaceModel>? {
        // fetchPlace2 returns null for a null or empty placeId, so this returns null too.
        return placesService?.fetchPlace2(model.placeId)
    }

    fun release() {
        geocoder?.stop()
    }

    private class FirstPlaceMapper(private val fallback: PlaceModel) : Function<List<PlaceModel>, PlaceModel> {
        override fun apply(locationModes: List<PlaceModel>): PlaceModel {
            // Takes the first search hit or the original model, e.g. [] gives the fallback and [a,
            // b] gives a.
            return locationModes.getOrNull(0) ?: fallback
        }

    }
}
