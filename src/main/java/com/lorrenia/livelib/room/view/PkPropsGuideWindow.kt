/*
 * Pop-up tip shown below an anchor view, with a left or right tail background chosen by status.
 * showAt picks the background and an alignment, then positionPopup measures the content, narrows
 * the tip text if it would pass a screen edge, and shows the window as a drop-down with a computed
 * horizontal offset. The window is focusable and dismisses on outside touches.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.livelib.R
import org.jetbrains.anko.backgroundResource

class PkPropsGuideWindow(context: Context) : PopupWindow(context) {


    companion object {
        /**
         * Alignment codes passed to positionPopup; only their distinctness matters.
         */
        private var ALIGN_START = 3
        private var ALIGN_END = 4
    }

    private val tipText: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.live_pk_props_guide_layout, null)
        contentView.let {
            this.contentView = it
            this.width = WindowManager.LayoutParams.WRAP_CONTENT
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        tipText = contentView.findViewById(R.id.tv_tip)
        isFocusable = true
        isOutsideTouchable = true
        // A zero color is fully transparent, so only the layout's own drawables show.
        setBackgroundDrawable(ColorDrawable(0))
    }


    /**
     * Status 1 uses the left-tail background and lines up the popup's right edge with the
     * anchor's; status 2 uses the right-tail background and lines up left edges; any other status
     * shows nothing.
     */
    fun showAt(anchor: View, status: Int) {
        when (status) {
            1 -> {
                tipText.backgroundResource = R.drawable.live_pk_punish_props_tip_bg_left
                positionPopup(anchor, ALIGN_END)
            }
            2 -> {
                tipText.backgroundResource = R.drawable.live_pk_punish_props_tip_bg_right
                positionPopup(anchor, ALIGN_START)
            }
        }
    }

    private fun positionPopup(anchor: View, align: Int) {
        val xOffset: Int
        setClippingEnabled(true)

        //测量布局大小
        contentView.apply {
            measure(toMeasureSpec(this@PkPropsGuideWindow.width), toMeasureSpec(this@PkPropsGuideWindow.height))
        }
        val contentWidth = contentView.measuredWidth

        //计算显示方位
        IntArray(2).let {
            anchor.getLocationInWindow(it)

            when (align) {
                ALIGN_END -> {
                    // Right-aligned, the popup extends left from the anchor's right edge, so the
                    // room is anchor x plus anchor width; e.g. x=20, anchor 60, content 120 limits
                    // the tip text to 80.
                    if (contentWidth > anchor.width + it[0]) {
                        tipText.width = it[0] + anchor.width
                    }
                    // Shifts the popup left by the content's extra width so right edges meet:
                    // content 120, anchor 60 gives -60.
                    xOffset = 0 - (contentWidth - anchor.width)
                }

                ALIGN_START -> {
                    // Left-aligned, the room runs from the anchor's x to the screen's right edge;
                    // x=900 on a 1080 screen caps the tip at 180 when content is wider.
                    if (ScreenUtils.getScreenWidth() - it[0] < contentWidth) {
                        tipText.width = ScreenUtils.getScreenWidth() - it[0]
                    }
                    xOffset = 0
                }
                else -> xOffset = 0
            }
        }
        PopupWindowCompat.showAsDropDown(this, anchor, xOffset, 0, Gravity.NO_GRAVITY)

    }

    /**
     * Turns a LayoutParams width or height into a measure spec: WRAP_CONTENT becomes UNSPECIFIED,
     * and MATCH_PARENT and fixed sizes become EXACTLY.
     */
    private fun toMeasureSpec(size: Int): Int =
        View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), measureMode(size))

    private fun measureMode(size: Int): Int =
        when (size) {
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.EXACTLY
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            else -> View.MeasureSpec.EXACTLY
        }
}
