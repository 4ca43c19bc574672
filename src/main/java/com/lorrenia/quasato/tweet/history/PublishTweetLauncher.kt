/*
 * Opens MainActivity with the "publish_tweet" action and the event under the "publish_event"
 * extra.
 */
package com.lorrenia.quasato.tweet.history

import android.app.Activity
import android.content.Intent
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.general.event.PostTweetEvent

object PublishTweetLauncher {

@JvmStatic
fun startPublishActivity(activity: Activity, event: PostTweetEvent) {
    val launchIntent = Intent(activity, MainActivity::class.java)
    launchIntent.action = "publish_tweet"
    // CLEAR_TOP drops activities above an existing MainActivity instead of stacking another copy.
    launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    launchIntent.putExtra("publish_event", event)
    activity.startActivity(launchIntent)
}
}
