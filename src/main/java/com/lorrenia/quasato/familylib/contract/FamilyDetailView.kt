/*
 * Detail screen callbacks: dismissing a dialog and signalling loaded data.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer

interface FamilyDetailView : Viewer {
    open fun dismissDialog()

    open fun onDataLoaded()
}
