package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Consumer

// Emits a join event for the current user once the join request succeeds.
internal class FamilyApiProvider(private val familyId: String?) : Consumer<EmptyResponse> {
    /**
     * Reads the current user ID when the callback runs, not when the request was built; familyId
     * may be null.
     */
    override fun accept(t: EmptyResponse) {
        CacheManager.instance.emit(FamilyTextPair(UserManager.instance.getCurrentUserID(), familyId))
    }
}
