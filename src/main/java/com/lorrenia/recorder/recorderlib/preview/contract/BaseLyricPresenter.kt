/*
 * Declares the abstract presenter for a lyric screen: subclasses supply start, stop, reset,
 * loading of record info, lyric data, lyric files and cover, and release, while the base binds it
 * to LyricView by returning that interface from getViewClass.
 */
package com.lorrenia.recorder.recorderlib.preview.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.recorderinterfacelib.model.SongRecordLyricInfo

abstract class BaseLyricPresenter : BasePresenter<LyricView>() {

    abstract fun start()

    abstract fun stop()

    abstract fun reset()

    abstract fun setRecordInfo(recordInfo: SongRecordInfo?)

    abstract fun load(recordInfo: SongRecordInfo)

    abstract fun loadLyric(lyric: SongRecordLyricInfo?)

    abstract fun loadLyricFile(lyricPath: String)

    /**
     * Loads the cover shown with the lyric; the result reaches the view through showText.
     */
    abstract fun loadCover()

    abstract fun release()

    override fun getViewClass(): Class<*> = LyricView::class.java

}
