package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * Body of the invite code check (pullnew/receive).
 */
class InviteCodeRequest(
        @SerializedName("invite_code")
        var inviteCode: String?)
