package com.lorrenia.common.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.common.R

/**
 * The label beside a user who is in a room: "live" or "ktv" (party) room types, each with its
 * word and colour. The first time a room is shown the label pulses twice to draw the eye.
 */
class RoomStateLabelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val pulse: ObjectAnimator by lazy {
        ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f)).apply {
            duration = 600L
            repeatCount = 1
        }
    }

    init {
        setTextColor(Color.WHITE)
    }

    fun updateLabel(roomType: String?, playAnimation: Boolean) {
        when (roomType) {
            "live" -> {
                setText(R.string.common_live)
                setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35))
            }
            "ktv" -> {
                setText(R.string.common_party)
                setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA))
            }
            else -> text = ""
        }
        pulse.cancel()
        if (playAnimation) {
            pulse.start()
        }
    }
}
