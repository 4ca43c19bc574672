/*
 * Supplies invite pages to the generic list: a sized request for the first page and the given url
 * for each later page.
 */
package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class FamilyInviteListLoader : DataSource<FamilyInviteInfoBean> {
    /**
     * The first page asks for 20 items. Later pages pass along the url given by the list
     * framework, which may be null.
     */
    override fun fetch(isFirstPage: Boolean, url: String?, vararg args: Any): Observable<PageResponse<FamilyInviteInfoBean>> {
        return if (isFirstPage) {
            ChatNetwork.API.getInviteListFirst(20)
        } else {
            ChatNetwork.API.getInviteListPage(url)
        }
    }
}
