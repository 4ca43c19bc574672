/*
 * Logs, as warnings under the tag AdvHelper, the initialization state of each mediation adapter
 * once the Mobile Ads SDK finishes starting; it changes no state.
 */
package com.lorrenia.quasato

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.lorrenia.framework.utils.LogUtils

object AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
        try {
            // A null status or map skips the loop, and exceptions thrown while logging are caught
            // and dropped.
            status?.adapterStatusMap?.entries?.forEach { s ->
                val key = s.key
                val adapterStatus = s.value
                LogUtils.warn("AdvHelper", "$key, status: ${adapterStatus.initializationState}")
            }
        } catch (e: Exception) {

        }
    }
}
