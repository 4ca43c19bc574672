package com.lorrenia.quasato.message.family

import com.lorrenia.quasato.common.apiClient
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.message.model.system.SystemFamilyModel
import io.reactivex.Observable

/**
 * The family page of the system messages: the first page starts with the family's join requests
 * (when there are any) and goes on with its messages; later pages follow the answer's callback.
 */
class SystemFamilyLoader : DataSource<Any> {

    override fun fetch(refresh: Boolean, query: String?, vararg args: Any): Observable<PageResponse<Any>> {
        val page = if (refresh || query.isNullOrEmpty()) apiClient.apiService.systemFamily else apiClient.apiService.getSystemFamilyNext(query)
        return page.map { model ->
            PageResponse<Any>().apply {
                callback = model.callback
                items = ArrayList<Any>().apply {
                    if (refresh && !model.familyJoinUsers.isNullOrEmpty()) {
                        add(SystemFamilyModel.MessageJoinBean(model.familyJoinUsers, model.joinUserNum))
                    }
                    model.items?.let { addAll(it) }
                }
            }
        }
    }
}
