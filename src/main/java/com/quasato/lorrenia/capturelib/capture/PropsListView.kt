/*
 * View that a props presenter feeds either with a list and an optional position, which defaults to
 * null, or with an error code and message, or with a load failure.
 */
package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter
import com.lorrenia.framework.base.mvp.Viewer

interface PropsListView : Viewer {

    fun showPropsList(list: List<PropsAdapter.PropsModel>?, position: Int? = null)

    fun showError(code: Int, message: String?)

    fun onLoadFailed(e: Throwable)
}
