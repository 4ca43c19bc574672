/*
 * Carries a feed navigation bar as a Gson-parsed list of menu entries, each with an icon, name,
 * deep link, type, red-dot flag and users.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * party feed导航栏
 */
class PartyFeedMenuBean : BasePartyFeedBean() {

    @JvmField
    @SerializedName("menu_list")
    var menuList: MutableList<MenuBean>? = null

    /**
     * 菜单类型
     */
    companion object {
        /**
         * Values expected in MenuBean.menuType, numbered 1 to 4.
         */
        const val QUIC_SOLO = 1

        const val MY_FOLLOW = 2

        const val RECENT_SCAN = 3

        const val MY_ROOM = 4
    }

    class MenuBean {

        @JvmField
        @SerializedName("icon")
        var menuIcon: String? = null

        @JvmField
        @SerializedName("name")
        var menuName: String? = null

        @JvmField
        @SerializedName("deep_link")
        var deepLink: String? = null

        /**
         * Stays -1, outside the companion constants, when the JSON omits the type key.
         */
        @JvmField
        @SerializedName("type")
        var menuType: Int = -1

        @JvmField
        @SerializedName("is_show_reddot")
        var isShowRedDot: Boolean = false

        @JvmField
        @SerializedName("user_list")
        var userList: MutableList<PartyFeedUserBean>? = null
    }
}
