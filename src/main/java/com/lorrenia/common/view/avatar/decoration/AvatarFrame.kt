package com.lorrenia.common.view.avatar.decoration

import android.graphics.Rect

interface AvatarFrame {

    /**
     * Implementations may ignore the height; the default uses only avatarWidth.
     */
    fun getDecorationBounds(avatarWidth: Int, avatarHeight: Int): Rect

    fun getDecorationImage(): String

}
