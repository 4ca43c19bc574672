package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongMainRes

/**
 * View contract for the main screen: show loading, then the tab response.
 */
interface PickSongMainView : Viewer {
    fun showMainRes(res: PickSongMainRes)
    fun showLoading()
}
