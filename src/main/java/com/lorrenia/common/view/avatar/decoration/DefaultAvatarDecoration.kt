/*
 * Supplies the default avatar frame: a fixed drawable, with an inset that grows in steps as the
 * avatar gets wider.
 */
package com.lorrenia.common.view.avatar.decoration

import android.graphics.Rect
import com.lorrenia.common.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils

class DefaultAvatarDecoration : AvatarFrame {

    companion object {
        private val DECORATION_SIZE_ARRAY = arrayListOf(
            ResourceUtils.dpToPx(5f),
            ResourceUtils.dpToPx(6f),
            ResourceUtils.dpToPx(7f),
            ResourceUtils.dpToPx(8f),
            ResourceUtils.dpToPx(8f),
            ResourceUtils.dpToPx(8f),
            ResourceUtils.dpToPx(10f),
            ResourceUtils.dpToPx(11f),
            ResourceUtils.dpToPx(12f),
            ResourceUtils.dpToPx(14f),
            ResourceUtils.dpToPx(16f),
            ResourceUtils.dpToPx(17f),
            ResourceUtils.dpToPx(20f)
        )
    }

    /**
     * Picks one inset and uses it for all four sides, so the frame extends equally around the
     * avatar.
     */
    override fun getDecorationBounds(avatarWidth: Int, avatarHeight: Int): Rect {
        val size = when {
            // Widths at or below the smallest avatar size get the first step (5dp), and widths at
            // or above the largest get the last step (20dp).
            avatarWidth <= AvatarView.AVATAR_SIZES.first() -> DECORATION_SIZE_ARRAY.first()
            avatarWidth < AvatarView.AVATAR_SIZES.last() -> {
                // Widths in between take the first AvatarView size that is at least this width.
                // The inset at that same index is used, so a width just above the smallest size
                // gets the second step (6dp).
                val indexOfFirst = AvatarView.AVATAR_SIZES.indexOfFirst { it >= avatarWidth }
                DECORATION_SIZE_ARRAY[indexOfFirst]
            }
            else -> DECORATION_SIZE_ARRAY.last()
        }
        return Rect(size, size, size, size)
    }

    override fun getDecorationImage(): String {
        return ResourceUtils.getResourceUri(R.drawable.avatar_decoration_1_big)
    }
}
