/*
 * Callbacks the props presenter uses to push the list, an optional position to centre, errors and
 * selection changes back to the dialog.
 */
package com.lorrenia.livelib.props

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.livelib.props.adapter.PropsAdapter

interface PropsView : Viewer {
    fun showPropsList(data: List<PropsAdapter.PropModel>, selectedPosition: Int? = null)

    fun showError(throwable: Throwable)

    fun onSelectedPropsChanged(propId: Int, name: String?)
}
