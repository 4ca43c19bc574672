/*
 * Data holder for a header count, a search-support flag that defaults to false, and a user ID.
 */
package com.lorrenia.quasato.trend.bean

data class MomentsHeaderCountViewModel(
    /**数目*/
    @JvmField
    var totalCount: Int,
    /** 是否支持搜索*/
    @JvmField
    var isSupportSearch: Boolean = false,
    @JvmField
    var userID: String? = null
)
