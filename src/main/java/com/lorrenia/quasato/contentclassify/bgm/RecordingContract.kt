/*
 * Declares the MVP pair for the music and props detail screens. Presenters implement loadData and
 * validate, and views take data, errors, messages and loading or empty states.
 */
package com.lorrenia.quasato.contentclassify.bgm

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingTabsResponseModel

/**
 * BGM详情 MVP
 */
interface RecordingContract {

    interface View2<T : RecordingTabsResponseModel> : Viewer {
        // 显示数据请求失败
        fun showError(text: String)

        /**
         * This has an empty default body, so views that do not override it ignore calls from
         * validate.
         */
        fun showEmpty() {
        }

        fun hideLoading()

        // 显示提示语, isShowEmptyForError 为 true 时显示空白页
        fun showMessage(text: String, isShowEmptyForError: Boolean?)

        fun showData(data: T)
    }

    /**
     * Bound to a View2 typed on RecordingTabsResponseModel, so showData takes that type.
     */
    abstract class Presenter : BasePresenter<RecordingContract.View2<RecordingTabsResponseModel>>() {
        abstract fun validate(): Boolean
        abstract fun loadData()
    }

}
