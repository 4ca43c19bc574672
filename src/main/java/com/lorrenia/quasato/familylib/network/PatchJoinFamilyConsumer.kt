/*
 * FamilyApi.patchJoinFamily attaches this through doOnNext, so it runs before subscribers see the
 * reply and never on an error.
 */
package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Consumer

// Emits a join event for every requested family once the batch join succeeds.
internal class PatchJoinFamilyConsumer(private val request: PatchJoinFamilyRequest) : Consumer<EmptyResponse> {
    override fun accept(t: EmptyResponse) {
        // A null familyIds emits nothing; ids 3 and 5 emit two events carrying "3" and "5".
        request.familyIds?.forEach {
            CacheManager.instance.emit(FamilyTextPair(UserManager.instance.getCurrentUserID(), it.toString()))
        }
    }
}
