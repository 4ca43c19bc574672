/*
 * Describes a portrait pendant by a type code, a URL and an optional pair of large and small webp
 * URLs, which Gson fills from the JSON keys in the annotations. Both the outer class and the
 * nested WebpRes implement Parcelable by hand. In each class, writeToParcel and the Parcel
 * constructor must use the same field order, and each CREATOR builds its instances through that
 * constructor.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PortraitPendantInfo(
        @SerializedName("type")
        @JvmField
        var type: Int?,
        @SerializedName("url")
        @JvmField
        var url: String?,
        @SerializedName("webp")
        @JvmField
        var webpRes: WebpRes?

):Parcelable {
        /**
         * type is read with readValue so that a null Int survives the trip. webpRes is restored
         * from the Parcelable tag that writeValue wrote, and the WebpRes class loader is used to
         * find its CREATOR.
         */
        constructor(parcel: Parcel) : this(
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readString(),
                parcel.readValue(WebpRes::class.java.classLoader) as? WebpRes) {
        }

        /**
         * Writes type, url, then webpRes, the order the Parcel constructor reads them; reordering
         * either side would shift values into the wrong fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeValue(type)
                parcel.writeString(url)
                parcel.writeValue(webpRes)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<PortraitPendantInfo> {

                override fun createFromParcel(parcel: Parcel): PortraitPendantInfo {
                        return PortraitPendantInfo(parcel)
                }

                override fun newArray(size: Int): Array<PortraitPendantInfo?> {
                        return arrayOfNulls(size)
                }
        }

        data class WebpRes(
                @SerializedName("large_webp_url")
                @JvmField
                var largeRes: String?,
                @SerializedName("small_webp_url")
                @JvmField
                var smallRes: String?
        ) : Parcelable {
                constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString()) {
                }

                /**
                 * Writes large then small, the order the Parcel constructor reads them.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(largeRes)
                        parcel.writeString(smallRes)
                }

                override fun describeContents(): Int {
                        return 0
                }

                companion object CREATOR : Parcelable.Creator<WebpRes> {
                        override fun createFromParcel(parcel: Parcel): WebpRes {
                                return WebpRes(parcel)
                        }

                        override fun newArray(size: Int): Array<WebpRes?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
