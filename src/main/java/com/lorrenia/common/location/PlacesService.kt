/*
 * Wraps three Google Places SDK calls, current place, address autocomplete and place details, as
 * RxJava Observables of PlaceModel. Each method builds a request inside Observable.create and
 * bridges the SDK Task's success listener to onNext followed by onComplete, and its failure
 * listener to onError, skipping both once the subscriber has disposed. The request is sent when
 * the Observable is subscribed, not when the method is called, and every subscription sends its
 * own. Both context and placesClient are lateinit, so reading either before it is assigned throws
 * UninitializedPropertyAccessException; bad input or a missing location permission makes a method
 * return null instead of an Observable.
 */
package com.lorrenia.common.location

import android.content.Context
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.AppLog
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PlacesService {
    private lateinit var context: Context
    private lateinit var placesClient: PlacesClient

    fun findCurrentPlace2(timeout: Long, timeUnit: TimeUnit): Observable<List<PlaceModel>>? {
        // The permission is checked when this method is called, not on subscribe, so a permission
        // granted later needs a fresh call.
        if (!PermissionUtils.hasLocationPermission(context)) {
            AppLog.debug("do not have location permission")
            return null
        }

        // Only ID, NAME, ADDRESS and LAT_LNG are requested, and the whole stream is wrapped in
        // timeout, so if the SDK neither succeeds nor fails within, say, 5 seconds the subscriber
        // gets a TimeoutException.
        return Observable.create<List<PlaceModel>> { emitter ->
            // Use fields to define the data types to return.

            val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            // Use the builder to create a FindCurrentPlaceRequest.
            val request = FindCurrentPlaceRequest.builder(fields).build()

            // Call findCurrentPlace and handle the response (first check that the user has granted permission).

            placesClient!!.findCurrentPlace(request)
                    .addOnSuccessListener { response: FindCurrentPlaceResponse ->
                        if (!emitter.isDisposed) {
                            // Each likelihood becomes one PlaceModel in the SDK's order; the
                            // likelihood score is dropped and currentProvince stays null because
                            // no requested field supplies it.
                            emitter.onNext(response.placeLikelihoods.map { placeLikelihood: PlaceLikelihood ->
                                placeLikelihood.place.let {
                                    // latLng can be null, in which case both coordinates become
                                    // null.
                                    val latlng = it.latLng
                                    PlaceModel(
                                            placeId = it.id,
                                            name = it.name,
                                            address = it.address,
                                            latitude = latlng?.latitude,
                                            longitude = latlng?.longitude,
                                            currentProvince = null
                                    )
                                }
                            })
                            // One list is emitted and then the stream completes, so each
                            // subscription yields exactly one value.
                            emitter.onComplete()
                        }
                    }
                    .addOnFailureListener { exc: Exception ->
                        if (!emitter.isDisposed) {
                            // The isDisposed check stops delivery to a subscriber that has already
                            // gone, e.g. after the timeout disposed upstream.
                            emitter.onError(exc)
                        }
                    }

        }.timeout(timeout, timeUnit)
    }

    fun findAutocomplete(query: String?): Observable<List<PlaceModel>>? {
        // Null or empty queries return null rather than an Observable.
        if (query.isNullOrEmpty()) return null
        // A new session token is made per subscription, so no token is shared with any later
        // fetchPlace2 call.
        return Observable.create<List<PlaceModel>> { emitter ->
            val token = AutocompleteSessionToken.newInstance()

            // Use the builder to create a FindAutocompletePredictionsRequest.
            val request = FindAutocompletePredictionsRequest.builder()
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setSessionToken(token)
                    .setQuery(query)
                    .build()
            placesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                        if (!emitter.isDisposed) {
                            // Predictions carry no coordinates, so latitude and longitude stay
                            // null; the primary text, fetched with no styling, becomes name and
                            // the secondary text becomes address.
                            emitter.onNext(response.autocompletePredictions.map { prediction: AutocompletePrediction ->
                                PlaceModel(
                                        placeId = prediction.placeId,
                                        name = prediction.getPrimaryText(null),
                                        address = prediction.getSecondaryText(null),
                                        latitude = null,
                                        longitude = null,
                                        currentProvince = null
                                )
                            })
                            emitter.onComplete()
                        }
                    }
                    .addOnFailureListener { exc: Exception ->
                        if (!emitter.isDisposed) {
                            emitter.onError(exc)
                        }
                    }
        }
    }

    fun fetchPlace2(placeId: String?): Observable<PlaceModel>? {
        // Null or empty ids are logged and return null, which also lets placeId be treated as
        // non-null below.
        if (placeId.isNullOrEmpty()) {
            AppLog.debug("Place id is null or empty")
            return null
        }
        return Observable.create<PlaceModel> { emitter ->
            // Use fields to define the data types to return.
            val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            // Use the builder to create a FetchPlaceRequest.
            val request = FetchPlaceRequest.builder(placeId, placeFields).build()

            placesClient.fetchPlace(request)
                    .addOnSuccessListener { response: FetchPlaceResponse ->
                        if (!emitter.isDisposed) {
                            // Exactly one PlaceModel is emitted, then the stream completes.
                            response.place.let {
                                val latlng = it.latLng
                                emitter.onNext(PlaceModel(
                                        placeId = it.id,
                                        name = it.name,
                                        address = it.address,
                                        latitude = latlng?.latitude,
                                        longitude = latlng?.longitude,
                                        currentProvince = null
                                ))
                                emitter.onComplete()
                            }
                        }
                    }
                    .addOnFailureListener { exc: Exception ->
                        if (!emitter.isDisposed) {
                            // The SDK exception is passed to the subscriber as is.
                            emitter.onError(exc)
                        }
                    }
        }
    }
}
