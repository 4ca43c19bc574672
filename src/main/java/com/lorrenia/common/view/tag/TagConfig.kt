/*
 * Describes one tag: the drawable to show and the pixel width and height used for its ImageView's
 * layout params.
 */
package com.lorrenia.common.view.tag

import android.graphics.drawable.Drawable

data class TagConfig (val drawable: Drawable, val tagWidth: Int, val tagHeight: Int) {

}
