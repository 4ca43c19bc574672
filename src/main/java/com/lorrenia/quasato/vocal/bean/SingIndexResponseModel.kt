/*
 * Response that nests the banner and song containers under banner_list_container and
 * song_list_container. Either one stays null when its key is absent.
 */
package com.lorrenia.quasato.vocal.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

class SingIndexResponseModel : BaseResponseBean<Any>() {
    @SerializedName("banner_list_container")
    var bannerListContainer: BannerContainerResponseModel? = null
    @SerializedName("song_list_container")
    var songListContainer: SongContainerResponseModel? = null
}
