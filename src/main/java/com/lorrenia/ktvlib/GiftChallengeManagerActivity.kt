/*
 * Hosts the gift challenge fragment for one room under a fixed tag so it can be found again. The
 * fragment is added once from the roomId extra, and start builds the launching intent.
 */
package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.ktvlib.fragment.KtvGiftChallengeFragment

/**
 * 礼物挑战
 */
class GiftChallengeManagerActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ktv_challenge_manager)
    }

    /**
     * While the tagged fragment exists, back only asks it to save its configuration and does not
     * finish the activity here; super runs only when it is absent.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("GiftChallengeManagerFragment")
        if (fragment != null && fragment is KtvGiftChallengeFragment) {
            fragment.saveConfig()
        } else {
            super.onBackPressed()
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // The tag check keeps a restored fragment from being added a second time.
        if (supportFragmentManager.findFragmentByTag("GiftChallengeManagerFragment") != null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .add(
                R.id.stb_ktv_challenge_manager,
                KtvGiftChallengeFragment.newInstance(intent.getStringExtra("roomId")),
                "GiftChallengeManagerFragment"
            )
            .commit()
    }

    companion object {
        fun start(roomId: String, context: Context) {
            val intent = Intent(context, GiftChallengeManagerActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("roomId", roomId)
            context.startActivity(intent)
        }
    }
}
