package com.lorrenia.quasato.general.jump

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Fills the bitmap with a gradient from transparent to the color, in the given direction.
 */
fun Bitmap.drawGradient(color: Int, orientation: GradientDrawable.Orientation) {
    val drawable = GradientDrawable(orientation, intArrayOf(Color.TRANSPARENT, color))
    drawable.setBounds(0, 0, width, height)
    drawable.draw(Canvas(this))
}
