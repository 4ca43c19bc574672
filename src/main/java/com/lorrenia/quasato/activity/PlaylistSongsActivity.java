/*
 * Shows the songs of one playlist in a single list fragment, whose presenter is built from the id
 * and actionUrl extras of the starting intent.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrenia.quasato.discover2.PlaylistSongsPresenter;
import com.lorrenia.quasato.fragment.SimpleListFragment;

public class PlaylistSongsActivity extends BaseSingActivity {

    private String playlistId;
    private String actionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        // setupContent passes these fields to the presenter, so they must be set before it runs;
        // that is why they are read ahead of super.onCreate.
        playlistId = intent.getStringExtra("id");
        actionUrl = intent.getStringExtra("actionUrl");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent() {
        setPageTitle(getIntent().getStringExtra("actionTitle"));
        SimpleListFragment fragmentMySongs = SimpleListFragment.newInstance();
        fragmentMySongs.bindPresenter(new PlaylistSongsPresenter(actionUrl, playlistId, fragmentMySongs));
        addFragment(fragmentMySongs);
    }

    @Override
    protected void onSearch() {
        SearchActivity.startFromSource(this, 8);
    }

    @Override
    public String getPageName() {
        // An empty or missing id still yields a name: id 42 gives playlist_42, and no id gives
        // playlist_null.
        return String.format("playlist_%s", !TextUtils.isEmpty(playlistId) ? playlistId : "null");
    }
}
