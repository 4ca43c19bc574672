/*
 * Hot topic section state: a title, an action URL and text, recommended topics, a visibility flag
 * that defaults to false, a container type, and a hashCode-based id.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.TopicModel

class TrendHotTopicViewModel {
    @JvmField
    var id = this.hashCode().toString()
    @JvmField
    var title: String = ""
    @JvmField
    var actionUrl: String = ""
    @JvmField
    var actionText: String = ""
    @JvmField
    var recommendList: List<TopicModel>? = null
    @JvmField
    var isShow: Boolean = false
    @JvmField
    var containerType: String? = null
}
