package com.lorrenia.recorder.recorderlib.record

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.recorder.recorderlib.ui.adapter.PropsAdapter

/**
 * View contract for the props picker; implemented by whatever screen RecordPresenter binds to.
 */
interface RecordCallback : Viewer {
    /**
     * message is the props package path; null for the empty item.
     */
    fun showMessage(what: Int, message: String?)

    fun showError(error: Throwable)

    /**
     * selectIndex defaults to null, so callers may omit a selection.
     */
    fun showPropsList(showDataList: List<PropsAdapter.Model>, selectIndex: Int? = null)
}
