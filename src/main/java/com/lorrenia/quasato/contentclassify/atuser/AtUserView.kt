/*
 * View contract for AtUser pickers; showAtUser receives the record to display.
 */
package com.lorrenia.quasato.contentclassify.atuser

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.base.mvp.Viewer

interface AtUserView : Viewer {
    fun showAtUser(user: AtUserRecordModel)
}
