/*
 * Presenter base for props lists: subclasses load props by type and position and push lists, each
 * with a position, toward a PropsListView.
 */
package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class CaptureControlPresenter : BasePresenter<PropsListView>() {

    override fun getViewClass(): Class<*> {
        return CaptureBaseView::class.java
    }

    abstract fun loadProps(type: Int, position: Int)

    abstract fun updatePropsList(list: List<PropsAdapter.PropsModel>, position: Int)

}
