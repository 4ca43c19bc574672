/*
 * Presenter contract for the props dialog. requestProps loads the list for a selected id, and
 * showPropsWithSelection applies a new id to a list already loaded.
 */
package com.lorrenia.livelib.props

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.livelib.props.adapter.PropsAdapter

abstract class PropsPresenter : BasePresenter<PropsView>() {

    override fun getViewClass(): Class<*> {
        return PropsView::class.java
    }

    abstract fun requestProps(props_id: Int)

    abstract fun showPropsWithSelection(data: List<PropsAdapter.PropModel>, props_id: Int)
}
