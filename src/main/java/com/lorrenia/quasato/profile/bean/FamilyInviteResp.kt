package com.lorrenia.quasato.profile.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of a family invite: the invite button's new text and an optional tip shown in a dialog.
 */
class FamilyInviteResp(@SerializedName("button") var button: String?, @SerializedName("text") var text: String?)
