/*
 * View callbacks a message presenter drives for loading, empty, error-code and toast states.
 */
package com.lorrenia.quasato.presenter

import com.lorrenia.framework.base.mvp.Viewer

interface MessageView : Viewer {

    fun showLoading()
    fun showEmpty()
    fun showError(code: Int)
    fun showToast(message: String)
}
