/*
 * View callbacks for sending a code: loading toggles and a code-sent notice.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.Viewer

interface VerifyCodeView2 : Viewer {
    fun showLoading()
    fun hideLoading()
    fun onCodeSent()
}
