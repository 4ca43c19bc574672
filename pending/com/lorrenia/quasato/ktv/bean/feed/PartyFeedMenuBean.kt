package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.do_.d

/**
 * party feed导航栏
 */
class PartyFeedMenuBean : BasePartyFeedBean() {

    @JvmField
    @d(f = "menu_list")
    var menuList: MutableList<MenuBean>? = null

    /**
     * 菜单类型
     */
    companion object {
        /**
         * These are the values menuType is matched against; an item with no "type" keeps the
         * default of -1, which matches none of them.
         */
        const val QUIC_SOLO = 1

        const val MY_FOLLOW = 2

        const val RECENT_SCAN = 3

        const val MY_ROOM = 4
    }

    class MenuBean {

        @JvmField
        @d(f = "icon")
        var menuIcon: String? = null

        @JvmField
        @d(f = "name")
        var menuName: String? = null

        @JvmField
        @d(f = "deep_link")
        var deepLink: String? = null

        @JvmField
        @d(f = "type")
        var menuType: Int = -1

        /**
         * This is false when the server omits "is_show_reddot".
         */
        @JvmField
        @d(f = "is_show_reddot")
        var isShowRedDot: Boolean = false

        @JvmField
        @d(f = "user_list")
        var userList: MutableList<PartyFeedUserBean>? = null
    }
}
