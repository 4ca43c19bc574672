/*
 * Extends NumberPicker so that every instance gets a thin divider and a fixed text colour. Each
 * constructor path that reaches super calls applyDividerStyle once, and that method writes the
 * platform's private divider fields by reflection. addView recolours any EditText child as it is
 * added.
 */
package com.lorrenia.ktvlib.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

import com.lorrenia.framework.utils.DimenUtils

class CustomNumberPicker : NumberPicker {

    /**
     * Delegates to the two-argument constructor, so the divider style is applied there once and
     * not twice.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyDividerStyle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDividerStyle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        applyDividerStyle()
    }

    private fun applyDividerStyle() {
        // Converts 0.5 dp to pixels through DimenUtils before the value is stored as the divider
        // height.
        val height = DimenUtils.dpToPx(0.5F)
        setDividerHeight(height)
        setDividerColor(Color.parseColor("#4D46494E"))
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child is EditText) {
            child.setTextColor(Color.parseColor("#333333"))
        }
    }

    // 通过反射修改NumberPicker私有的分割线高度
    private fun setDividerHeight(height: Int) {
        // Looks the field up by name on NumberPicker itself; if the platform has no such field,
        // the lookup yields null and nothing changes, and any reflection failure is printed and
        // ignored.
        val field = NumberPicker::class.java.declaredFields.firstOrNull { it.name == "mSelectionDividerHeight" }
        field?.let {
            try {
                it.isAccessible = true
                it.set(this, height)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 通过反射修改NumberPicker私有的分割线颜色
    private fun setDividerColor(color: Int) {
        val field = NumberPicker::class.java.declaredFields.firstOrNull { it.name == "mSelectionDivider" }
        field?.let {
            try {
                it.isAccessible = true
                it.set(this, ColorDrawable(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
