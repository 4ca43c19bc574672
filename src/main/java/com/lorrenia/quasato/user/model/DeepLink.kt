package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * The deferred deep link the server matched to this install; empty or null when none matched.
 * Callers rewrite it in place (the "from=deeplink" tag), so it is a field open to Java.
 */
class DeepLink {
    @JvmField
    @SerializedName("deep_link")
    var deepLink: String? = null
}
