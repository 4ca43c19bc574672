// Stand-in for the Google Places SDK's requests and client (com.google.android.libraries.places.api.net;
// not served at the version the code calls). Only the members that
// com.lorrenia.common.location.PlacesService uses. PlacesClient is the interface that Google's Places
// server answers behind; no implementation is shipped, as that server can't be had here.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.model.TypeFilter

interface PlacesClient {
    fun findCurrentPlace(request: FindCurrentPlaceRequest): Task<FindCurrentPlaceResponse>
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

class FindCurrentPlaceRequest(val placeFields: List<Place.Field>) {
    class Builder(private val fields: List<Place.Field>) {
        fun build() = FindCurrentPlaceRequest(fields)
    }

    companion object {
        @JvmStatic
        fun builder(fields: List<Place.Field>) = Builder(fields)
    }
}

class FindCurrentPlaceResponse(val placeLikelihoods: List<PlaceLikelihood>)

class FindAutocompletePredictionsRequest(val query: String?, val typeFilter: TypeFilter?, val sessionToken: AutocompleteSessionToken?) {
    class Builder {
        private var query: String? = null
        private var typeFilter: TypeFilter? = null
        private var sessionToken: AutocompleteSessionToken? = null
        fun setQuery(query: String?) = apply { this.query = query }
        fun setTypeFilter(typeFilter: TypeFilter?) = apply { this.typeFilter = typeFilter }
        fun setSessionToken(token: AutocompleteSessionToken?) = apply { this.sessionToken = token }
        fun build() = FindAutocompletePredictionsRequest(query, typeFilter, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder(private val placeId: String, private val fields: List<Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, fields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, fields: List<Place.Field>) = Builder(placeId, fields)
    }
}

class FetchPlaceResponse(val place: Place)
