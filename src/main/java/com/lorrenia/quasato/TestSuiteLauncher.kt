/*
 * Opens the Google mediation test suite from an activity: it registers this device's test id,
 * reads the AdMob application id from the app's own manifest meta-data, logs it and passes it to
 * the suite's launch call.
 */
package com.lorrenia.quasato

import android.app.Activity
import android.content.pm.PackageManager
import com.google.android.ads.mediationtestsuite.MediationTestSuite
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.utils.TestDeviceUtils

object TestSuiteLauncher {

fun launch(activity: Activity) {
    val packageManager = activity.packageManager
    try {
        val testDeviceId = TestDeviceUtils.getTestDeviceId(App.INSTANCE)
        // The test device is added before launch so it is registered when the suite opens.
        MediationTestSuite.addTestDevice(testDeviceId)
        // GET_META_DATA is required here; without it metaData is null and getCharSequence would
        // fail.
        val launchGoogleTestSuite = packageManager.getApplicationInfo(
                activity.packageName, PackageManager.GET_META_DATA).metaData
                .getCharSequence("com.google.android.gms.ads.APPLICATION_ID")
        LogUtils.warn("launchGoogleTestSuite", launchGoogleTestSuite as String?)
        MediationTestSuite.launch(activity, launchGoogleTestSuite as String?)
    } catch (e: PackageManager.NameNotFoundException) {
        // Only NameNotFoundException is caught; it is printed and the suite is not launched.
        e.printStackTrace()
    }
}
}
