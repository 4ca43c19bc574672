// Stand-in for the Google Places SDK's model types (com.google.android.libraries.places.api.model;
// the SDK is not served at the version the code calls). Only the members that
// com.lorrenia.common.location.PlacesService uses. Places answers come from Google's server, which
// can't be had here: see api/net/PlacesNet.kt.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}

class PlaceLikelihood(val place: Place, val likelihood: Double)

class AutocompletePrediction(val placeId: String, private val primaryText: String, private val secondaryText: String) {
    fun getPrimaryText(style: CharacterStyle?): SpannableString = styled(primaryText, style)

    fun getSecondaryText(style: CharacterStyle?): SpannableString = styled(secondaryText, style)

    private fun styled(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        style?.let { setSpan(it, 0, text.length, 0) }
    }
}

class AutocompleteSessionToken private constructor(val token: String) {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

enum class TypeFilter { ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS }
