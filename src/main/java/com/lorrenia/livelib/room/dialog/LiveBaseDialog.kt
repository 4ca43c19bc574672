/*
 * Sizes and places live-room dialogs. configureWindow replaces the window attributes using the
 * width and height from getDialogWidth and getDialogHeight. It then chooses between two layouts
 * depending on isBottomStyle: bottom gravity with the live_room_bottom_dialog animation, or
 * centered gravity with the standard dialog animation.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.R

abstract class LiveBaseDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * 获取合适的对话框高度
     * 默认使用包裹内容，子类可重写
     */
    open fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 是否是底部样式对话框
     * 默认不是，底部样式贴屏幕底部显示
     * 非底部样式显示在正中央
     */
    open fun isBottomStyle(): Boolean = false

    /**
     * Bottom-style dialogs return 0, which makes show2 use the plain builder with the default
     * theme; centered ones use style_dialog.
     */
    override fun getThemeRes(): Int = if (isBottomStyle()) 0 else R.style.style_dialog

    /**
     * window的背景总是设置为透明色
     *
     * 子类可重写该方法
     */
    override fun configureWindow(window: Window) {
        // A fresh LayoutParams replaces every window attribute, so only the width and height set
        // here, plus the LayoutParams defaults, survive.
        val attr = WindowManager.LayoutParams()
        LogUtils.warn("live_dialog", "window default width:${attr.width} height:${attr.height}")
        attr.width = getDialogWidth()
        attr.height = getDialogHeight()
        LogUtils.warn("live_dialog", "window config width:${attr.width} height:${attr.height}")
        window.attributes = attr

        if (isBottomStyle()) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.live_room_bottom_dialog)
        } else {
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(android.R.style.Animation_Dialog)
        }

        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Returning null makes show2 always fall back to getLayoutRes, and final keeps every subclass
     * on that path.
     */
    final override fun createContentView(inflater: LayoutInflater): View? {
        return null
    }

    open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }
}
