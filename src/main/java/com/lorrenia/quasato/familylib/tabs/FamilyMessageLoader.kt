/*
 * Pages family application messages. A refresh reads the familyMessage endpoint, and later pages
 * pass the url argument to getFamilyMessageNext. Responses are returned as they come, without
 * mapping.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.quasato.common.apiClient as httpClient
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel
import io.reactivex.Observable

class FamilyMessageLoader : DataSource<MessageFamilyApplicationModel> {

    override fun fetch(isRefresh: Boolean, url: String?, vararg param: Any): Observable<PageResponse<MessageFamilyApplicationModel>> {
        return if (isRefresh) {
            getFamilyMessages()
        } else {
            httpClient.api().getFamilyMessageNext(url)
        }
    }

    /**
     * Reads the familyMessage property of the shared api client.
     */
    private fun getFamilyMessages(): Observable<PageResponse<MessageFamilyApplicationModel>> {
        return httpClient.api().familyMessage
    }
}
