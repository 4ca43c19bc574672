/*
 * Turns a deep-link URL carried in the "key_full_url" extra into an action and then closes at
 * once, without showing anything of its own. The URL's host picks the action: a reward-task push
 * request, opening the most-songs list, or forwarding the intent to one of two chart screens.
 */
package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lorrenia.quasato.discover.CollabChartActivity
import com.lorrenia.quasato.discover.UserChartActivity
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.util.ActivityJumpUtil

class RedirectActivity : Activity() {
    companion object {
        private const val RANK_TYPE_SOLO = "1"
        private const val RANK_TYPE_WORLD = "2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            val data = Uri.parse(intent.getStringExtra("key_full_url"))
            // Hosts other than the three listed match no branch, so the activity just finishes.
            when (data.host) {
                "reward_task_push" -> {
                    RewardTaskManager.requestPushOpen()
                }
                "tophits" -> {
                    ActivityJumpUtil.openNewMostSongs(this, 1)
                }
                "userranking" -> {
                    // forward the original extras to the chart screen
                    val clone = intent.clone() as Intent
                    // A rank_type of "2" opens UserChartActivity and "1" opens
                    // CollabChartActivity; a missing or other value starts nothing.
                    when (intent.getStringExtra("rank_type")) {
                        RANK_TYPE_WORLD -> {
                            clone.setClass(this, UserChartActivity::class.java)
                            startActivity(clone)
                        }
                        RANK_TYPE_SOLO -> {
                            clone.setClass(this, CollabChartActivity::class.java)
                            startActivity(clone)
                        }
                    }
                }
            }
        }

        // This runs on every path, including a null intent, so this activity never stays on
        // screen.
        finish()
    }
}
