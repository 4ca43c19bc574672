/*
 * Defines what a share presenter may ask of its screen: the host fragment, the loading indicator,
 * closing the dialog and showError.
 */
package com.lorrenia.quasato.share.ui

import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.mvp.Viewer

interface ShareView : Viewer {

    fun getFragment(): Fragment?

    fun setLoadingVisible(visible: Boolean)

    fun dismissDialog()

    fun showError()

}
