/*
 * Callbacks that PartyRoomPresenter uses for the loading, error, empty and room-list states of the
 * party room screen.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.GroupChatPartyRoomBean

interface PartyRoomView : Viewer {

    fun showLoading()

    fun hideLoading()

    fun showNetworkError()

    fun showErrorMessage(message: String?)

    fun showEmpty()

    fun showRooms(bean : GroupChatPartyRoomBean)
}
