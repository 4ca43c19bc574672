package com.lorrenia.quasato.chatinterfacelib

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.base.mvp.Viewer

abstract class BaseChatFragment<P : BasePresenter<V>, V : Viewer> : MvpSupportFragment<P, V>() {

    /**
     * These are process-wide flags on the companion object, shared by every subclass and instance.
     */
    companion object {
        var sharedFlag = false
        var loadingFlag = false
        var visibleFlag = false
    }

    /**
     * Abstract hooks that subclasses must implement. The inbox host calls them through the
     * BaseChatFragment type.
     */
    abstract fun onResume2()

    abstract override fun onVisibilityChanged(visible: Boolean)

    abstract fun loadData()

    abstract fun releaseResources()
}
