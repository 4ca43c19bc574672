package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * The level page's response: the user, the level's experience, the privilege icons and the two
 * description sections. Any block the response omits stays null.
 */
class UserLevelInfo {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("level")
    var level: LevelInfo? = null

    @SerializedName("icons")
    var icons: List<LevelPrivilegeModel>? = null

    @SerializedName("upgrade_description")
    var upgradeDescription: LevelDetail? = null

    @SerializedName("level_description")
    var levelDescription: LevelDetail? = null
}
