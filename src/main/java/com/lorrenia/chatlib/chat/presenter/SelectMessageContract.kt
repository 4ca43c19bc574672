/*
 * Pairs a message multi-select screen with its presenter. The presenter toggles, clears and
 * deletes selections and reports the selected list. The view shows the list, the title, the
 * select-all state and whether delete is enabled.
 */
package com.lorrenia.chatlib.chat.presenter

import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean

interface SelectMessageContract {
    interface SelectMessageView: Viewer {

        /**
         * 设置全选状态
         */
        fun setSelectAll(isSelectAll: Boolean)

        /**
         * 设置删除的状态
         */
        fun setDeleteEnabled(isEnable : Boolean)

        /**
         * 更新勾选列表
         */
        fun refreshSelection()

        /**
         * 显示消息展示列表
         */
        fun showMessageList(beans: List<Any>)

        /**
         * 设置上方标题
         */
        fun showTitle(title : String)
    }

    abstract class SelectMessagePresenter: BasePresenter<SelectMessageView>() {

        abstract fun toggleSelect(model: SelectMessageModel)

        abstract fun isEditing(): Boolean

        abstract fun clearSelection()

        abstract fun deleteSelected()

        /**
         * Selections come in as SelectMessageModel through toggleSelect but come out as
         * ChatSelectBean.
         */
        abstract fun getSelectedList(): List<ChatSelectBean>

        /**
         * Returns SelectMessageView as the view class, typed only as Class<*>.
         */
        override fun getViewClass(): Class<*> {
            return SelectMessageView::class.java
        }
    }
}
