package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

/**
 * The JSON key "item" maps to data.
 */
class CategorySongListResponse : BaseResponseBean<Any>() {
    @SerializedName("item")
    var data: CategorySongListBean? = null

}
