package com.lorrenia.quasato.activity

import android.app.Activity
import android.os.Bundle
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks

/**
 * Trampoline of the "sm://recording?recordingId=..." links: opens the recording's play page
 * through the router and finishes. A link without a recording id opens nothing.
 */
class HandleSpecialRouterAc : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recordingId = intent?.getStringExtra("recordingId")
        if (!recordingId.isNullOrEmpty()) {
            DeepLinkHandler.openUrl(this, SmLinks.builder.playRecording(recordingId))
        }
        finish()
    }
}
