/*
 * Runs the Facebook SDK login: logIn registers a callback and starts a read-permission login, and
 * the host activity has to forward onActivityResult here so the same CallbackManager can deliver
 * the result. The nested callback wraps the access token string in a FacebookModel, logs cancels
 * and errors, and passes each outcome to the listener.
 */
package com.lorrenia.quasato.user.kit

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.model.ThirdPartyModel
import java.util.Arrays

class FacebookLoginHelper {

    /**
     * Created on first use and shared by logIn and onActivityResult; the result only reaches the
     * callback through this same instance.
     */
    private val mCallbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    fun logIn(context: Activity, listener: FacebookLoginListener) {
        LoginManager.getInstance().registerCallback(mCallbackManager, FacebookLoginCallback(listener))
        // An existing token is logged out first, so each call starts a new login.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList<String>(*LoginTips.facebookPermissions))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    class FacebookLoginCallback(private val listener: FacebookLoginListener) :
            FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            val model = ThirdPartyModel.FacebookModel(loginResult.accessToken.token)
            listener.onSuccess(model)
        }

        override fun onCancel() {
            AppLog.info("User cancelled the connection with Facebook")
            listener.onCancel()
        }

        override fun onError(error: FacebookException) {
            AppLog.error("Facebook connect error", error)
            listener.onError()
        }
    }

    /**
     * onError carries no details; the FacebookException is only logged.
     */
    interface FacebookLoginListener {
        fun onSuccess(info: ThirdPartyModel.FacebookModel)
        fun onError()
        fun onCancel()
    }
}
