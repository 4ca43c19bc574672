/*
 * Fetches the Play install referrer once and saves its URL in AppPreferences2.
 * requestInstallReferrer does nothing if a referrer is already stored or the first-take flag is
 * off. Otherwise it opens a connection whose setup callback clears that flag, reads and stores the
 * referrer on OK, and then ends the connection for every response code. The single client is built
 * when the object is first used, so App.INSTANCE must already be set by then.
 */
package com.lorrenia.quasato.growth

import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.LogUtils

object InstallReferrerHelper {

    private var referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(App.INSTANCE).build()

    fun requestInstallReferrer() {
        if (AppPreferences2.getInstallReferrer2().isNullOrEmpty() && AppPreferences2.getInstallReferrerFirstTake()) {
            try {
                referrerClient.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        LogUtils.warn("InstallReferrerHelper","onInstallReferrerSetupFinished responseCode: $responseCode")
                        // Cleared before the response code is examined, so a non-OK result also
                        // stops later attempts; only a RemoteException below sets the flag back
                        // and allows a retry.
                        AppPreferences2.setInstallReferrerFirstTake(false)
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                try {
                                    val response: ReferrerDetails = referrerClient.installReferrer
                                    val referrerUrl: String = response.installReferrer
                                    val referrerClickTime: Long = response.referrerClickTimestampSeconds
                                    val appInstallTime: Long = response.installBeginTimestampSeconds
                                    LogUtils.warn("InstallReferrerHelper","installReferrer: $referrerUrl " +
                                            " referrerClickTime: $referrerClickTime " +
                                            " installBeginTime: $appInstallTime")
                                    // Only the URL is persisted; the click and install-begin
                                    // timestamps are just logged.
                                    AppPreferences2.setInstallReferrer(referrerUrl)
                                } catch (e: RemoteException) {
                                    AppPreferences2.setInstallReferrerFirstTake(true)
                                    AppRouter.postCatchedException(e)
                                    e.printStackTrace()
                                }
                            }
                        }
                        referrerClient.endConnection()
                    }

                    // Nothing is retried here and no preference is changed.
                    override fun onInstallReferrerServiceDisconnected() {
                        LogUtils.warn("InstallReferrerHelper","onInstallReferrerServiceDisconnected" )

                    }

                })
            }catch (e: SecurityException){
                // When startConnection throws this, the first-take flag is never cleared, so a
                // later call tries again.
                AppRouter.postCatchedException(e)
                e.printStackTrace()
            }
        }
    }
}
