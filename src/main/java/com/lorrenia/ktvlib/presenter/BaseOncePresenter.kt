/*
 * Base presenter for one-shot requests: start shows loading and calls loadData at most once per
 * instance, through either start4 or setVisible(true); destroy clears the shared disposables.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.ListContract
import io.reactivex.disposables.CompositeDisposable

/**
 * 用来请求一次性接口的Presenter
 */
abstract class BaseOncePresenter(@JvmField protected val view: ListContract.Presenter) :
    ListContract.View2 {

    private var loaded = false

    @JvmField
    protected val disposables = CompositeDisposable()

    override fun start4() = start()

    /** Loads the page the first time it is shown. */
    fun setVisible(visible: Boolean) {
        if (visible) start()
    }

    fun start() {
        if (!loaded) {
            loaded = true
            view.showLoading()
            loadData()
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    open fun onLoadFinished(success: Boolean) {

    }

    override fun destroy() {
        disposables.clear()
    }

}
