/*
 * Pairs a view that shows one field's value, toggle and optional character limit with a presenter
 * that saves the value together with the toggle state.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * 单个字段信息的显示与保存
 */
interface ProfileFieldContract {
    interface ProfileFieldView : Viewer {
        fun showValue(value: String)
        fun showToggle(enable: Boolean)
        fun showCount(maxCount: Int?)
    }

    abstract class ProfileFieldPresenter : BasePresenter<ProfileFieldView>() {
        abstract fun saveField(value: String, switchButtonState: Boolean)
    }
}
