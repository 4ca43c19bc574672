package com.lorrenia.framework.base.mvp

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Same contract as MvpFragment, for dialogs: the presenter is made once, gets the view when the
 * dialog's view is made, and lets it go when that view is destroyed.
 */
abstract class MvpDialogFragment<P : BasePresenter<V>, V : Viewer> : DialogFragment() {

    private val mPresenter by lazy { createPresenter() }

    /** True from the moment the dialog is dismissed, so teardown can tell a dismissal apart. */
    var isDismissing = false
        private set

    abstract fun createPresenter(): P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this !is Viewer) throw IllegalStateException("Viewer not implemented")
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V)
    }

    override fun onDestroyView() {
        mPresenter.detachView(false)
        super.onDestroyView()
    }

    /** The same presenter, in the property form that Kotlin subclasses read. */
    val presenter: P
        @JvmName("presenterProperty") get() = mPresenter

    fun getPresenter(): P = mPresenter

    /** The theme set with setStyle, for the dialog that onCreateDialog builds. */
    fun getDialogTheme(): Int = theme

    /** Closes the dialog, also after the host saved its state; does nothing once detached. */
    fun dismissDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        isDismissing = true
        super.onDismiss(dialog)
    }
}
