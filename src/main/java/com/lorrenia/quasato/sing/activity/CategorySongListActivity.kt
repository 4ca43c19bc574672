/*
 * Lists songs for one category read from the category_id extra, titled by actionTitle with a
 * scrolling marquee. Without a category id the activity finishes before any fragment is created.
 */
package com.lorrenia.quasato.sing.activity

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.sing.library.SelectionListFragmentFactory
import com.lorrenia.quasato.break_.launch.NameProvider

class CategorySongListActivity : BaseSongActivity(), NameProvider {

    private var categoryId: String? = null

    override fun setup() {
        categoryId = intent.getStringExtra("category_id")
        if (TextUtils.isEmpty(categoryId)) {
            // Returning here skips super.setup, so createFragment never runs with a null
            // categoryId.
            finish()
            return
        }
        super.setup()
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        // A limit of -1 repeats the marquee forever, and the view must be selected for it to
        // scroll.
        mTitle.setMarqueeRepeatLimit(-1)
        mTitle.setSelected(true)
    }

    override fun getPlaySource(): String? {
        // An explicit source_play_list extra wins over the source derived from the intent.
        return intent.getStringExtra("source_play_list") ?: IntentSourceHelper.getFromPageSource(intent)
    }

    override fun createFragment(): Fragment {
        return SelectionListFragmentFactory.newInstance(categoryId!!)
    }

    override fun getActionTitle(): String = intent?.getStringExtra("actionTitle") ?: ""

    override fun getPageName(): String {
        return "selection_list"
    }

    override fun getSourceName(): String {
        return "selection_list"
    }
}
