package com.lorrenia.framework.base.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Same contract as MvpFragment, for dialogs: the presenter is made once, gets the view when the
 * dialog's view is made, and lets it go when that view is destroyed.
 */
abstract class MvpDialogFragment<P : BasePresenter<V>, V : Viewer> : DialogFragment() {

    private val mPresenter by lazy { createPresenter() }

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

    fun getPresenter(): P = mPresenter
}
