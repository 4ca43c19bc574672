/*
 * Fills the BaseSongActivity hooks for the song category screen: the category-list title string, a
 * new SongCategoriesFragment, and the source page that IntentSourceHelper reads from the launching
 * intent as play source.
 */
package com.lorrenia.quasato.sing.activity

import androidx.fragment.app.Fragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.sing.library.SongCategoriesFragment

class SongCategoriesActivity : BaseSongActivity() {

    override fun getPlaySource(): String? {
        return IntentSourceHelper.getFromPageSource(intent)
    }

    override fun createFragment(): Fragment {
        return SongCategoriesFragment.newInstance()
    }

    override fun getActionTitle(): String = ResourceUtils.getString(R.string.song_category_list_title)
}
