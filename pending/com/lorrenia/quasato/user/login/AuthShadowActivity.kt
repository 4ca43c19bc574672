package com.lorrenia.quasato.user.login

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.lorrenia.config.FlavorKeys
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.quasato.user.kit.FacebookLoginHelper
import com.lorrenia.quasato.user.kit.GoogleLoginHelper
import com.lorrenia.quasato.user.model.ThirdPartyModel
import io.reactivex.schedulers.Schedulers

class AuthShadowActivity : BaseActivity() {
    private val mType by lazy {
        intent.getIntExtra("key_connect_type", ConnectType.UNSPECIFIED)
    }
    private val mIsAccountKitCustom by lazy {
        intent.getBooleanExtra("key_accountkit_custom", false)
    }
    /**
     * Every result intent carries the same connect type it was started with, so a caller handling
     * several types can tell them apart.
     */
    private val mResultIntent: Intent by lazy {
        Intent().putExtra("key_connect_type", mType)
    }
    private val mFacebookHelper: FacebookLoginHelper by lazy { FacebookLoginHelper() }
    private val mGoogleHelper: GoogleLoginHelper by lazy { GoogleLoginHelper() }
    private val logCategory = "shadow"
    private var lineClient: LineApiClient? = null

    // Connection types passed in through "key_connect_type"
    object ConnectType {
        @JvmField var FACEBOOK = 100001
        @JvmField var GOOGLE = 100002
        @JvmField var ACCOUNT_KIT = 100003
        const val ACCOUNT_KIT_CUSTOM = 100004
        @JvmField var LINE = 100005
        @JvmField var UNSPECIFIED = -1
    }

    // Result codes handed back to the caller through setResult
    object ResultCode {
        @JvmField var FAILED = 500001
        @JvmField var CANCELED = 500002
        @JvmField var SUCCESS = 500003
        @JvmField var RETRY = 500004
        @JvmField var ACCOUNT_KIT_ERROR = 500006
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown "key_connect_type" falls back to UNSPECIFIED and finishes at once
        // with FAILED and no intent.
        if (mType == ConnectType.UNSPECIFIED) {
            setResult(ResultCode.FAILED)
            finish()
        } else if (mType == ConnectType.FACEBOOK) {
            EventLogger.getInstance().logEvent(logCategory, "request_connect", "facebook", null, null)
            mFacebookHelper.logIn(this, object : FacebookLoginHelper.FacebookLoginListener {
                override fun onCancel() {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "facebook", null, CollectionUtils2.newMapOf("result", "cancel"))
                    setResult(ResultCode.CANCELED)
                    finish()
                }

                override fun onError() {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "facebook", null, CollectionUtils2.newMapOf("result", "failed"))
                    setResult(ResultCode.FAILED)
                    finish()
                }

                override fun onSuccess(userModel: ThirdPartyModel.FacebookModel) {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "facebook", null, CollectionUtils2.newMapOf("result", "success"))
                    // Only SUCCESS results carry "key_connect_data"; CANCELED and FAILED results
                    // have no intent.
                    mResultIntent.putExtra("key_connect_data", userModel)
                    setResult(ResultCode.SUCCESS, mResultIntent)
                    finish()
                }
            })
        } else if (mType == ConnectType.GOOGLE) {
            EventLogger.getInstance().logEvent(logCategory, "request_connect", "google", null, null)
            // The client must be set up before launchSignIn; connection failures are only logged
            // by GoogleConnectionListener and do not end the activity.
            mGoogleHelper.initClient(this@AuthShadowActivity, GoogleConnectionListener)
            mGoogleHelper.launchSignIn(this)
        } else if (mType == ConnectType.LINE) {
            EventLogger.getInstance().logEvent(logCategory, "request_connect", "line", null, null)
            try {
                val channelId = FlavorKeys.getChannelId()
                lineClient = LineApiClientBuilder(applicationContext, channelId).build()
                // This call runs on a background scheduler, so the login intent below is started
                // without waiting for it.
                Schedulers.io().scheduleDirect {
                    lineClient?.f()
                }
                val authenticationParams = LineAuthenticationParams.Builder()
                    .scopes(listOf(Scope.f))
                    .build()
                val loginIntent = LineLoginApi
                    .getLoginIntent(this, channelId, authenticationParams)
                // Any exception while building the client or the login intent ends the activity
                // with FAILED, so the caller always gets a result instead of a screen that stays
                // open.
                startActivityForResult(loginIntent, 10004)
            } catch (ex: Exception) {
                setResult(ResultCode.FAILED)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is picked by mType alone, not by requestCode, so each provider only sees
        // results while this activity runs for its own type.
        if (mType == ConnectType.FACEBOOK) {
            mFacebookHelper.onActivityResult(requestCode, resultCode, data)
        } else if (mType == ConnectType.GOOGLE) {
            mGoogleHelper.onActivityResult(requestCode, data, object : GoogleLoginHelper.GoogleLoginListener {
                override fun onSuccess(userModel: ThirdPartyModel.GoogleModel) {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "google", null, CollectionUtils2.newMapOf("result", "success"))
                    mResultIntent.putExtra("key_connect_data", userModel)
                    setResult(ResultCode.SUCCESS, mResultIntent)
                    finish()
                }

                override fun onError(errorCode: Int) {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "google", null, CollectionUtils2.newMapOf("result", "failed"))
                    // The caller gets the helper's errorCode as the result code, which need not be
                    // one of the ResultCode values.
                    setResult(errorCode)
                    finish()
                }
            })
        } else if (mType == ConnectType.LINE) {
            // Only responseCode picks the branch; a CANCEL or any other non-SUCCESS code ends with
            // CANCELED or FAILED and adds no data.
            val result = LineLoginApi.getLoginResultFromIntent(data)
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "line", null, CollectionUtils2.newMapOf("result", "success"))
                    val connectData = result.c()?.f()?.f()
                    // The success event is already logged, but if the chained lookup yields null
                    // the caller gets FAILED without "key_connect_data".
                    if (connectData == null) {
                        setResult(ResultCode.FAILED)
                    } else {
                        mResultIntent.putExtra("key_connect_data", connectData)
                        setResult(ResultCode.SUCCESS, mResultIntent)
                    }
                    finish()
                }
                LineApiResponseCode.CANCEL -> {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "line", null, CollectionUtils2.newMapOf("result", "cancel"))
                    setResult(ResultCode.CANCELED)
                    finish()
                }
                else -> {
                    EventLogger.getInstance().logEvent(logCategory, "connect", "line", null, CollectionUtils2.newMapOf("result", "failed"))
                    setResult(ResultCode.FAILED)
                    finish()
                }
            }
        }
    }

    /**
     * Back press is reported as CANCELED whatever provider step was in progress.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(ResultCode.CANCELED)
        EventLogger.getInstance().logEvent(logCategory, "click", "back", null, null)
        finish()
    }

    /**
     * A single stateless listener shared by every instance, so it holds no reference to an
     * activity.
     */
    private object GoogleConnectionListener : GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(error: ConnectionResult) {
            AppLog.e("init google client error: ${error.errorCode}-->${error.errorMessage}")
        }
    }
}
