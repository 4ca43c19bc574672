/*
 * Describes one drawer entry from the server, plus local icon fields, and decides whether to show
 * a new badge. isShowNew needs a positive drawerVersionCode and an empty LivePrefs value under the
 * key from getUpdateGuideFlagKey. Because the key contains the version code, raising the version
 * on the server gives a different key.
 */
package com.lorrenia.livelib.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorrenia.livelib.cache.LivePrefs

/**
 * 直播间抽屉中的抽屉项
 */
data class LiveDrawerItemBean(
        @field:SerializedName("id")
        var id: Int = -1,
        @field:SerializedName("name")
        var name: String,
        @field:SerializedName("icon")
        var iconUrl: String = "",
        @field:SerializedName("link")
        var linkUrl: String,
        @field:SerializedName("type")
        var type: String,
        @field:SerializedName("show_style")
        var showStyle: Int,
        @field:SerializedName("drawer_version_code")/**后台修改这个字段控制显示new*/
        var drawerVersionCode: Int = 0,
        @field:SerializedName("limit")
        var limit: Int = 0,
        @field:SerializedName("limit_tip")
        var limitTip: String? = null,
        var defaultIcon: Int = android.R.color.transparent,
        var iconResId: Int = 0
) {
    fun isShowNew(): Boolean {
        return drawerVersionCode > 0 && TextUtils.isEmpty(LivePrefs.getString(getUpdateGuideFlagKey(), ""))
    }

    fun getUpdateGuideFlagKey(): String {
        // For type "shop", version 3 and id 7, the key is "shop_3_7".
        return "${type}_${drawerVersionCode}_${id}"
    }

    companion object {
        /**
         * Items built here get id -1 and version 0, so isShowNew is always false for them.
         */
        fun buildDefaultItem(name: String, iconResId: Int, type: String): LiveDrawerItemBean {
            return LiveDrawerItemBean(name = name, iconUrl = "", linkUrl = "", type = type, showStyle = -1, drawerVersionCode = 0, iconResId = iconResId)
        }
    }
}
