/*
 * Function object bound to one ApiClient: invoking it with a string calls getUserProfileSongs on
 * that client and returns its Observable of ProductsBean. Its name, owner and signature describe
 * that target to Kotlin reflection.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.profile.bean.ProductsBean
import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

private class UserProfileSongsFunction(receiver: ApiClient) : Function1<String, Any?>, FunctionReference(1, receiver) {

    override val name: String = "getUserProfileSongs"

    override fun getOwner(): KDeclarationContainer = ApiClient::class

    override fun getSignature(): String = "getUserProfileSongs(Ljava/lang/String;)Lio/reactivex/Observable;"

    override fun invoke(p1: String): Observable<ProductsBean> {
        return (receiver as ApiClient).getUserProfileSongs(p1)
    }
}
