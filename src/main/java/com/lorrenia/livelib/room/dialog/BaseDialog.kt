/*
 * Base for dialogs built on an AlertDialog whose window content is replaced by a subclass view or
 * layout. show2 creates and shows the dialog and applies the cancel settings. It then sets the
 * content and calls configureWindow, initWindowViews and onShown in that order, so subclasses can
 * rely on their views existing by the time onShown runs. Dismissal goes through onDismiss, which
 * disposes every subscription registered with addDisposable and drops the activity and dialog
 * references. A later show2 on the same instance therefore does nothing.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.display.KeyboardUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialog(open var activity: Activity?) : DialogInterface.OnDismissListener {

    private var dialog: AlertDialog? = null
    private var disposables: CompositeDisposable? = null

    @LayoutRes
    abstract fun getLayoutRes(): Int

    @StyleRes
    open fun getThemeRes(): Int = 0

    open fun canceledOnTouchOutside(): Boolean = true

    open fun isCancelable(): Boolean = true

    abstract fun configureWindow(window: Window)

    abstract fun createContentView(inflater: LayoutInflater): View?

    abstract fun initWindowViews(window: Window)

    fun show2() {
        activity?.takeIf { !ActivityUtils.isFinishing(it) }?.run {
            try {
                val themeRes = getThemeRes()
                dialog = if (themeRes == 0) AlertDialog.Builder(this).create() else AlertDialog.Builder(this, themeRes).create()
                // show() comes before the content is set, so the window content set below replaces
                // AlertDialog's own layout instead of being overwritten when the dialog is
                // created.
                dialog?.show()
                dialog?.setOnDismissListener(this@BaseDialog)
                dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside())
                dialog?.setCancelable(isCancelable())

                val window: Window? = dialog?.window
                if (window == null) {
                    this@BaseDialog.dismissDialog()
                    return@run
                }
                val inflater = window.layoutInflater
                // A non-null view from createContentView wins; otherwise the layout from
                // getLayoutRes fills the window.
                createContentView(inflater)?.let {
                    window.setContentView(it)
                } ?: window.setContentView(getLayoutRes())
                // configureWindow runs before the fullscreen flag is added because subclasses
                // assign fresh LayoutParams to window.attributes, which would drop a flag set
                // earlier.
                configureWindow(window)
                if (!DeviceUtils2.hasNotch(activity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                initWindowViews(window)
                onShown()
            } catch (e: Exception) {
            }
        }
    }

    open fun onShown() {
        KeyboardUtils.helper.hideKeyboardForActivity(activity)
    }

    /**
     * Clearing activity here is what makes a later show2 on this instance a no-op.
     */
    override fun onDismiss(dialog: DialogInterface) {
        disposeAll()
        activity?.run { activity = null }
        this.dialog = null
    }

    /**
     * When nothing is showing there is no onDismiss callback, so the activity reference is dropped
     * here directly, and a show2 afterwards does nothing.
     */
    fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        } else {
            activity?.run {
                activity = null
            }
        }
    }

    /** The same dismissal, in the form most of the room's callers use. */
    fun dismissDialog2() = dismissDialog()

    protected fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    val isDialogShowing: Boolean
        get() = dialog?.isShowing == true

    private fun disposeAll() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables?.dispose()
        }
    }
}
