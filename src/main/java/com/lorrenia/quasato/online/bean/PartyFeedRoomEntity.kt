/*
 * Holds one party feed response: a banner, a menu, a list of deep links and a list of rooms, each
 * nullable and left null when its JSON key is missing.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedBannerBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedDeeplinkBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedMenuBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean

class PartyFeedRoomEntity {
    @JvmField
    @SerializedName("banner")
    var banner: PartyFeedBannerBean? = null

    @JvmField
    @SerializedName("menu")
    var menu: PartyFeedMenuBean? = null

    @JvmField
    @SerializedName("deep_link_list")
    var deepLinkList: List<PartyFeedDeeplinkBean>? = null

    @JvmField
    @SerializedName("room_list")
    var roomList: List<PartyFeedRoomBean>? = null
}
