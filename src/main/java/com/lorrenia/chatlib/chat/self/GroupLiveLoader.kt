/*
 * Pages a group's live list from ChatNetwork. A refresh requests the first page by groupId, and
 * later fetches pass the previous page's callback token. Each response is mapped into a
 * PageResponse of wrapped items plus the next token. The entrance settings from the latest refresh
 * are kept in fields shared across fetches and pushed into GroupLiveDialogFragment on every page.
 */
package com.lorrenia.chatlib.chat.self

import com.lorrenia.chatlib.bean.GroupLiveItemMdel
import com.lorrenia.chatlib.chat.component.GroupLiveItemProvider
import com.lorrenia.chatlib.group.detail.GroupLiveDialogFragment
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class GroupLiveLoader(private val groupId: String) : DataSource<Any> {
    /**
     * These stay null until a refresh. A refresh without liveListData sets them back to null, and
     * then nothing is pushed.
     */
    private var supportedLive: Boolean? = null
    private var showEntrance: Int? = null
    private var showEntranceMsg: String? = null

    override fun fetch(isRefresh: Boolean, callback: String?, vararg args: Any): Observable<PageResponse<Any>> =
            (if (isRefresh) {
                ChatNetwork.API.getChatGroupLiveList(groupId)
            } else {
                ChatNetwork.API.getChatGroupLiveListNext(callback)
            }).map(Function { bean ->
                PageResponse<Any>().apply {
                    this.items = ArrayList<Any>().also {
                        // Entrance settings are only taken from the first page.
                        if (isRefresh) {
                            supportedLive = bean.liveListData?.supportedLive
                            showEntrance = bean.liveListData?.showEntrance
                            showEntranceMsg = bean.liveListData?.showEntranceMsg
                        }
                        val items: List<GroupLiveItemMdel>? = bean.liveListData?.items
                        // A null item list gives an empty page rather than an error.
                        val models = (items ?: arrayListOf<GroupLiveItemMdel>()).map {
                            GroupLiveItemProvider.GroupLiveItemWrapper(it)
                        }
                        it.addAll(models)
                    }
                    // This token comes back as the callback argument of the next non-refresh
                    // fetch.
                    this.callback = bean.liveListData?.callback
                    // Runs on next pages too, with the values from the latest refresh. The vars
                    // rule out a smart cast, so !! follows each null check.
                    if (supportedLive != null) {
                        GroupLiveDialogFragment.setSupportedLive(supportedLive!!)
                    }
                    if (showEntrance != null) {
                        GroupLiveDialogFragment.setShowEntrance(showEntrance!!)
                    }
                    if (showEntranceMsg != null) {
                        GroupLiveDialogFragment.setShowEntranceMsg(showEntranceMsg!!)
                    }
                }
            })
}
