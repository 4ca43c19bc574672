/*
 * Shows short, long or centered toasts from text or a string resource, always through the
 * App.INSTANCE context. Each entry point picks one of two paths with useSafeToast. When
 * DeviceUtils2.isAndroid7_1() is true, SafeToast builds and shows the toast. Otherwise SmToast
 * creates it, ToastHook.hook wraps it, and showSafely shows it. The many short-named methods only
 * forward to show or showLong.
 */
package com.lorrenia.framework.utils

import android.view.Gravity
import android.widget.Toast
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.try_.SafeToast
import com.lorrenia.framework.utils.try_.SmToast
import com.lorrenia.framework.utils.try_.ToastHook

/**
 * 弹出一个系统的Toast
 */
object ToastUtils {

    @JvmStatic
    fun show(msg: String?) {
        // Null text is dropped here, so no toast appears; showLong takes only non-null text.
        if (msg == null) return

        // Only the SmToast path is wrapped in showSafely; an exception from SafeToast's show
        // reaches the caller.
        if (useSafeToast()) {
            SafeToast.makeText(App.INSTANCE, msg, Toast.LENGTH_SHORT).show()
        } else {
            val toast = SmToast.create(App.INSTANCE, msg, Toast.LENGTH_SHORT)
            // The toast is passed to the hook before show, so the hook is in place when the toast
            // is displayed.
            ToastHook.hook(toast)
            showSafely(toast)
        }
    }

    @JvmStatic
    fun showLong(msg: String) {

        if (useSafeToast()) {
            SafeToast.makeText(App.INSTANCE, msg, Toast.LENGTH_LONG).show()
        } else {
            val toast = SmToast.create(App.INSTANCE, msg, Toast.LENGTH_LONG)
            ToastHook.hook(toast)
            showSafely(toast)
        }
    }

    @JvmStatic
    fun show(strResId: Int) {
        if (useSafeToast()) {
            SafeToast.makeText(App.INSTANCE, strResId, Toast.LENGTH_SHORT).show()
        } else {
            val toast = SmToast.createFromResource(App.INSTANCE, strResId, Toast.LENGTH_SHORT)
            ToastHook.hook(toast)
            showSafely(toast)
        }
    }

    @JvmStatic
    fun showLong(strResId: Int) {
        if (useSafeToast()) {
            SafeToast.makeText(App.INSTANCE, strResId, Toast.LENGTH_LONG).show()
        } else {
            val toast = SmToast.createFromResource(App.INSTANCE, strResId, Toast.LENGTH_LONG)
            ToastHook.hook(toast)
            showSafely(toast)
        }
    }

    /**
     * Each alias below only forwards to show or showLong with the same argument.
     */
    @JvmStatic
    fun showToast(msg: String?) = show(msg)

    @JvmStatic
    fun showToast(strResId: Int) = show(strResId)

    @JvmStatic
    fun showMessage(msg: String?) = show(msg)

    @JvmStatic
    fun showMessage(strResId: Int) = show(strResId)

    @JvmStatic
    fun showText(msg: String?) = show(msg)

    @JvmStatic
    fun showRes(strResId: Int) = show(strResId)

    @JvmStatic
    fun showToastRes(strResId: Int) = show(strResId)

    @JvmStatic
    fun showError(msg: String?) = show(msg)

    @JvmStatic
    fun showError(strResId: Int) = show(strResId)

    @JvmStatic
    fun showShortToast(strResId: Int) = show(strResId)

    @JvmStatic
    fun showShort(strResId: Int) = show(strResId)

    @JvmStatic
    fun showMessageRes(strResId: Int) = show(strResId)

    @JvmStatic
    fun showWarning(strResId: Int) = show(strResId)

    @JvmStatic
    fun showToastTip(strResId: Int) = show(strResId)

    @JvmStatic
    fun showToastText(msg: String?) = show(msg)

    @JvmStatic
    fun showToastInfo(msg: String?) = show(msg)

    @JvmStatic
    fun showLongToast(msg: String) = showLong(msg)

    /**
     * 居中显示toast
     */
    @JvmStatic
    fun showCenter(string: String) {
        if (useSafeToast()) {
            SafeToast.makeText(App.INSTANCE, string, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        } else {

            val toast = SmToast.create(App.INSTANCE, string, Toast.LENGTH_SHORT)
            ToastHook.hook(toast)
            // Gravity is set after hooking and before show, so the centered position applies when
            // the toast appears.
            toast.setGravity(Gravity.CENTER, 0, 0)
            showSafely(toast)
        }
    }

    /**
     * Any Exception thrown by show is caught and discarded, so the caller sees no error and no
     * toast.
     */
    private fun showSafely(toast: Toast) {
        try {
            // 使用hook后的toast的show
            toast.show()
        } catch (e: Exception) {
            // 忽略显示失败
        }
    }

    /**
     * The SafeToast path is chosen whenever DeviceUtils2.isAndroid7_1() returns true.
     */
    private fun useSafeToast() = DeviceUtils2.isAndroid7_1()

}
