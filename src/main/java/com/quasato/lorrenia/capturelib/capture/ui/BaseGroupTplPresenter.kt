/*
 * Abstract presenter bound to GroupTplView, where subclasses handle a chosen group template (which
 * may be null) and clearing the selection.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

abstract class BaseGroupTplPresenter : BasePresenter<GroupTplView>() {

    override fun getViewClass(): Class<*> {
        return GroupTplView::class.java
    }

    abstract fun onGroupTplSelected(groupId: Long, groupTpl: GroupTplBean?)

    abstract fun onClear(): Unit
}
