/*
 * Base for one-shot dialogs: show() builds an AlertDialog on the held activity, fills it from the
 * subclass's layoutId or createView(), and lets the subclass bind views in onViewCreated before
 * showing it. Dismissal through onDismiss clears both the activity and the dialog, after which
 * show() does nothing.
 */
package com.lorrenia.ktvlib.view.announce

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.display.KeyboardUtils

/**
 * 基类弹框
 * 能夠加载layoutId 和 布局构件
 */
abstract class BaseDialog(activity: Activity?) : DialogInterface.OnDismissListener {

    abstract val layoutId: Int

    abstract fun onViewCreated(view: View)

    open fun createView(): View? = null

    open val theme: Int
        get() = 0

    open var activity: Activity? = activity

    private var dialog: AlertDialog? = null

    open fun show() {
        activity?.apply {
            if (!ActivityUtils.isFinishing(this)) {
                val themeId = this@BaseDialog.theme
                // A theme of 0 uses the builder's default theme; any other value is passed as the
                // theme resource.
                dialog = if (themeId == 0) {
                    AlertDialog.Builder(this).create()
                } else {
                    AlertDialog.Builder(this, themeId).create()
                }
                dialog?.setOnDismissListener(this@BaseDialog)
                dialog?.setCanceledOnTouchOutside(this@BaseDialog.isCanceledOnTouchOutside)
                dialog?.setCancelable(this@BaseDialog.isCancelable)
                // A positive layoutId wins; createView() is consulted only when layoutId is 0 or
                // less.
                val view = if (layoutId > 0) View.inflate(this, layoutId, null) else createView()
                if (view == null) {
                    // With no view the dialog is never shown, and dismiss() then just drops the
                    // activity reference.
                    this@BaseDialog.dismiss()
                    return
                }
                dialog?.setView(view)
                // Subclasses bind their views here, before the dialog becomes visible.
                onViewCreated(view)
                dialog?.show()

                onDialogShown()
            }
        }
    }

    open fun onDialogShown() {
        KeyboardUtils.hideKeyboardForActivity(activity)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (activity != null)
            activity = null
        this.dialog = null
    }

    /**
     * When showing, the dismiss listener does the cleanup; otherwise only the activity is
     * released.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        } else if (activity != null) {
            activity = null
        }
    }

    val isShowing
        get() = dialog?.isShowing == true

    open val isCanceledOnTouchOutside: Boolean
        get() = true

    open val isCancelable: Boolean
        get() = true
}
