/*
 * Lets through only the FamilyNamePair events whose title equals the current user id from
 * UserManager, and serves as an RxJava predicate.
 */
package com.lorrenia.quasato.familylib

import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Predicate

object CurrentUserEventFilter : Predicate<FamilyNamePair> {
    fun FamilyNamePair.isCurrentUserEvent(): Boolean = title == UserManager.getCurrentUserId()

    override fun test(it: FamilyNamePair) = it.isCurrentUserEvent()
}
