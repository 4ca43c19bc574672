package com.lorrenia.quasato.user.level

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface LevelContract {

    interface LevelView : Viewer {
        fun setRetryVisible(visible: Boolean)
        fun setLoading(loading: Boolean)
        fun showLevelInfo(model: UserLevelInfo)

        /** Shows the avatar decoration of the user's level. */
        fun showLevelUp(level: Int)
        fun showNotLevelUp()
    }

    abstract class LevelPresenter : BasePresenter<LevelView>() {
        override fun getViewClass(): Class<*> = LevelView::class.java

        abstract fun loadLevelInfo()
    }
}
