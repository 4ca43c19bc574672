package com.lorrenia.common.view.container.mvp.content

import android.content.Context
import android.view.View
import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Presenter of a ContentContainerActivity: the activity calls start() once its views exist, and
 * onWarningClick when the user taps the error view, which loads again.
 */
abstract class ContentPresenter<V : ContentView>(val context: Context) : BasePresenter<V>() {

    open fun start() {
        onStart()
    }

    open fun onStart() {
    }

    open fun onHiddenChanged(hidden: Boolean) {
    }

    open fun onWarningClick(view: View) {
        // back to the content the screen opened with, where a load that succeeds shows its data
        this.view.showContent()
        start()
    }
}
