/*
 * A popup with two member sort options, reported to SortListener as 0 for default and 1 for exp,
 * after which the popup closes. show highlights the current option and places the popup
 * right-aligned below the anchor. It then fades the host activity window's alpha from 1.0 to 0.6.
 * The dismiss listener set in init cancels that fade and restores alpha 1, so the activity is not
 * left dimmed.
 */
package com.lorrenia.quasato.familylib.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.familylib.R

/**
 * 切换排序
 */
class MemberSortPopup(
    context: Activity,
    private val listener: SortListener?,
    sortType: String? = "" // 不一定用到
) : PopupWindow(context),
    DialogInterface.OnShowListener {
    private var sortType: String? = null
    private val context: Activity
    private var defaultButton: TextView? = null
    private var expButton: TextView? = null
    private var window: Window? = null
    private var backgroundAnimator: ValueAnimator? = null

    init {
        this.context = context
        this.sortType = sortType

        val popView = LayoutInflater.from(context).inflate(R.layout.layout_pop_member_sort, null)
        contentView = popView
        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // the popup.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        defaultButton = popView.findViewById(R.id.bt_sort_default)
        expButton = popView.findViewById(R.id.bt_sort_exp)

        defaultButton?.setOnClickListener {
            listener?.onSortSelected(0)
            dismiss()
        }
        expButton?.setOnClickListener {
            listener?.onSortSelected(1)
            dismiss()
        }

        window = context.window
        // Runs on every dismiss, including button taps, so the window alpha is always reset.
        setOnDismissListener {
            backgroundAnimator?.cancel()
            setWindowAlpha(1f)
        }
    }

    interface SortListener {
        // 0: 默认 1: exp
        fun onSortSelected(type: Int)
    }

    // 不使用
    override fun onShow(dialog: DialogInterface) {
    }

    fun show(
        anchor: View,
        type: Int = 0,
        sortType: String? = null
    ) {
        this.sortType = sortType

        // Type 1 highlights exp and 0 highlights default; any other value leaves the colours as
        // last set.
        if (type == 1) {
            expButton?.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            defaultButton?.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_4c))
        } else if (type == 0) {
            defaultButton?.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            expButton?.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_4c))
        }

        val good = calculateLocation(anchor)
        showAtLocation(
            anchor,
            (if (ResourceUtils.isLayoutRtl()) Gravity.END else Gravity.START) or Gravity.TOP,
            good[0],
            good[1]
        )

        animateBackground()
    }

    /**
     * 1.6 minus the animated value maps 0.6→1.0 onto alpha 1.0→0.6; at the halfway value 0.8,
     * alpha is 0.8.
     */
    private fun animateBackground() {
        val backAnim = ValueAnimator.ofFloat(0.6f, 1.0f)
        backAnim.duration = 200L
        backAnim.addUpdateListener {
            val value = it.animatedValue as Float
            val bgAlpha = 1.6f - value
            setWindowAlpha(bgAlpha)
        }
        backAnim.interpolator = LinearInterpolator()
        backgroundAnimator = backAnim
        backAnim.start()
    }

    /**
     * Changes the whole activity window, not the popup, and turns on dim-behind each time.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = context.window.attributes
        lp.alpha = alpha
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = lp // 让背景变暗
    }

    private fun calculateLocation(view: View): IntArray {
        val loc = IntArray(2)
        val pos = IntArray(2)
        view.getLocationOnScreen(pos)
        val y: Int = pos[1]

        // With a 1080 px screen, a 300 px popup and 12 dp equal to 36 px, x = 1080 − 300 − 36 =
        // 744.
        val x: Int = ScreenUtils.getScreenWidth() - contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        ).let {
            contentView.measuredWidth
        } - DimenUtils.dpToPx(12f) // 右部

        // Places the popup 48 dp below the anchor's top edge on screen.
        var top = y + DimenUtils.dpToPx(48f)

        loc[0] = x
        loc[1] = top
        return loc
    }

    companion object
}
