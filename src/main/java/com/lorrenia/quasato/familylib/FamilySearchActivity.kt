/*
 * Shows the family search layout and suppresses the window animation both when it is opened from
 * an activity and when it finishes.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2

class FamilySearchActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_search)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FamilySearchActivity::class.java)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only
            // an Activity context can override the opening transition.
            val isTopActivity = context is Activity
            if (!isTopActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            if (isTopActivity) {
                ((context) as Activity).overridePendingTransition(0, 0)
            }
        }
    }

}
