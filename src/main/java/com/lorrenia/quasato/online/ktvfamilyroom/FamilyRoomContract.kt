/*
 * View contract for a presenter to drive: loading, empty and privilege states, toasts, a paged
 * member list with totals, and room-closed or refresh signals.
 */
package com.lorrenia.quasato.online.ktvfamilyroom

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege

interface FamilyRoomContract : Viewer {

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showPrivilege(privilege: KtvFamilyRoomPrivilege?)


    fun showToast(msg: String)

    fun showMemberList(models: List<Any>, totalNum: Int, suiteNum: Int, canLoadMore: Boolean)

    fun onRoomClosed()

    fun refreshRoom()
}
