package com.lorrenia.quasato.general.jump

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens the user's mail app with a message to the app's support address (the one the login
 * screen offers), with the subject and text given; nothing opens when no mail app is installed.
 */
object MailJump {

    private const val SUPPORT_ADDRESS = "support@app.example"

    fun sendMail(activity: Activity, subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_ADDRESS"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
