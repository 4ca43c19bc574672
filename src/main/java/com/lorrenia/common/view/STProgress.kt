package com.lorrenia.common.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

/**
 * The app's blocking progress indicator: a bare dialog holding an STLoadingView, made on the
 * first show and reused; a finishing activity shows nothing.
 */
class STProgress(private val context: Context) {

    private var dialog: Dialog? = null

    @JvmOverloads
    fun show(cancelable: Boolean = true, canceledOnTouchOutside: Boolean = false, fullScreen: Boolean = false) {
        if (context is Activity && context.isFinishing) {
            return
        }
        val progressDialog = dialog ?: Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(STLoadingView(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.also { dialog = it }
        progressDialog.setCancelable(cancelable)
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        if (fullScreen) {
            progressDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            progressDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    fun hide() {
        dialog?.hide()
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true
}
