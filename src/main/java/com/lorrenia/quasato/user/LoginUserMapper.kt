/*
 * Saves a login result through UserManager with type 5, then maps it to whether it holds a user.
 */
package com.lorrenia.quasato.user

import com.lorrenia.quasato.user.model.LoginResultModel
import io.reactivex.functions.Function

internal object LoginUserMapper : Function<LoginResultModel, Boolean> {
    override fun apply(it: LoginResultModel): Boolean {
        UserManager.processLoginResult(it, 5)
        return it.user != null
    }

}
