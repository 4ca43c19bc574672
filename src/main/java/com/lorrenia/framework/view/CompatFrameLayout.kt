/*
 * Removes the top system-window inset before FrameLayout handles the insets, while left, right and
 * bottom insets still apply.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

class CompatFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // 使用replaceSystemWindowInsets方法把顶部的insets置为0, 保留左右和底部数据
        val fixedInsets = if (Build.VERSION.SDK_INT >= 20) {
            insets.replaceSystemWindowInsets(
                insets.systemWindowInsetLeft, 0,
                insets.systemWindowInsetRight, insets.systemWindowInsetBottom
            )
        } else {
            insets
        }
        return super.onApplyWindowInsets(fixedInsets)
    }

}
