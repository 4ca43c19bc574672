/*
 * Pages family search results as they come. A refresh reads the first vararg as the query; a
 * missing or non-String argument is sent as a null query. Later pages send only lastItem.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable

class FamilySearchLoader : DataSource<FamilyInfoBean> {

    override fun fetch(isRefresh: Boolean, lastItem: String?, vararg args: Any): Observable<PageResponse<FamilyInfoBean>> {
        val query = args.getOrNull(0) as? String

        return if (isRefresh) {
            FamilyApi.FamilyApiProvider.getApi().searchFamily(query)
        } else {
            FamilyApi.FamilyApiProvider.getApi().searchFamilyNext(lastItem)
        }
    }
}
