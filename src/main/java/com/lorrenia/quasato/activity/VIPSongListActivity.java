/*
 * Shows the VIP song page: a title from the sing_title_vip string and a SingFreeVIPFragment
 * created with 2, with search opened using source 0.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingFreeVIPFragment;

public class VIPSongListActivity extends BaseSingActivity {

    @Override
    protected void setupContent() {
        setPageTitle(getResources().getString(R.string.sing_title_vip));
        addFragment(SingFreeVIPFragment.newInstance(2));
    }

    @Override
    protected void onSearch() {
        SearchActivity.startFromSource(this, 0);
    }
}
