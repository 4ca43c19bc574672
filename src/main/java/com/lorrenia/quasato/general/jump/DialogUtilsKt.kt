/*
 * Builds AlertDialogs from optional parts and returns null whenever the context is null. Otherwise
 * the dialog is created but not shown, so the caller must call show(). Titles, messages and
 * buttons are mostly added only when non-empty, and a button only when both its text and its
 * listener are present. The two-button variants route through createFullDialog, and the Simple and
 * View variants forward to their fuller counterparts.
 */
@file:JvmName("DialogUtilsKt")

package com.lorrenia.quasato.general.jump

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 列表选择对话框
 */
fun createListDialog(context: Context?, title: String? = null, items: Array<String>? = null, listener: DialogInterface.OnClickListener? = null, cancelListener: DialogInterface.OnCancelListener? = null): AlertDialog? {
    return if (context != null) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items, listener)
            .setOnCancelListener(cancelListener)
            .run {
                if (!title.isNullOrEmpty()) {
                    setTitle(title)
                }
                if (!CollectionUtils.isNullOrEmpty(items)) {
                    setItems(items, listener)
                }
                setOnCancelListener(cancelListener)
                // create() returns the built dialog without displaying it.
                create()
            }
    } else {
        null
    }
}

/**
 * 创建消息类对话框
 */
fun createResDialog(context: Context?, messageResId: Int, themeResId: Int = 0, cancelable: Boolean = true, listener: DialogInterface.OnCancelListener? = null): AlertDialog? =
    if (context != null) {
        // With the default themeResId of 0, the builder falls back to the context's alert dialog
        // theme.
        AlertDialog.Builder(context, themeResId)
            .setMessage(messageResId)
            .create()
            .apply {
                listener?.let {
                    setOnCancelListener(it)
                }
                // This flag only controls cancelling by touching outside the dialog. Cancelling
                // with the back key keeps its default behaviour.
                setCanceledOnTouchOutside(cancelable)
            }
    } else {
        null
    }

/**
 * Forwards with no cancel listener, so the resulting dialog has none.
 */
fun createResDialogSimple(context: Context?, messageResId: Int, themeResId: Int, cancelable: Boolean): AlertDialog? =
    createResDialog(context, messageResId, themeResId, cancelable)


/**
 * 创建 view 对话框
 */
fun createViewDialogWithListener(context: Context?, view: View?, cancelable: Boolean, listener: DialogInterface.OnCancelListener?): AlertDialog? =
    if (context != null) {
        AlertDialog.Builder(context)
            .setView(view)
            .create()
            .apply {
                listener?.let {
                    setOnCancelListener(it)
                }

                setCanceledOnTouchOutside(cancelable)
            }
    } else {
        null
    }

/**
 * Passes a null listener, so only outside-touch behaviour is configured.
 */
fun createViewDialog(context: Context?, view: View?, cancelable: Boolean = true): AlertDialog? =
        createViewDialogWithListener(context, view, cancelable, null)

/**
 * 创建标题内容类对话框
 */
fun createMessageDialog(context: Context?, title: CharSequence?, message: CharSequence?, okButtonText: String?, listener: DialogInterface.OnClickListener?): AlertDialog? {
    return if (context != null) {
        AlertDialog.Builder(context)
            .apply {
                if (!title.isNullOrEmpty()) setTitle(title)
                if (!message.isNullOrEmpty()) setMessage(message)
                // A button needs both text and a listener; for example, okButtonText "OK" with a
                // null listener gives a dialog with no button.
                if (!okButtonText.isNullOrEmpty() && listener != null) setPositiveButton(okButtonText, listener)
            }
            .create()
    } else {
        null
    }
}


/**
 * 创建带两个按钮的对话框
 */
fun createTwoButtonDialog(context: Context?, title: String?, message: String?, positiveText: String?, positiveListener: DialogInterface.OnClickListener?, negativeText: String?, negativeListener: DialogInterface.OnClickListener?): AlertDialog? {
    return if (context != null) {
        // No cancel listener is passed, so cancelling runs no callback.
        createFullDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener, null)
    } else {
        null
    }
}

/**
 * The same dialog called on its context, with the buttons named top (positive) and bottom
 * (negative).
 */
@JvmName("createTwoButtonDialogOn")
fun Context?.createTwoButtonDialog(title: String?, content: String?, topText: String?, topListener: DialogInterface.OnClickListener?, bottomText: String?, bottomListener: DialogInterface.OnClickListener?): AlertDialog? =
        createTwoButtonDialog(this, title, content, topText, topListener, bottomText, bottomListener)

/**
 * 创建最全功能的对话框
 */
fun createFullDialog(context: Context?, title: String?, message: String?, positiveText: String?, positiveListener: DialogInterface.OnClickListener?, negativeText: String?, negativeListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnCancelListener?): AlertDialog? {
    return if (context != null) {
        AlertDialog.Builder(context)
            .apply {
                if (!title.isNullOrEmpty()) setTitle(title)
                if (!message.isNullOrEmpty()) setMessage(message)
                if (!negativeText.isNullOrEmpty() && negativeListener != null) setNegativeButton(negativeText, negativeListener)
                if (!positiveText.isNullOrEmpty() && positiveListener != null) setPositiveButton(positiveText, positiveListener)
                // The cancel listener is attached only when it is non-null.
                cancelListener?.let { setOnCancelListener(it) }
            }
            .create()
    } else {
        null
    }
}
