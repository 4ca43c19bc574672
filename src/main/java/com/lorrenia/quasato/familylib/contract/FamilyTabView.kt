/*
 * List view from ListView2 with one extra text callback, showMessage2.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.general.list.ListView2

interface FamilyTabView : ListView2 {
    open fun showMessage2(message: String)
}
