package com.lorrenia.quasato.ktvinterfacelib

import android.app.Activity
import com.lorrenia.zeldaplugin.provider.ProviderManager

/**
 * Facade over the "ktvlib" module for other modules, dispatched by path through ProviderManager.
 */
object KtvProvider {

    /**
     * Opens the party history to pick a room to share; the pick comes back to the activity's
     * onActivityResult under requestCode.
     */
    @JvmStatic
    fun openPartyShare(activity: Activity, requestCode: Int) {
        ProviderManager.invokeModule("ktvlib", "/launchPartyHistoryForShareToChat", activity, requestCode)
    }
}
