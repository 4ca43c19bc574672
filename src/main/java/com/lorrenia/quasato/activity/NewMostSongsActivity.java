/*
 * Shows a single song list chosen by the SONG_TYPE_KEY extra: type 0 gets the NEW title and search
 * source 6, and any other value gets the top-hits title and source 7. setupContent builds the list
 * fragment, connects a presenter to it using the same type, and adds it to the screen.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover2.ArtistSongsPresenter;
import com.lorrenia.quasato.fragment.LibraryListFragment;

public class NewMostSongsActivity extends BaseSingActivity {


    private int songType;

    @Override
    protected void setupContent() {

        songType = getIntent().getIntExtra("SONG_TYPE_KEY", 0);

        String title = songType == 0 ? getResources().getString(R.string.NEW) : getResources().getString(R.string.top_hits);
        setPageTitle(title);

        LibraryListFragment fragment = LibraryListFragment.newInstance(songType);
        ArtistSongsPresenter presenter = new ArtistSongsPresenter(songType, fragment);
        fragment.bindPresenter(presenter);

        addFragment(fragment);

    }

    @Override
    protected void onSearch() {
        if (songType == 0) {
            SearchActivity.startFromSource(this, 6);
        } else {
            SearchActivity.startFromSource(this, 7);
        }
    }
}
