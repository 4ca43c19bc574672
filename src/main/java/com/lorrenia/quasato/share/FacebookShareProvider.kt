package com.lorrenia.quasato.share

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer

interface FacebookShareProvider {
    /**
     * Provides the callback manager and result callback for sharing through the Facebook SDK.
     */
    fun getCallbackManager(): CallbackManager?
    fun getFacebookCallback(): FacebookCallback<Sharer.Result>?
}
