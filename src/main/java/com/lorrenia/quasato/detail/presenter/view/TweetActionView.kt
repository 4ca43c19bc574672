package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.Viewer

/**
 * Viewer with a single callback, onAttach2, used as TweetBasePresenter's view type.
 */
interface TweetActionView : Viewer {
    fun onAttach2()
}
