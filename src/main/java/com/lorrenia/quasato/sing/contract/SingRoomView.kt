/*
 * View contract for sing rooms: loading, empty state, room items and coded errors.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer

interface SingRoomView : Viewer {

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showRooms(rooms: List<Any>)

    fun showErrorMessage(code: Int, message: String)

}
