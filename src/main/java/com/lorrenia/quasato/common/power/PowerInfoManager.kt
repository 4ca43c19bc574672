package com.lorrenia.quasato.common.power

/**
 * The version code of the power-info SDK that a module reports through the app route
 * /setPowerInfoSDKVersionCode; empty until one is reported.
 */
object PowerInfoManager {

    @Volatile
    var versionCode: String = ""
        private set

    fun setSdkVersionCode(code: String) {
        versionCode = code
    }
}
