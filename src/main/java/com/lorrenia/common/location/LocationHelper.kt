/*
 * Wraps LocationManager and Geocoder to give one-shot location fixes, reverse-geocoded address
 * lines and place-name search as RxJava Observables. getCurrentLocation picks an enabled provider,
 * then on subscription either emits the last known fix or registers a listener that emits the
 * first new fix; getCurrentAddresses maps that fix to address lines, and searchLocations geocodes
 * a text query. The single locationListener field is shared: removeLocationUpdates unregisters and
 * clears it before each new request, after a fix, on provider loss, on error and from stop. A null
 * Observable means the request could not start.
 */
package com.lorrenia.common.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.AppLog
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class LocationHelper(private val context: Context) {
    companion object
    /**
     * Holds at most one registered listener, cleared by removeLocationUpdates so later removals do
     * nothing.
     */
    private var locationListener: LocationListener? = null
    /**
     * Provider chosen by the latest getCurrentLocation call, read again when the Observable is
     * subscribed.
     */
    private var providerType: String? = null
    /**
     * Last fix received through the listener; fixes emitted from the last known location are not
     * stored here.
     */
    private var lastLocation: PlaceModel? = null
    private val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val geocoder = Geocoder(context)

    /**
     * Returns null without permission or without an enabled provider; otherwise the Observable
     * errors if no fix arrives within the timeout, and every error removes the listener.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(timeout: Long, timeoutUnit: TimeUnit): Observable<PlaceModel>? {
        if (!hasLocationPermission()) {
            AppLog.debug("Do not have location permission.")
            return null
        }

        val provider = pickProvider()

        providerType = provider

        if (providerType == null) {
            AppLog.debug("location provider type is null")
            return null
        }

        // Drops any listener from an earlier call before this one can register its own.
        removeLocationUpdates()

        return Observable.create<PlaceModel> { emitter ->
            val lastKnownLocation = locationManager.getLastKnownLocation(providerType)
            // With no cached fix for the provider, a listener waits for the first live update.
            if (lastKnownLocation == null) {
                AppLog.error("lastKnownLocation null")
                locationListener = object : LocationListener {
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        AppLog.error("onStatusChanged")
                    }

                    override fun onProviderEnabled(provider: String) {
                        AppLog.error("onProviderEnabled $provider")
                    }

                    override fun onProviderDisabled(provider: String) {
                        AppLog.error("onProviderDisabled $provider")
                        // Losing the provider ends this request with an error, after the listener
                        // is removed.
                        removeLocationUpdates()
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable("Provider $provider disabled"))
                        }
                    }

                    override fun onLocationChanged(location: Location) {
                        AppLog.error("onLocationChanged")
                        // The fix is stored first, then updates stop so only one fix is emitted
                        // before completion.
                        setLastLocation(location.toLocationModel())
                        removeLocationUpdates()
                        if (!emitter.isDisposed) {
                            location.toLocationModel()?.let { emitter.onNext(it) }
                            emitter.onComplete()
                        }
                    }
                }
                // Updates come at most every 1000 ms with no minimum distance and are delivered on
                // the main looper; the non-null assertion holds because the listener was just
                // assigned.
                locationManager.requestLocationUpdates(providerType, 1000L, 0f, locationListener!!, Looper.getMainLooper())
            } else {
                AppLog.error("lastKnownLocation not null")
                if (!emitter.isDisposed) {
                    // A cached fix is emitted at once and no listener is registered.
                    lastKnownLocation.toLocationModel()?.let { emitter.onNext(it) }
                    emitter.onComplete()
                }
            }
        }.timeout(timeout, timeoutUnit).doOnError {
            // Also runs on timeout errors, so a listener left waiting is unregistered.
            removeLocationUpdates()
        }
    }

    /**
     * Emits the lines of the first reverse-geocoded address, each as its own PlaceModel; a fix
     * without coordinates gives an empty list, and null is returned whenever getCurrentLocation
     * returns null.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentAddresses(timeout: Long, timeoutUnit: TimeUnit): Observable<List<PlaceModel>>? {
        return getCurrentLocation(timeout, timeoutUnit)?.map { locationModel ->
            val models: MutableList<PlaceModel> = mutableListOf()

            val latitude = locationModel.latitude
            val longitude = locationModel.longitude
            if (latitude == null || longitude == null) {
                AppLog.error("getCurrentLocationGeo(), locationModel.latitude or locationModel.longitude is null")
            } else {
                // Asks for up to 20 matches, but only the first is used.
                val addresses = geocoder.getFromLocation(latitude, longitude, 20)
                addresses?.getOrNull(0)?.let { address ->
                    for (i in 0..address.maxAddressLineIndex) {
                        // The line index becomes the first value, so an address with
                        // maxAddressLineIndex 2 yields three models whose first values are 0, 1
                        // and 2.
                        models.add(PlaceModel(i.toString(), address.getAddressLine(i), "", address.latitude, address.longitude, address.adminArea))
                    }
                }
            }

            return@map models
        }
    }

    /**
     * A null or empty query returns null; otherwise up to 20 geocoded matches are converted,
     * dropping any that lack address text or a feature name.
     */
    fun searchLocations(query: CharSequence?): Observable<List<PlaceModel>>? {
        if (query.isNullOrEmpty()) return null
        return Observable.create<List<PlaceModel>> { emitter ->
            val searchResult = geocoder.getFromLocationName(query.toString(), 20)
            val models = searchResult?.mapNotNull {
                it.addressToLocationModel()
            }
            // Emits and completes only when the geocoder returned a list, which may be empty after
            // filtering.
            if (!emitter.isDisposed && models != null) {
                emitter.onNext(models)
                emitter.onComplete()
            }
        }
    }

    /**
     * Keeps only latitude and longitude; the other text fields are empty strings.
     */
    private fun Location?.toLocationModel(): PlaceModel? {
        this ?: return null
        return PlaceModel("", "", "", this.latitude, this.longitude, "")
    }

    /**
     * Returns null when no address text or featureName is found, so searchLocations drops such
     * matches.
     */
    private fun Address?.addressToLocationModel(): PlaceModel? {
        this ?: return null
        var addressText: String? = ""
        val index = maxAddressLineIndex
        // A negative maxAddressLineIndex means the address has no lines, so subLocality is used
        // instead.
        if (index >= 0) {
            addressText = getAddressLine(0)
        } else {
            addressText = subLocality
        }
        if (addressText.isNullOrEmpty()) return null
        val placeId = this.featureName
        if (placeId.isNullOrEmpty()) return null
        // featureName fills both the first and third values.
        return PlaceModel(placeId, addressText, placeId, latitude, longitude, adminArea)
    }

    /**
     * Prefers network, then GPS, then passive; null if none is enabled or the check throws.
     */
    private fun pickProvider(): String? {
        return try {
            when {
                isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                isProviderEnabled(LocationManager.PASSIVE_PROVIDER) -> LocationManager.PASSIVE_PROVIDER
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun setLastLocation(lastLocation: PlaceModel?) {
        // A null fix leaves the previous one in place.
        lastLocation ?: return
        this.lastLocation = lastLocation
    }

    fun hasLocationPermission(): Boolean {
        return PermissionUtils.isLocationPermissionGranted(context)
    }

    private fun isProviderEnabled(provider: String): Boolean {
        return locationManager.isProviderEnabled(provider)
    }

    /**
     * Unregisters any listener still waiting for a fix.
     */
    fun stop() {
        removeLocationUpdates()
    }

    /**
     * Repeat calls do nothing once the listener has been cleared.
     */
    private fun removeLocationUpdates() {
        locationListener?.let {
            locationManager.removeUpdates(it)
            locationListener = null
        }
    }
}
