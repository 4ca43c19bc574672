/*
 * Wires a presenter to the fragment in the same way as MvpFragment, and also forwards resume and
 * pause. onResume4 runs after super and onPause3 runs before it, so the presenter's resumed phase
 * lies inside the fragment's. Three accessors return the one lazily created instance.
 */
package com.lorrenia.framework.base.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseFragment2

abstract class MvpSupportFragment<P : BasePresenter<V>, V : Viewer> : BaseFragment2() {

    private val mPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The generic bounds cannot require this; a subclass that is not a Viewer fails here on
        // its first view creation.
        if (this !is Viewer) throw IllegalStateException("Viewer not implemented")
        mPresenter.attachView(this as V)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume4()
    }

    override fun onPause() {
        mPresenter.onPause3()
        super.onPause()
    }

    override fun onDestroyView() {
        // Detached before super tears down the view.
        mPresenter.detachView(false)
        super.onDestroyView()
    }

    /** The same presenter, in the property form that Kotlin subclasses read. */
    val presenter: P
        @JvmName("presenterProperty") get() = mPresenter

    /** The same presenter, in the call form that Kotlin subclasses use. */
    open fun presenter(): P = mPresenter

    @Suppress("UNCHECKED_CAST")
    open fun getPresenter(): P {
        return mPresenter
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden)
            mPresenter.onStop2()
        else
            mPresenter.onStart2()
    }
}
