/*
 * Maps each polling tick to a new verification-status request for one fixed email and ignores the
 * tick value; EmailVerifyPresenter uses it with flatMap.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.login.email.model.EmailVerifyResult
import io.reactivex.Observable
import io.reactivex.functions.Function

class VerifyStatusMapper(private val email: String) : Function<Long, Observable<EmailVerifyResult>> {
    override fun apply(t: Long): Observable<EmailVerifyResult> {
        return UserHelper.checkEmailVerified2(email)
    }
}
