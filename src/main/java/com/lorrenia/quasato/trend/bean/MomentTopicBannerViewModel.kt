/*
 * Holds a list of topic banner cards, with an id taken from the instance hashCode at construction.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.TopicCardBean

class MomentTopicBannerViewModel {

    @JvmField
    var id = this.hashCode().toString()

    @JvmField
    var topicBannerList:ArrayList<TopicCardBean>?=null

}
