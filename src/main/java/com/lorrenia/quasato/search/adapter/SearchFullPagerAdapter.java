/*
 * Builds a search pager whose tabs depend on the SearchAllBean: four fixed tabs, followed by
 * optional tag, post and topic tabs. The constructor fills tabKeys once with position-to-key
 * entries, and getItem, getPageTitle, getCount, getTabKey and getTabPosition all read that map, so
 * the tab order is defined in one place. Each getItem call creates a new fragment for the key at
 * that position and attaches a presenter for the song, artist, topic, people and tag tabs.
 */
package com.lorrenia.quasato.search.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.fragment.SearchArtistsFragment;
import com.lorrenia.quasato.search.fragment.SearchPeopleFragment;
import com.lorrenia.quasato.search.fragment.SearchPostFragment;
import com.lorrenia.quasato.search.fragment.SearchSongFragment;
import com.lorrenia.quasato.search.fragment.SearchTagFragment;
import com.lorrenia.quasato.search.fragment.SearchTopicFragment;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;

public class SearchFullPagerAdapter extends SearchPagerAdapter {
    private SearchAllBean searchAllBean;
    private String keyword;
    private int searchType;
    /**
     * Passed only to the all, song and artist fragments; the other fragments take just the keyword
     * and search type.
     */
    private int tabSource;

    /**
     * Maps page position to tab key. Keys are appended as 0, 1, 2 and so on with no gaps, so an
     * entry's index in the array equals its position, which getTabPosition relies on.
     */
    private final SparseArray<String> tabKeys = new SparseArray<>();

    public SearchFullPagerAdapter(FragmentManager fm, SearchAllBean allBean, String keyword, int searchType, int tabSource) {
        super(fm);
        // setAllBean reads allBean at once to build the tabs, so a null bean fails here with a
        // NullPointerException.
        this.tabSource = tabSource;
        setAllBean(allBean);
        this.keyword = keyword;
        this.searchType = searchType;
    }

    private void setAllBean(SearchAllBean allBean) {
        searchAllBean = allBean;
        initTabs(allBean);
    }

    /**
     * Called only from the constructor, so the tab list is fixed for the adapter's life. Optional
     * tabs take consecutive positions in the order tag, post, topic. For example, with the tag
     * flag off and post and topic on, post lands at 4, topic at 5, and getCount returns 6.
     */
    private void initTabs(SearchAllBean allBean) {
        tabKeys.append(0, "all");
        tabKeys.append(1, "song");
        tabKeys.append(2, "artist");
        tabKeys.append(3, "people");
//		若要动态调整tab顺序，改变这里的顺序就行
        int index = 4;
        if (allBean.isShowTagTab()) {
            tabKeys.append(index, "tag");
            index++;
        }
        if (allBean.isShowPostTab()) {
            tabKeys.append(index, "post");
            index++;
        }
        if (allBean.isShowTabTopic()) {
            tabKeys.append(index, "topic");
            // 下次如果加新的就把这里index ++
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Dispatches on the key rather than the position, so reordering tabs in initTabs needs no
        // change here. An unmapped position yields "none", which matches no case and returns null.
        String tab = getTabKey(position);
        if ("all".equals(tab)) {
            return SearchAllFragment.Companion.newInstance(searchAllBean, keyword, searchType, tabSource);
        }
        if ("song".equals(tab)) {
            SearchSongFragment songsFragment = SearchSongFragment.newInstance(keyword, searchType, tabSource);
            // Unlike SearchBasicPagerAdapter, the song and artist presenters are built without the
            // extra int argument.
            songsFragment.attachPresenter(new SearchSongPresenter(songsFragment));
            return songsFragment;
        }
        if ("artist".equals(tab)) {
            SearchArtistsFragment artistsFragment = SearchArtistsFragment.newInstance(keyword, searchType, tabSource);
            artistsFragment.setPresenter(new SearchArtistPresenter(artistsFragment));
            return artistsFragment;
        }
        if ("topic".equals(tab)) {
            SearchTopicFragment topicFragment = SearchTopicFragment.newInstance(keyword, searchType);
            topicFragment.setPresenter(new SearchTopicPresenter(topicFragment));
            return topicFragment;
        }
        if ("people".equals(tab)) {
            SearchPeopleFragment peopleFragment = SearchPeopleFragment.newInstance(keyword, searchType);
            peopleFragment.setPresenter(new SearchUserPresenter(peopleFragment));
            return peopleFragment;
        }
        if ("post".equals(tab)) {
            // The post fragment is returned without a presenter being set here.
            return SearchPostFragment.Companion.newInstance(keyword, searchType);
        }
        if ("tag".equals(tab)) {
            SearchTagFragment tagFragment = SearchTagFragment.newInstance(keyword, searchType);
            tagFragment.setPresenter(new SearchTagPresenter(tagFragment));
            return tagFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabKeys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same key dispatch as getItem; a position with no key gets an empty title.
        String tab = getTabKey(position);
        if ("all".equals(tab)) {
            return ResourceUtils.getString3(R.string.search_title_all);
        }
        if ("song".equals(tab)) {
            return ResourceUtils.getString3(R.string.search_title_songs);
        }
        if ("artist".equals(tab)) {
            return ResourceUtils.getString3(R.string.search_title_singers);
        }
        if ("topic".equals(tab)) {
            return ResourceUtils.getString3(R.string.topic_section_title);
        }
        if ("people".equals(tab)) {
            return ResourceUtils.getString3(R.string.search_title_people);
        }
        if ("post".equals(tab)) {
            return ResourceUtils.getString3(R.string.songs);
        }
        if ("tag".equals(tab)) {
            return ResourceUtils.getString3(R.string.search_title_tags);
        }
        return "";
    }

    @Override
    public String getTabKey(int position) {
        // Returns "none" instead of null for positions outside the map, for example position 7
        // when only 5 tabs exist.
        return tabKeys.get(position, "none");
    }

    @Override
    public int getTabPosition(String tab) {
        // Returns -1 when the key was never added, for example "topic" when isShowTabTopic was
        // false. SearchBasicPagerAdapter falls back to 0 in that case instead.
        return tabKeys.indexOfValue(tab);
    }

}
