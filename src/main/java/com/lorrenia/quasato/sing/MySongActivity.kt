/*
 * Hosts the user's song list page. setupContent sets the page title, pairs a MySongsFragment with
 * a MySongsPresenter built on that fragment as its list view, hands the presenter back to the
 * fragment and then adds it.
 */
package com.lorrenia.quasato.sing

import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.BaseSingActivity
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.discover2.MySongsPresenter
import com.lorrenia.quasato.fragment.MySongsFragment
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.general.collab.ListContract

class MySongActivity : BaseSingActivity() {
    override fun setupContent() {
        setPageTitle(resources.getString(R.string.my_songs2) ?: "")
        val fragment = MySongsFragment.newInstance()
        // The cast throws ClassCastException at runtime if the fragment does not implement
        // ListView2 of songs.
        val presenter = MySongsPresenter(fragment as ListContract.ListView2<SongList.Song>)
        fragment.setSongPresenter(presenter);
        addFragment(fragment)
    }

    override fun onSearch() {
        SearchActivity.startFromSource(this, 12)
    }

    override fun getCurrentPageName(): String {
        return "my_songs"
    }
}
