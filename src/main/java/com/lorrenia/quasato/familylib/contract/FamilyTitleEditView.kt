/*
 * Title edit list view from ListView2 adding save success, a title error, and showing a
 * FamilyTitle with a message.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.general.list.ListView2
import com.lorrenia.quasato.user.model.FamilyTitle

interface FamilyTitleEditView : ListView2 {
    open fun onTitleSaved()

    open fun showTitleError(message: String?)

    open fun showTitle(message: String?, familyTitleBean: FamilyTitle)
}
