/*
 * Abstract presenter for a list screen bound to PlayDetailListView. Subclasses supply refresh,
 * recording loading, current-user lookup, pause/resume playback and release.
 */
package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.user.model.UserModel

abstract class PlayDetailListPresenter : BasePresenter<PlayDetailListView>() {

    override fun getViewClass(): Class<*> = PlayDetailListView::class.java

    abstract fun refreshData()

    abstract fun loadRecordings()

    abstract fun getCurrentUser(): UserModel

    abstract fun pausePlayback()

    abstract fun resumePlayback()

    abstract fun release()
}
