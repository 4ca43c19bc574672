package com.lorrenia.quasato.chatinterfacelib

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.base.mvp.Viewer

abstract class BaseChatFragment<P : BasePresenter<V>, V : Viewer> : MvpSupportFragment<P, V>() {

    /**
     * These are process-wide flags on the companion object, shared by every subclass and instance:
     * the inbox's ad state (ads off, the first ad load still to come, an ad loaded).
     */
    companion object {
        private var adDisabled = false
        private var firstAdLoad = true
        private var adLoaded = false

        @JvmStatic fun isAdDisabled() = adDisabled
        @JvmStatic fun setAdDisabled(disabled: Boolean) { adDisabled = disabled }
        @JvmStatic fun isFirstAdLoad() = firstAdLoad
        @JvmStatic fun setFirstAdLoad(first: Boolean) { firstAdLoad = first }
        @JvmStatic fun setAdLoaded(loaded: Boolean) { adLoaded = loaded }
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
