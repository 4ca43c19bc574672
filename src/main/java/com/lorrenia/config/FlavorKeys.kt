package com.lorrenia.config

/**
 * Keys of the sign-in and sharing services for the flavor. None ships with the source, so they are
 * empty, and the code hides the services that need one (e.g. LINE login without a channel id).
 */
object FlavorKeys {
    /** Twitter consumer key and secret. */
    val appKey: String = ""
    val secretKey: String = ""

    /** Instagram client id. */
    val trackingId: String = ""

    /** LINE login channel id. */
    @JvmStatic
    fun getChannelId(): String = ""
}
