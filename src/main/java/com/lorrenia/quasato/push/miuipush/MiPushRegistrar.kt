/*
 * Registers the app with MiPush using a fixed app id and key. registerIfAllowed registers only
 * when DeviceUtils2.isXiaomi() is true, while register skips that check. Both do nothing for a
 * null context.
 */
package com.lorrenia.quasato.push.miuipush

import android.content.Context
import com.lorrenia.framework.utils.DeviceUtils2
import com.xiaomi.mipush.sdk.MiPushClient

object MiPushRegistrar {

    private const val MIPUSH_SDK_APP_ID = "YOUR_MIPUSH_APP_ID"
    private const val MIPUSH_SDK_APP_KEY = "YOUR_MIPUSH_APP_KEY"

    fun registerIfAllowed(context: Context?) {
        if (DeviceUtils2.isXiaomi()) {
            if (context != null)
                MiPushClient.registerPush(context, MIPUSH_SDK_APP_ID, MIPUSH_SDK_APP_KEY)
        }
    }

    fun register(context: Context?) {
        if (context != null) {
            MiPushClient.registerPush(context, MIPUSH_SDK_APP_ID, MIPUSH_SDK_APP_KEY)
        }
    }

}
