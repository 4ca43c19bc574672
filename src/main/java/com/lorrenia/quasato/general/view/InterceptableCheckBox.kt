/*
 * A CheckBox that asks an optional CheckLimitListener before a tap may toggle it. On ACTION_DOWN,
 * the listener receives the state the box would move to. If it refuses, the down event is consumed
 * without reaching CheckBox, and the stored change listener is told false.
 */
package com.lorrenia.quasato.general.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.CheckBox

class InterceptableCheckBox(context: Context?, attrs: AttributeSet?) : CheckBox(context, attrs) {

    private var checkLimitListener: CheckLimitListener? = null

    /**
     * A copy of the listener given to setOnCheckedChangeListener, so that a refused tap can call
     * it directly.
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val listener = this.checkLimitListener ?: return super.onTouchEvent(event)
        val action = event?.action ?: return super.onTouchEvent(event)
        if (action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event)
        }
        // nextChecked is the state a tap would produce, for example true while the box is
        // unchecked.
        return if (listener.shouldAllowCheck(!this.isChecked)) {
            super.onTouchEvent(event)
        } else {
            // The listener is told false whatever the current state is, and returning true
            // consumes the down event.
            this.onCheckedChangeListener?.onCheckedChanged(this, false)
            true
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setOnCheckLimitListener(checkLimitListener: CheckLimitListener) {
        this.checkLimitListener = checkLimitListener
    }

    interface CheckLimitListener {
        fun shouldAllowCheck(nextChecked: Boolean): Boolean
    }
}
