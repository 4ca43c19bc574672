/*
 * Shows the collab list screen from its layout and lets its fragments handle the back key before
 * the default action. Callers open it through Launcher.start, which passes a Recordings as
 * "extra_post".
 */
package com.lorrenia.quasato.playdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.lorrenia.framework.base.BackPressHandler
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings

class CollabListActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playdetail_collab_list)
        // Marks the fragment tagged "collab_list" as visible if the layout has created it.
        supportFragmentManager.findFragmentByTag("collab_list")?.userVisibleHint = true
    }

    /**
     * 处理按下返回键的事情
     */
    override fun onBackPressed() {
        supportFragmentManager.apply {
            val fragments = this.fragments
            // Fragments are tried from the last to the first; the first BackPressHandler that
            // returns true consumes the press.
            for (i in fragments.indices.reversed()) {
                val f = fragments[i] as? BackPressHandler ?: continue
                if (f.handleBackPress()) return
            }
        }
        super.onBackPressed()
    }

    companion object Launcher {

        fun start(context: Context, post: Recordings) {
            val intent = Intent(context, CollabListActivity::class.java)
            if (context !is Activity) {
                // Starting an activity from a context that is not an Activity needs a new task.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("extra_post", post as Parcelable)
            context.startActivity(intent)
        }
    }

}
