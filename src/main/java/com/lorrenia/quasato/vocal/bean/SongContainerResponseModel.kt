/*
 * Response body that carries the song list, which Gson maps from the song_list JSON key.
 */
package com.lorrenia.quasato.vocal.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean
import com.lorrenia.quasato.general.bean.SongBean

class SongContainerResponseModel : BaseResponseBean<Any>() {
    @SerializedName("song_list")
    var songList: List<SongBean>? = null
}
