package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.Viewer

/**
 * Viewer contract with bind and refresh callbacks, used by TweetLikePresenter.
 */
interface TweetEventView : Viewer {
    fun onBindView()

    fun onRefresh()

}
