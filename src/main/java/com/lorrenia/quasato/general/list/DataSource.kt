/*
 * Fetches one page of models for a cursor and refresh flag.
 */
package com.lorrenia.quasato.general.list

import io.reactivex.Observable

interface DataSource<DataModel> {
    fun fetch(refresh: Boolean, query: String?, vararg args: Any): Observable<PageResponse<DataModel>>
}
