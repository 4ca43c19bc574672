/*
 * Pairs an MVP presenter that must implement requestSuggestions with a view that receives a count,
 * a list of suggestions and a cover bitmap.
 */
package com.lorrenia.quasato.locker

import android.graphics.Bitmap
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface LockerSuggestContract {

    abstract class LockerSuggestPresenter : BasePresenter<LockerSuggestView>() {
        abstract fun requestSuggestions()
    }

    interface LockerSuggestView : Viewer {
        fun showCount(count: Int)
        fun showSuggestions(suggestions: List<Any>)
        fun showCover(cover: Bitmap)
    }

}
