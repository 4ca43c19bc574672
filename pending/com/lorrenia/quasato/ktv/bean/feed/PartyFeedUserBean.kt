package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.do_.d

/**
 * party feed返回的用户信息
 */

class PartyFeedUserBean {

    @JvmField
    @d(f = "id")
    var id: String? = null

    @JvmField
    @d(f = "name")
    var name: String? = null

    @JvmField
    @d(f = "profile_image")
    var profileImage: String? = null
}
