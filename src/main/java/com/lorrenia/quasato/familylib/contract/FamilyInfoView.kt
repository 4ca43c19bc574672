/*
 * Search list view from ListView2 with one extra callback for the join result text.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.general.list.ListView2

interface FamilyInfoView : ListView2 {
    open fun showJoinResult(text: String)
}
