/*
 * Gson response holding a page of songs, images and recordings, along with a total count and the
 * callback for the next page.
 */
package com.lorrenia.quasato.profile.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

/**
 * 返回结果bean
 */
class ProductsBean : BaseResponseBean<Any>() {
    /**
     * The total arrives as a string and stays "0" when the response leaves it out.
     */
    @field:SerializedName("total")
    var total: String = "0"
    /**
     * Each of the three lists stays null when its key is absent from the JSON.
     */
    @field:SerializedName("song_list")
    var songs: List<SongBean>? = null
    @field:SerializedName("image_list")
    var images: List<PictureDetailModel>? = null
    @field:SerializedName("recording_list")
    var records: List<Recordings>? = null
    /** The next page's URL; null or empty on the last page. */
    @field:SerializedName("callback")
    var callback: String? = null
}
