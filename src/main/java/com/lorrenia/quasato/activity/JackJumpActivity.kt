package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.framework.utils.LogUtils
import com.quavarex.do_.RouteManager

/**
 * Trampoline of the "sm://market/details?..." and "sm://external/link?url=..." links: hands the
 * link on to the system (the app store with the link's query, or the browser with its url) and
 * finishes. A store link falls back to the store's web page when no store app is installed.
 */
class JackJumpActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent?.getStringExtra(RouteManager.KEY_URL)
        val uri = link?.let { Uri.parse(it) }
        if (uri != null) {
            if (link.contains("market/details")) {
                val query = uri.encodedQuery ?: ""
                if (!view("market://details?$query")) {
                    view("https://play.google.com/store/apps/details?$query")
                }
            } else {
                uri.getQueryParameter("url")?.takeIf { it.isNotEmpty() }?.let { view(it) }
            }
        }
        finish()
    }

    private fun view(url: String): Boolean {
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            LogUtils.warn("JackJumpActivity", "no activity for $url")
            false
        }
    }
}
