/*
 * Turns an uploaded cover address into a family-modify request. As an RxJava flatMap function,
 * apply hands the string to modifyCover, which sends a FamilyCreateBean carrying only the cover.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object CoverUpdateMapper : Function<String, Observable<EmptyResponse>> {

    override fun apply(cover: String): Observable<EmptyResponse> {
        return modifyCover(cover)
    }

    fun modifyCover(cover: String): Observable<EmptyResponse> {
        return ChatNetwork.API.modifyFamily(FamilyCreateBean(cover = cover))
    }
}
