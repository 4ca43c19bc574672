/*
 * Holds the server's custom profile-page settings and decides whether the viewer sees that page.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.UserManager

class UserHeightVipProfileConfig {

    @SerializedName("bg_mp_4")
    @JvmField var bgMp4: String? = null

    @SerializedName("full_screen_mp_4")
    @JvmField var fullScreenMp4: String? = null

    @SerializedName("bg_default_img")
    @JvmField var bgDefaultImg: String? = null

    @SerializedName("uid")
    @JvmField var uid: String? = null

    @SerializedName("is_custom")
    @JvmField var isCustom: Boolean? = null

    @SerializedName("is_self_show")
    @JvmField var isSelfShow: Boolean? = null

    @SerializedName("is_other_show")
    @JvmField var isOtherShow: Boolean? = null

    /**
     * Returns true only when isCustom is true and the matching flag is true: isSelfShow when uid
     * equals UserManager.getUserId(), and isOtherShow otherwise. A null flag counts as false, so a
     * viewer matching uid with isSelfShow null gets false.
     */
    fun showHeightVip(): Boolean {
        if (isCustom == true) {
            if (isSelfShow == true && uid == UserManager.getUserId()) {
                return true
            }

            if (isOtherShow == true && uid != UserManager.getUserId()) {
                return true
            }
        }

        return false
    }
}
