package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.Viewer

/**
 * Viewer with a single callback, onAttach3, used as TweetDetailPresenterBase's view type.
 */
interface TweetStatusView : Viewer {
    fun onAttach3()
}
