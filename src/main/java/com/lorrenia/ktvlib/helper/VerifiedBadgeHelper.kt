/*
 * Shows a user's verification type on an avatar view, passing null when the model lacks verified
 * info; ignores a null view.
 */
package com.lorrenia.ktvlib.helper

import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.user.model.BaseUserModel

object VerifiedBadgeHelper {
    @JvmStatic
    fun setVerifiedBadge(view: AvatarView?, model: BaseUserModel?) {
        view ?: return
        val type = model?.verifiedInfo?.verifiedType
        view.setVerifiedType(type)
    }
}
