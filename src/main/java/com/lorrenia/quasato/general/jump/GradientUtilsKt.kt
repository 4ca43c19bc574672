/*
 * Draws a linear gradient over the bitmap in place, from the color at full opacity to fully
 * transparent; the bitmap must be mutable for the Canvas.
 */
package com.lorrenia.quasato.general.jump

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable

fun Bitmap.addGradient(color: Int, orientation: GradientDrawable.Orientation) {
    // For example, 0x80123456 becomes 0xFF123456 here, and then 0x00123456 below.
    val top = 0xff shl 24 or (color and 0xffffff)
    val bottom = top and 0x00ffffff
    val gradient = GradientDrawable(
            orientation,
            intArrayOf(top, bottom)
    )
    gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
    gradient.setBounds(0, 0, this.width, this.height)
    gradient.draw(Canvas(this))
}
