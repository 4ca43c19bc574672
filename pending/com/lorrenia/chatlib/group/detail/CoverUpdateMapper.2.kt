package com.lorrenia.chatlib.group.detail

import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Sends the uploaded URL as the cover field only; the other FamilyCreateBean fields keep their
 * defaults.
 */
internal object CoverUpdateMapper : Function<String, Observable<EmptyResponse>> {
    override fun apply(cover: String): Observable<EmptyResponse> {
        return ChatNetwork
                .API
                .modifyFamily(FamilyCreateBean(cover = cover))
    }
}
