/*
 * Callback that a cover view calls when the user asks to pick a photo.
 */
package com.lorrenia.quasato.publish.edit.cover

interface CoverInteraction {
    /**
     * The flag tells the receiver whether a "back to old cover" choice applies.
     */
    fun onPhotoRequested(showBackToOldCover: Boolean)
}
