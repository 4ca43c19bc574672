package com.lorrenia.livelib.room.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity

/**
 * MVP contract of the live room's drawer: the groups of entries that the drawer shows.
 */
interface LiveDrawerContract {

    interface LiveDrawerView : Viewer {

        fun showDrawerGroups(list: List<LiveDrawerGroupEntity>?)
    }

    abstract class LiveDrawerPresenter : BasePresenter<LiveDrawerView>() {

        /**
         * Expected to end in showDrawerGroups, from the cache or from the server.
         */
        abstract fun loadDrawerGroups()

        override fun getViewClass(): Class<*> = LiveDrawerView::class.java
    }
}
