/*
 * Popup that shows a guide bubble inflated from a layout and sized to its content. Callers can
 * change the bubble's background and call measureContent to learn its pixel size before showing.
 * They then place it below an anchor view with showAtAnchor.
 */
package com.lorrenia.quasato.newdetail.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.PopupWindowCompat
import com.lorrenia.quasato.R

class PlayRecordingGuidePopup(context: Context?) : PopupWindow(context) {

    private val guideContent: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.guide_play_recording_share, null)
        contentView = root
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        guideContent = root.findViewById(R.id.guide_content)
        // Focusable and outside-touchable together let a touch outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        // The background is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    fun setContentBackground(@DrawableRes resID: Int) {
        guideContent.setBackgroundResource(resID)
    }

    /**
     * Returns [width, height] of the measured content view. With the WRAP_CONTENT sizes set in
     * init, the layout is measured unconstrained.
     */
    fun measureContent(): IntArray {
        val ret = IntArray(2)
        contentView.let {
            it.measure(toMeasureSpec(width), toMeasureSpec(height))
            ret[0] = it.measuredWidth
            ret[1] = it.measuredHeight
        }
        return ret
    }

    fun showAtAnchor(anchor: View, offsetX: Int, offsetY: Int) {
        // Offsets are applied from the anchor's bottom-left corner because gravity is NO_GRAVITY.
        PopupWindowCompat.showAsDropDown(this, anchor, offsetX, offsetY, Gravity.NO_GRAVITY)
    }

    private fun toMeasureSpec(size: Int) = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), getMeasureSpecMode(size))

    /**
     * WRAP_CONTENT maps to UNSPECIFIED so the content picks its own size. Any other value, such as
     * a width of 300, becomes EXACTLY 300.
     */
    private fun getMeasureSpecMode(size: Int) =
        if (size == WindowManager.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED
        else View.MeasureSpec.EXACTLY
}
