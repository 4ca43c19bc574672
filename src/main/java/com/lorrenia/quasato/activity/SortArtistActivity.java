/*
 * Fills a page with a title from the "actionTitle" extra and a SortArtistFragment built from
 * "actionUrl", and sends search to SearchActivity with source 10.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;

import com.lorrenia.quasato.fragment.SortArtistFragment;

@Deprecated
public class SortArtistActivity extends BaseSingActivity {

    @Override
    protected void setupContent() {
        Intent intent = getIntent();
        // Without an intent, no title is set and no fragment is added.
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("actionTitle");
        String actionUrl = intent.getStringExtra("actionUrl");
        setPageTitle(title);
        addFragment(SortArtistFragment.newInstance(actionUrl));
    }

    @Override
    protected void onSearch() {
        SearchActivity.startFromSource(this, 10);
    }

}
