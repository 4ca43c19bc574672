/*
 * Binds a lazily created presenter to the fragment's view. The presenter is attached in
 * onViewCreated, detached in onDestroyView, and told onStart2 or onStop2 when the fragment is
 * shown or hidden. The subclass itself must implement Viewer.
 */
package com.lorrenia.framework.base.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseFragment

abstract class MvpFragment<P : BasePresenter<V>, V : Viewer> : BaseFragment() {

    /**
     * Because it is lazy, createPresenter runs once, on first use, and the same instance outlives
     * view recreation.
     */
    private val mPresenter by lazy { createPresenter() }

    abstract fun createPresenter(): P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked at run time, because the generic bounds cannot force the subclass to be a
        // Viewer. The cast below is unchecked against V.
        if (this !is Viewer) throw IllegalStateException("Viewer not implemented")
        mPresenter.attachView(this as V)
    }

    override fun onDestroyView() {
        mPresenter.detachView(false)
        super.onDestroyView()
    }

    /** The same presenter, in the property form that Kotlin subclasses read. */
    val presenter: P
        @JvmName("presenterProperty") get() = mPresenter

    @Suppress("UNCHECKED_CAST")
    fun getPresenter(): P {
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
