/*
 * Creates the pages for three search tabs on demand and maps between tab positions and the
 * category keys used by the SearchPagerAdapter base. getItem builds a new fragment each time it is
 * called. The song and artist fragments get a presenter attached before they are returned. Each
 * fragment receives the query and source type from the constructor along with the constant 4.
 */
package com.lorrenia.quasato.live.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.search.adapter.SearchPagerAdapter;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.fragment.SearchArtistsFragment;
import com.lorrenia.quasato.search.fragment.SearchSongFragment;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;

/**
 * Three-tab search pager: all results, songs, artists. Positions 0..2 line up across
 * getItem, getPageTitle, getTabPosition and getTabKey, so a tab added in one must be added
 * in all four.
 */
public class SearchAllPagerAdapter extends SearchPagerAdapter {
    private SearchAllBean searchAllBean;
    private String query;
    private int sourceType;
    /**
     * Fixed at 3 in the constructor. Positions outside 0..2 get null from getItem, getPageTitle
     * and getTabKey.
     */
    private int pageCount;


    public SearchAllPagerAdapter(FragmentManager fm, SearchAllBean searchAllBean, String query, int source){
        super(fm);
        this.searchAllBean = searchAllBean;
        this.query = query;
        this.sourceType = source;
        this.pageCount = 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Only the all-results page receives searchAllBean; the song and artist pages are
                // built from the query alone.
                return SearchAllFragment.Companion.newInstance(searchAllBean, query, sourceType, 4);
            case 1:
                SearchSongFragment songFragment = SearchSongFragment.newInstance(query, sourceType, 4);
                songFragment.attachPresenter(new SearchSongPresenter(songFragment, 4));
                return songFragment;
            case 2:
                SearchArtistsFragment artistsFragment = SearchArtistsFragment.newInstance(query, sourceType, 4);
                artistsFragment.setPresenter(new SearchArtistPresenter(artistsFragment, 4));
                return artistsFragment;
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ResourceUtils.getString3(R.string.search_title_all);
            case 1:
                return ResourceUtils.getString3(R.string.search_title_songs);
            case 2:
                return ResourceUtils.getString3(R.string.search_title_singers);
            default:
                return null;
        }
    }

    @Override
    public int getTabPosition(String category) {
        if ("all".equals(category)) {
            return 0;
        } else if ("song".equals(category)) {
            return 1;
        } else if ("artist".equals(category)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public String getTabKey(int position) {
        switch (position) {
            case 0:
                return "all";
            case 1:
                return "song";
            case 2:
                return "artist";
            default:
                return null;
        }
    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
