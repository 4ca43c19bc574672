package com.lorrenia.chatlib.utils

import android.net.Uri
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.UserInfo

/**
 * The IM user info (IM id, stage name, avatar) of an app user.
 */
object UserInfoConverter {
    @JvmStatic
    fun toUserInfo(userModel: UserModel): UserInfo =
            UserInfo(userModel.imUserID ?: "", userModel.stageName, Uri.parse(userModel.avatar ?: ""))
}
