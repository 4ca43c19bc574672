/*
 * Holds a title, an untyped users list and two flags, all null or false by default.
 */
package com.lorrenia.quasato.trend.bean

class TrendRecommendFamilyViewModel {
    var title: String? = null
    var showFolled: Boolean = false
    var users: List<Any>? = null

    /**
     * 自己的状态
     */
    var isShow: Boolean = false
}
