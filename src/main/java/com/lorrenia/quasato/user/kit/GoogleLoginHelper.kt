/*
 * Drives Google sign-in through GoogleApiClient: initClient builds the client once with requests
 * for an ID token, a server auth code, email, profile and several user-data scopes; launchSignIn
 * starts the sign-in activity; and onActivityResult turns the returned intent into a GoogleModel.
 * Only a result with both token and auth code counts as success, after which the client is
 * connected if needed and the listener gets the model; otherwise the status code selects a
 * CANCELED or FAILED result code.
 */
package com.lorrenia.quasato.user.kit

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.lorrenia.quasato.user.login.AuthShadowActivity
import com.lorrenia.quasato.user.model.ThirdPartyModel

class GoogleLoginHelper {

    /**
     * Null until initClient runs; once built it is kept, so later initClient calls change nothing,
     * including their listener.
     */
    private var signInClient: GoogleApiClient? = null

    // status code reported when the user cancels sign-in
    private val signInRequestCode: Int = 12501

    fun initClient(context: AppCompatActivity, listener: GoogleApiClient.OnConnectionFailedListener) {
        if (signInClient == null) {
            val gso = GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("000000000000-placeholder.apps.googleusercontent.com")
                .requestScopes(
                    Scope("https://www.googleapis.com/auth/contacts.readonly"),
                    Scope("https://www.googleapis.com/auth/plus.login"),
                    Scope("https://www.googleapis.com/auth/user.addresses.read"),
                    Scope("https://www.googleapis.com/auth/user.birthday.read"),
                    Scope("https://www.googleapis.com/auth/user.emails.read"),
                    Scope("https://www.googleapis.com/auth/user.phonenumbers.read"),
                    Scope("https://www.googleapis.com/auth/userinfo.email"),
                    Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .requestServerAuthCode("000000000000-placeholder.apps.googleusercontent.com")
                .requestEmail()
                .requestProfile()
                .build()

            // enableAutoManage binds the connection to the activity's lifecycle and reports
            // connection failures to listener.
            signInClient = GoogleApiClient.Builder(context)
                .enableAutoManage(context, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        }
    }

    fun launchSignIn(context: AppCompatActivity) {
        // launchSignIn needs initClient first, or !! throws; a connected client is signed out
        // before the sign-in intent starts.
        if (signInClient!!.isConnected) {
            Auth.GoogleSignInApi.signOut(signInClient)
        }
        // 10002 must match the request code checked in onActivityResult.
        context.startActivityForResult(
            Auth.GoogleSignInApi.getSignInIntent(signInClient),
            10002)
    }

    fun onActivityResult(requestCode: Int, data: Intent?, listener: GoogleLoginListener) {
        // Other request codes or null data are ignored and the listener is not called.
        if (requestCode == 10002 && data != null) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

            val account = result.signInAccount
            val status = result.status
            val code = status.statusCode

            // With no account both fields are null, which sends control to the else branch.
            val googleModel = ThirdPartyModel.GoogleModel(
                token = account?.idToken,
                serviceAuthCode = account?.serverAuthCode)

            if (googleModel.token != null && googleModel.serviceAuthCode != null) {
                signInClient?.apply {
                    // Skips connect() while a connection is in progress or established, so
                    // repeated results do not start a second one.
                    if (!isConnecting) {
                        if (!isConnected) {
                            connect()
                        }
                    }
                }
                listener.onSuccess(googleModel)
            } else {
                // 12501 maps to CANCELED; every other code, including a success status with a
                // missing token or auth code, maps to FAILED.
                when (code) {
                    signInRequestCode -> {
                        listener.onError(AuthShadowActivity.ResultCode.CANCELED)
                    } // User click cancel -_-
                    else -> {
                        listener.onError(AuthShadowActivity.ResultCode.FAILED)
                    }
                }
            }
        }
    }

    interface GoogleLoginListener {
        fun onSuccess(info: ThirdPartyModel.GoogleModel)
        fun onError(code: Int)
    }
}
