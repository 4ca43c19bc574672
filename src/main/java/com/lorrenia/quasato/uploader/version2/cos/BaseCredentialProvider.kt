package com.lorrenia.quasato.uploader.version2.cos

import com.tencent.qcloud.core.do_.QCloudCredentialProvider
import com.tencent.qcloud.core.do_.QCloudCredentials
import com.tencent.qcloud.core.do_.a

/**
 * The COS service's credential provider: holds the keys that getCredential gives and fetches them
 * again when shouldRefresh says so. signStartTime is the server's time (seconds) when the keys
 * were signed, kept as the offset from the device clock.
 */
abstract class BaseCredentialProvider(signStartTime: Long) : QCloudCredentialProvider {

    private var credentials: a? = null

    var serverTimeOffset: Long = 0
        private set

    init {
        updateSignStartTime(signStartTime)
    }

    abstract fun getCredential(): a

    fun updateSignStartTime(signStartTime: Long) {
        if (signStartTime > 0) {
            serverTimeOffset = signStartTime - System.currentTimeMillis() / 1000
        }
    }

    /** True while no keys are held. */
    open fun shouldRefresh(): Boolean = credentials == null

    @Synchronized
    override fun getCredentials(): QCloudCredentials {
        if (shouldRefresh()) {
            refresh()
        }
        return credentials!!
    }

    @Synchronized
    override fun refresh() {
        credentials = getCredential()
    }
}
