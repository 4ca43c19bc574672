/*
 * Holds promotion settings read from launching intents: the handle methods pass an Intent to
 * parsers, which store its string extras in these shared singleton fields and log them.
 */
package com.lorrenia.quasato.config

import android.content.Intent
import com.lorrenia.framework.utils.AppLog

object PromoteParams {
    var defaultHashtag: String? = null
    private var promoteUrl: String? = null
    var pendingValue: String? = null
    private val hasPromoteUrl: Boolean = promoteUrl != null

    fun handlePromoteIntent(intent: Intent) {
        parsePromoteUrl(intent)
    }

    fun handleHashtagIntent(intent: Intent) {
        parseDefaultHashtag(intent)
    }

    fun parsePromoteUrl(intent: Intent) {
        // A missing "url" extra stores null and replaces any earlier value, and the hashtag parser
        // below does the same.
        promoteUrl = intent.getStringExtra("url")
        AppLog.info("promote_url = $promoteUrl")

    }



    private fun parseDefaultHashtag(intent: Intent) {
        defaultHashtag = intent.getStringExtra("default_hashtag")
        AppLog.info("default_hastag = $defaultHashtag")
    }
}
