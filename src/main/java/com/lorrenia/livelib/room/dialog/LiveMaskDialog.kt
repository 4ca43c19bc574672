/*
 * Wraps the subclass layout in a full-screen LinearLayout over the black_40 window background. The
 * content sits at getContentGravity inside that mask. Taps on the surrounding area close the
 * dialog only when both cancel settings allow it.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.lorrenia.livelib.R

abstract class LiveMaskDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * 子类可重写，设置对话框内容位置
     * 默认显示在正中央
     */
    open fun getContentGravity(): Int {
        return Gravity.CENTER
    }

    final override fun createContentView(inflater: LayoutInflater): View {
        val contentView = LinearLayout(activity!!).apply {
            layoutParams = ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            gravity = getContentGravity()
            // The wrapper fills the window, so the dialog's own outside-touch handling never sees
            // a tap; this listener stands in for it.
            setOnClickListener {
                tryDismiss()
            }
        }
        // attachToRoot is true, so the inflated layout becomes child 0 of the wrapper, which the
        // next step relies on.
        inflater.inflate(getLayoutRes(), contentView, true)

        // 拦截下子View的点击事件
        contentView.getChildAt(0).isClickable = true
        return contentView
    }

    // 点击遮罩区域时，仅在可取消的情况下关闭
    private fun tryDismiss() {
        if (isCancelable() && canceledOnTouchOutside()) {
            dismissDialog()
        }
    }

    override fun getThemeRes(): Int = R.style.style_dialog_mask

    override fun configureWindow(window: Window) {
        val attr = WindowManager.LayoutParams()
        // Height keeps the LayoutParams default of MATCH_PARENT, so together with this width the
        // mask covers the whole window.
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attr
        window.setWindowAnimations(R.style.live_room_mask_dialog)
        window.setBackgroundDrawableResource(R.color.black_40)
    }
}
