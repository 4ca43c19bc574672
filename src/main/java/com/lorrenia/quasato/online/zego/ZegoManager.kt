/*
 * init passes the Zego native library name to Stari.f, then registers a ZegoSdkContext that reads
 * its log directory from here.
 */
package com.lorrenia.quasato.online.zego

import com.lorrenia.framework.App
import com.zego.zegoliveroom.ZegoLiveRoom
import sdk.stari.Stari

object ZegoManager {

    fun init() {
        Stari.f("libzegoliveroom.so")
        ZegoLiveRoom.setSDKContext(ZegoSdkContext())
    }

    fun getLogDir(): String {
        return getSdkDir() + "/zego/"
    }

    private fun getSdkDir(): String {
        val externalFilesDir = App.INSTANCE.getExternalFilesDir("")
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        return if (externalFilesDir != null) externalFilesDir.absolutePath + "/sdk" else App.INSTANCE.filesDir.absolutePath + "/sdk"
    }

}
