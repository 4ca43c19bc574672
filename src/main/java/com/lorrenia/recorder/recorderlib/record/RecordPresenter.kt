/*
 * Abstract presenter whose view type is RecordCallback; subclasses implement the state-change and
 * list-change handlers, and getViewClass reports RecordCallback to BasePresenter.
 */
package com.lorrenia.recorder.recorderlib.record

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorder.recorderlib.ui.adapter.PropsAdapter

abstract class RecordPresenter : BasePresenter<RecordCallback>() {
    abstract fun onStateChanged(state: Int)
    abstract fun onListChanged(data: List<PropsAdapter.Model>, selectIndex: Int)

    override fun getViewClass(): Class<*> = RecordCallback::class.java
}
