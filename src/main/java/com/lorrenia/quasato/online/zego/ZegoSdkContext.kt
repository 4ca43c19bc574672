/*
 * Gives the Zego SDK the application context and ZegoManager's log directory; getSoFullPath
 * returns null, so no explicit library path is supplied.
 */
package com.lorrenia.quasato.online.zego

import android.app.Application
import com.lorrenia.framework.App
import com.zego.zegoliveroom.ZegoLiveRoom

internal class ZegoSdkContext : ZegoLiveRoom.SDKContext {
    override fun getSoFullPath(): String? {
        return null
    }

    override fun getLogPath(): String {
        return ZegoManager.getLogDir()
    }

    override fun getAppContext(): Application {
        return App.INSTANCE
    }

}
