/*
 * Gson-mapped photo count plus an optional list of UserAlbum photos, read from photo_num and
 * items.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.UserAlbum

class PhotosBean {

    @SerializedName("photo_num")
    var number = 0

    @SerializedName("items")
    var items: ArrayList<UserAlbum.UserAlbumPhoto>? = null
}
