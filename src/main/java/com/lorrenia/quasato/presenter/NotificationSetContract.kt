/*
 * MVP contract for notification settings. The presenter loads settings and saves them from a
 * request object. The view shows the settings, an empty state or a loading state, and hands out
 * its checkboxes keyed by int.
 */
package com.lorrenia.quasato.presenter

import android.util.SparseArray
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.NotificationSetBean
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.view.AbleInterceptCheckedCheckBox

interface NotificationSetContract {
    abstract class Presenter : BasePresenter<View2>() {
        abstract fun loadSettings()
        abstract fun saveSettings(request: NotificationSetRequest)
    }

    interface View2 : Viewer {
        fun showSettings(bean: NotificationSetBean)
        fun showEmpty()
        fun showLoading()
        /**
         * May return null; SparseArray maps int keys to checkboxes without boxing them.
         */
        fun getCheckBoxes(): SparseArray<AbleInterceptCheckedCheckBox>?
    }

}
