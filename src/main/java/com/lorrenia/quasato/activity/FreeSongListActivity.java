/*
 * Hosts a SingFreeVIPFragment created with 1 under the free-songs title, and opens SearchActivity
 * with source 0 when search is triggered.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingFreeVIPFragment;

public class FreeSongListActivity extends BaseSingActivity {

    @Override
    protected void setupContent() {
        setPageTitle(getResources().getString(R.string.sing_title_free));
        addFragment(SingFreeVIPFragment.newInstance(1));
    }

    @Override
    protected void onSearch() {
        SearchActivity.startFromSource(this, 0);
    }
}
