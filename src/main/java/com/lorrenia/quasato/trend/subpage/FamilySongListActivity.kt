/*
 * Hosts the family song list screen under a toolbar whose navigation icon acts as back and whose
 * title is the collab charts string. On every creation it emits a NullableBooleanHolder(true)
 * through CacheManager. Only on a first creation does it add a FamilyMainFragment built from the
 * intent's "family_id" extra into the content container.
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.event.NullableBooleanHolder
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class FamilySongListActivity : BaseActivity2() {

    val mToolbar: Toolbar by bindView(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_song_list)
        mToolbar.setNavigationOnClickListener { onBackPressed() }

        mToolbar.title = getString(R.string.sing_tab_collab_charts)

        // This runs before the saved-state check, so it also fires on recreation.
        CacheManager.getInstance().emit(NullableBooleanHolder(true))

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return

        val familySongListFragment = FamilyMainFragment.create(intent.getStringExtra("family_id"))
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, familySongListFragment)
            .commit()
    }
}
