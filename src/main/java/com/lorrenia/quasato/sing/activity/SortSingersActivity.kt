/*
 * Shows a SortSingersFragment for the actionUrl extra, with the actionTitle extra as title and the
 * source_play_list extra as play source. setup finishes the screen and skips the base setup when
 * actionUrl is null or empty.
 */
package com.lorrenia.quasato.sing.activity

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.lorrenia.quasato.sing.library.SortSingersFragment

class SortSingersActivity : BaseSongActivity() {

    private var actionUrl: String? = null

    private var title: String = ""

    override fun setup() {
        actionUrl = intent.getStringExtra("actionUrl")
        if (TextUtils.isEmpty(actionUrl)) {
            finish()
            return
        }
        super.setup()
    }

    override fun getActionTitle(): String = intent?.getStringExtra("actionTitle") ?: ""

    override fun createFragment(): Fragment {
        // The non-null assertion relies on setup having stored actionUrl first; it throws if this
        // runs while actionUrl is still null.
        return SortSingersFragment.create(actionUrl!!)
    }

    override fun getPlaySource(): String? {
        return intent.getStringExtra("source_play_list")
    }
}
