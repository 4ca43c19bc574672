/*
 * Abstract presenter that loads switch settings and binds to SwitchView through getViewClass.
 */
package com.lorrenia.quasato.presenter

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SwitchPresenter : BasePresenter<SwitchView>() {

    abstract fun loadSettings()

    override fun getViewClass(): Class<*> {
        return SwitchView::class.java
    }
}
