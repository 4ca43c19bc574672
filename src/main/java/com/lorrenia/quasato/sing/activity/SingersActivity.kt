/*
 * Supplies the BaseSongActivity hooks it overrides with the artists title string, a new
 * ArtistsFragment, and the source page that IntentSourceHelper reads from the launching intent as
 * play source.
 */
package com.lorrenia.quasato.sing.activity

import androidx.fragment.app.Fragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.sing.library.ArtistsFragment

class SingersActivity : BaseSongActivity() {
    override fun getActionTitle(): String = ResourceUtils.getString(R.string.artists)

    override fun createFragment(): Fragment {
        return ArtistsFragment.create()
    }

    override fun getPlaySource(): String? {
        return IntentSourceHelper.getFromPageSource(intent)
    }
}
