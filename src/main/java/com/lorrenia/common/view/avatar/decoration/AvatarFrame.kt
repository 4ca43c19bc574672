package com.lorrenia.common.view.avatar.decoration

import android.graphics.Rect

interface AvatarFrame {

    /**
     * Implementations may ignore the height; the default uses only avatarWidth.
     */
    fun getDecorationBounds(avatarWidth: Int, avatarHeight: Int): Rect

    fun getDecorationImage(): String

    /** The frame's room around the avatar, as AvatarView names it. */
    fun getPadding(avatarWidth: Int, avatarHeight: Int): Rect = getDecorationBounds(avatarWidth, avatarHeight)

    /** The frame image, as AvatarView names it. */
    fun getUrl(): String = getDecorationImage()

}
