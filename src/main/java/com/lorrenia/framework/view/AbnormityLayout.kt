/*
 * Masks a FrameLayout's drawing with the alpha of a drawable. The mask is drawn into an alpha-only
 * bitmap the size of the view whenever the mask is set or the size changes. draw renders the
 * children into an offscreen layer, then blends that bitmap over it so only pixels under opaque
 * mask areas remain.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorrenia.quasato.framework.R

/**
 * 做个非常辣鸡的异形容器，效率堪忧
 */
class AbnormityLayout : FrameLayout {

    var mask: Drawable? = null
        set(mask) {
            field = mask
            updateMask()
        }

    private var maskBitmap: Bitmap? = null
    val paint: Paint = Paint()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // DST_IN keeps the drawn content scaled by the mask bitmap's alpha, so transparent mask
        // areas erase it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.AbnormityLayout, defStyleAttr, 0)
        mask = a.getDrawable( R.styleable.AbnormityLayout_al_mask)
        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMask()
    }

    override fun draw(canvas: Canvas) {
        if (maskBitmap == null) {
            super.draw(canvas)
        } else {
            // The offscreen layer confines the DST_IN blend to this view's own content, so what
            // lies beneath is not cut away.
            maskBitmap?.let { bitmap ->
                canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(),
                        null, Canvas.ALL_SAVE_FLAG)
                super.draw(canvas)
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                canvas.drawRect(0F, 0F, 100F, 100F, paint)
                canvas.restore()
            }
        }
    }

    private fun updateMask() {
        val bitmap = maskBitmap
        // Recycles the previous bitmap before replacing it, unless it is already recycled.
        if (bitmap?.isRecycled != true) {
            maskBitmap?.recycle()
        }
        // During construction the width and height are still 0, so the mask set there gives no
        // bitmap; the real one is built in onSizeChanged.
        if (width > 0 && height > 0) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            maskBitmap?.let {
                val maskCanvas = Canvas(it)
                mask?.setBounds(0, 0, width, height)
                mask?.draw(maskCanvas)
            }
        } else {
            maskBitmap = null
        }
        // The view is marked as drawing its own content only while a mask bitmap exists.
        setWillNotDraw(maskBitmap == null)
    }
}
