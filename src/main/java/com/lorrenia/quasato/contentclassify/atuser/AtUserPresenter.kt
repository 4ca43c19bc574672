/*
 * Base presenter for AtUser pickers that binds to AtUserView and leaves handling of a chosen user
 * to subclasses through selectUser.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class AtUserPresenter: BasePresenter<AtUserView>() {
    override fun getViewClass(): Class<*> {
        return AtUserView::class.java
    }

    abstract fun selectUser(user: AtUserRecordModel)

}
