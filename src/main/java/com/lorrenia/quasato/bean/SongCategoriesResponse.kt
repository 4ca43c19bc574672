/*
 * Response that adds a list of SingCategoriesBean under items to BaseResponseBean, whose type
 * parameter is Any.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

class SongCategoriesResponse : BaseResponseBean<Any>() {
    @SerializedName("items")
    var items: List<SingCategoriesBean>? = null

}
