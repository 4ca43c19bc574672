package com.lorrenia.quasato.country

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The letter index beside a list: A to Z and "#", top to bottom. Touching or dragging over it
 * reports the letter under the finger, true, and the touch's y in the view; lifting the finger
 * reports the last letter with false.
 */
class LetterSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val letters = ('A'..'Z').map { it.toString() } + "#"

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    private var listener: ((letter: String, isTouching: Boolean, y: Int) -> Unit)? = null

    fun setOnTouchLetterListener(listener: (letter: String, isTouching: Boolean, y: Int) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        val baseline = -(paint.descent() + paint.ascent()) / 2
        letters.forEachIndexed { index, letter ->
            canvas.drawText(letter, width / 2f, cell * index + cell / 2 + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (height == 0) return false
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        val touching = event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL
        listener?.invoke(letters[index], touching, event.y.toInt())
        return true
    }
}
