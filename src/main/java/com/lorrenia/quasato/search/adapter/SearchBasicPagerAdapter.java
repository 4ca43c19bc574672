/*
 * Supplies a fixed three-page search pager: position 0 is the combined results page built from the
 * SearchAllBean, 1 is artists and 2 is songs, and each fragment gets the stored keyword and search
 * type. getTabKey and getTabPosition translate between these positions and the keys "all",
 * "artist" and "song", so they, getItem and getPageTitle must all keep the same order.
 */
package com.lorrenia.quasato.search.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.search.fragment.SearchArtistsFragment;
import com.lorrenia.quasato.search.fragment.SearchSongFragment;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;

public class SearchBasicPagerAdapter extends SearchPagerAdapter {
    private SearchAllBean searchAllBean;
    private String keyword;
    private int searchType;
    /**
     * Set to 3 in the constructor and never changed, so the count matches the three cases in
     * getItem and getPageTitle.
     */
    private int tabCount;

    public SearchBasicPagerAdapter(FragmentManager fm, SearchAllBean allBean, String keyword, int searchType) {
        super(fm);
        this.searchAllBean = allBean;
        this.keyword = keyword;
        this.searchType = searchType;
        tabCount = 3;
    }


    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. The artist and song fragments get their presenter
        // attached before they are returned, and every fragment receives the fixed value 2 where
        // SearchFullPagerAdapter passes its tabSource. Positions outside 0 to 2 return null.
        switch (position) {
            case 0:
                return SearchAllFragment.Companion.newInstance(searchAllBean, keyword, searchType, 2);
            case 1:
                SearchArtistsFragment artistsFragment = SearchArtistsFragment.newInstance(keyword, searchType, 2);
                artistsFragment.setPresenter(new SearchArtistPresenter(artistsFragment, 2));
                return artistsFragment;
            case 2:
                SearchSongFragment songsFragment = SearchSongFragment.newInstance(keyword, searchType, 2);
                songsFragment.attachPresenter(new SearchSongPresenter(songsFragment, 2));
                return songsFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ResourceUtils.getString3(R.string.search_title_all);
            case 1:
                return ResourceUtils.getString3(R.string.search_title_singers);
            case 2:
                return ResourceUtils.getString3(R.string.search_title_songs);
        }
        return null;
    }

    /**
     * POSITION_NONE makes ViewPager treat every page as changed whenever notifyDataSetChanged is
     * called, so all pages are removed and instantiated again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Unknown or null keys fall back to position 0, the combined page; for example "people"
     * returns 0.
     */
    @Override
    public int getTabPosition(String tab) {
        if ("all".equals(tab)) {
            return 0;
        }
        if ("song".equals(tab)) {
            return 2;
        }
        if ("artist".equals(tab)) {
            return 1;
        }
        return 0;
    }

    /**
     * Inverse of getTabPosition for positions 0 to 2; any other position gives null rather than a
     * fallback key.
     */
    @Override
    public String getTabKey(int pos) {
        switch (pos) {
            case 0:
                return "all";
            case 1:
                return "artist";
            case 2:
                return "song";
        }
        return null;
    }
}
