/*
 * Draws an optional overlay bitmap at the bottom-right corner of a circular image view, on top of
 * the base image. Setting VIPMap requests a redraw from any thread.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import com.lorrenia.framework.view.CircleImageView

class CircleImageWithCertified : CircleImageView {

    var VIPMap: Bitmap? = null
        set(value) {
            field = value
            postInvalidate()
        }

    private var radius: Float = 0.toFloat()
    private val bitmapPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        VIPMap?.apply {
            // Inside apply, width and height are the overlay bitmap's, so this check only skips
            // bitmaps with a zero size.
            radius = minOf(height / 2.0f, width / 2.0f)
            if (radius <= 0) return@apply
            canvas ?: return@apply
            // Aligns the overlay's bottom-right corner with the view's, so a bitmap larger than
            // the view gets negative offsets and spills up and left.
            canvas.drawBitmap(this, (this@CircleImageWithCertified.width - this.width).toFloat(), (this@CircleImageWithCertified.height - this.height).toFloat(), bitmapPaint)
        }
    }
}
