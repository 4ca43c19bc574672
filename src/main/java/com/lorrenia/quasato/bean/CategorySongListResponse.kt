package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

/**
 * The JSON key "item" maps to item (the envelope's own data field is not used).
 */
class CategorySongListResponse : BaseResponseBean<Any>() {
    @SerializedName("item")
    var item: CategorySongListBean? = null

}
