package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Abstract presenter for the pick-song main screen; subclasses implement loadData.
 */
abstract class PickSongMainPresenter : BasePresenter<PickSongMainView>() {

    abstract fun loadData()

    override fun getViewClass(): Class<*> = PickSongMainView::class.java
}
