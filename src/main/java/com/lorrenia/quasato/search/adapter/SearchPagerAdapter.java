/*
 * Base for the search pagers that adds a two-way mapping between string tab keys and page
 * positions on top of FragmentPagerAdapter.
 */
package com.lorrenia.quasato.search.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class SearchPagerAdapter extends FragmentPagerAdapter {

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getTabPosition(String tab);
    public abstract String getTabKey(int position);
}
