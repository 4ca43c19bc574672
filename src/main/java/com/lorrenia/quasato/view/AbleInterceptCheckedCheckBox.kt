/*
 * A check box whose click can be vetoed: performClick asks an optional listener first and toggles
 * only when the listener returns false. applyChecked sets the state from code and records it in
 * checkedByInit, which user clicks do not update.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * 可拦截checklistener的checkbox
 */
class AbleInterceptCheckedCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    var checkedByInit = false
    private var interceptCheckedListener: OnInterceptCheckedListener? = null

    fun setInterceptCheckedListener(listener: OnInterceptCheckedListener?) {
        interceptCheckedListener = listener
    }

    override fun performClick(): Boolean {
        if (interceptCheckedListener == null) {
            return super.performClick()
        }
        // Returning true without calling super skips both the toggle and any click listener.
        val intercept = interceptCheckedListener!!.intercept(this)
        return if (intercept) intercept else super.performClick()
    }

    fun applyChecked(isChecked: Boolean) {
        checkedByInit = isChecked
        setChecked(isChecked)
    }

    fun interface OnInterceptCheckedListener {
        fun intercept(checkBox: CheckBox): Boolean
    }
}
