/*
 * Shows a song list for one tag: the "name" extra becomes the page title when non-empty, and a
 * TagSongListFragment bound to an ArtistSongsListPresenter for "tagId" fills the page.
 */
package com.lorrenia.quasato.activity;

import android.text.TextUtils;

import com.lorrenia.quasato.discover2.ArtistSongsListPresenter;
import com.lorrenia.quasato.fragment.TagSongListFragment;

public class TagSongListActivity extends BaseSingActivity {

    @Override
    protected void setupContent() {
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("name");
            String tagId = getIntent().getStringExtra("tagId");
            if (!TextUtils.isEmpty(name)) {
                setPageTitle(name);
            }
            // "from" is read as an int extra defaulting to 0, so a missing extra or one stored as
            // a string yields 0.
            TagSongListFragment fg = TagSongListFragment.newInstance(getIntent().getIntExtra("from", 0), tagId);
            fg.bindPresenter(new ArtistSongsListPresenter(tagId, fg));
            addFragment(fg);
        }
    }

    @Override
    protected void onSearch() {
        SearchActivity.startFromSource(this, 9);
    }

    public static boolean isBit1Set(int anInt) {
        // True only when the lowest bit is set, that is for odd values: 3 gives true, 2 gives
        // false, and negative odd values such as -1 also give true.
        return (anInt & 1) == 1;
    }

    @Override
    public String getPageName() {
        return "tag_song";
    }
}
