/*
 * Holds the tab category list that both recording and group-video detail response models inherit.
 */
package com.lorrenia.quasato.contentclassify.bgm.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean

open class RecordingTabsResponseModel {

    @JvmField
    @SerializedName("tabs")
    var tabs: List<TabCategoryBean>? = null

}
