/*
 * Screen contract that a ChatRoomPresenter drives for a chat room: the room panel and title,
 * loading state, toasts, the family member list and board, role changes and input muting.
 */
package com.lorrenia.chatlib.chat.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean

/**
 * ChatRoomPresenter.getViewClass returns this interface's class.
 */
interface ChatRoomView: Viewer {

    /**
     * 显示聊天面板
     */
    fun showChatRoom()

    /**
     * 显示Loading
     */
    fun showLoading()

    /**
     * 隐藏Loading
     */
    fun hideLoading()

    /**
     * 显示Toast
     */
    fun showToast(text: String)

    /**
     * 刷新群成员列表
     */
    fun refreshFamilyList()

    /**
     * 显示群家族榜
     */
    fun showFamilyBoard(bean: FamilyBoardBean)

    /**
     * 设置上方标题
     */
    fun showTitle(title: String)

    /**
     * 切换权限
     */
    fun onFamilyRoleChanged(role: Int, message: String)

    /**
     * 设置禁言
     */
    fun setInputEnabled(isEnabled: Boolean)

    /**
     * 设置loadingview的状态
     */
    fun setLoadingVisible(isVisible: Boolean)

}
