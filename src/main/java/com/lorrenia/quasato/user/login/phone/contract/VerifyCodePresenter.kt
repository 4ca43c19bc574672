/*
 * Abstract presenter bound to VerifyCodeView2 that declares sending a verification code;
 * getViewClass reports the view's class.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class VerifyCodePresenter : BasePresenter<VerifyCodeView2>() {
    override fun getViewClass(): Class<*> {
        return VerifyCodeView2::class.java
    }

    abstract fun sendCode(phoneNumber: String)
}
