/*
 * Gson-mapped promotion content shown by VipPromotionDialog. Title, description, button label and
 * action link are nullable and stay null when their key is missing.
 */
package com.lorrenia.quasato.user.vip

import com.google.gson.annotations.SerializedName

class VipPromotionInfo {

    @SerializedName("title")
    @JvmField
    var title: String? = null

    @SerializedName("desc")
    @JvmField
    var desc: String? = null

    @SerializedName("action_title")
    @JvmField
    var actionTitle: String? = null

    @SerializedName("action")
    @JvmField
    var action: String? = null

    @SerializedName("should_jump")
    @JvmField
    val shouldJump: Boolean? = false
}
