/*
 * Takes the key_data string sent by MiMessageReceiver and passes it to
 * PushManager2.handlePushMessage on the IntentService worker thread.
 */
package com.lorrenia.quasato.push.miuipush

import android.app.IntentService
import android.content.Intent
import com.lorrenia.quasato.push.PushManager2

class MiMessageService : IntentService("MiMessageService") {

    override fun onHandleIntent(intent: Intent?) {
        intent?.apply {
            val data = getStringExtra("key_data")
            PushManager2.handlePushMessage(data)
        }
    }
}
