package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.user.model.UserModel

/**
 * One page of an album's photos (items, callback cursor) with the album's own fields; count is
 * lowered locally when a photo is removed.
 */
class FamilyAlbumDetailBean : PageResponse<FamilyAlbumPhotoBean>() {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("desc")
    var description: String? = null

    @SerializedName("visibility")
    var visibility: String? = null

    @SerializedName("photo_amount")
    var count: Int = 0

    @SerializedName("creator")
    var creator: UserModel? = null

    @SerializedName("show_upload_button")
    var canUpload: Boolean = false

    @SerializedName("show_edit_button")
    var canModify: Boolean = false
}
