/*
 * Gson model for a level-up prompt: whether to show it, avatar, upgrade text, user, icon, body
 * text, action button label and link, and which style to use. The class has a no-argument
 * constructor, so keys missing from the JSON keep the initial values here, such as isPopup false
 * and isNormalLevelUp true.
 */
package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class LevelUpInfoModel {

    /**
     * 是否弹窗
     */
    @SerializedName("is_popup")
    var isPopup: Boolean = false

    /**
     * 升级头像
     */
    @SerializedName("level_up_avatar")
    var levelUpAvatar: String? = null

    /**
     * 升级详情
     */
    @SerializedName("upgrade_desc")
    var upgradeDesc: String? = null

    /**
     * 用户信息
     */
    @JvmField
    @SerializedName("user")
    var user: UserModel? = null

    /**
     * 图标
     */
    @SerializedName("image")
    var iconUrl: String? = ""

    /**
     * 内容
     */
    @SerializedName("description")
    var description: String = ""

    /**
     * 操作按钮文字
     */
    @SerializedName("action_text")
    var actionText: String = ""

    /**
     * 操作按钮链接
     */
    @SerializedName("action")
    var actionUrl: String = ""

    /**
     * 是否是恭喜升级的样式
     */
    @SerializedName("is_normal")
    var isNormalLevelUp: Boolean = true
}
