/*
 * View that exposes an integer status and takes a boolean checked state from its presenter.
 */
package com.lorrenia.quasato.presenter

import com.lorrenia.framework.base.mvp.Viewer

interface SwitchView : Viewer {
    val status: Int
    fun setChecked(status: Boolean)
}
