/*
 * Shows a tip bubble in a wrap-content popup with a transparent background, which takes focus and
 * is touchable outside its bounds. The bubble background points bottom-left when the layout is
 * right-to-left and bottom-right otherwise. showAtAnchor places the popup against a given view
 * through BasePopupWindow.showPopup.
 */
package com.lorrenia.baserecord

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.BasePopupWindow

class FirstPostGuidePopup(context: Context) : BasePopupWindow() {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.baserecorde_firt_post_guide_pop, null)
        setContentView(contentView)
        val tvTip = contentView.findViewById<TextView>(R.id.tv_tip)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setFocusable(true)
        setOutsideTouchable(true)

        // The layout direction picks the side of the bubble's tail, so the tail sits on the
        // mirrored edge in right-to-left layouts.
        tvTip.background = if (ResourceUtils.isLayoutRtl()) {
            ResourceUtils.getDrawable2(R.drawable.bg_guide_bubble_bottom_left)
        } else {
            ResourceUtils.getDrawable2(R.drawable.bg_guide_bubble_bottom_right)
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAtAnchor(anchor: View) {
        showPopup(anchor, 1, 2)
    }
}
