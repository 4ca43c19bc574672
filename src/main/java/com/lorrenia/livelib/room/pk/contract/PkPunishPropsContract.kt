/*
 * Defines the MVP pair for PK punishment props: a view that shows a props list, one prop's details
 * or an error, and a presenter base bound to it.
 */
package com.lorrenia.livelib.room.pk.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.livelib.bean.LivePkPunishPropsBean
import com.lorrenia.quasato.general.props.model.Props

interface PkPunishPropsContract {

    interface View2 : Viewer {

        fun showPropsList(propsList: List<Props>?)

        fun showPropsInfo(props: LivePkPunishPropsBean)

        fun showError(msg: String?)
    }

    abstract class Presenter : BasePresenter<PkPunishPropsContract.View2>() {

        override fun getViewClass(): Class<*> {
            return PkPunishPropsContract.View2::class.java
        }

        /**
         * Takes a non-null message, while the view's showError accepts null.
         */
        abstract fun showError(msg: String)
    }
}
