/*
 * Supplies one fragment page per live category, titled by the category's name, and picks the
 * fragment kind from the category id. Each fragment made in getItem is recorded under its page
 * position, so getFragmentAt can hand back a page's fragment later. As a
 * FragmentStatePagerAdapter, pages may be torn down and built again through getItem, which then
 * replaces the recorded entry.
 */
package com.lorrenia.livelib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.livelib.fragment.LiveHallBaseFragment;
import com.lorrenia.livelib.fragment.LiveHallCategoryFragment;
import com.lorrenia.livelib.fragment.LiveHallFollowFragment;
import com.lorrenia.livelib.fragment.LiveHallHistoryFragment;
import com.lorrenia.quasato.live.model.LiveCategory;

import java.util.List;
import java.util.WeakHashMap;

public class LiveCategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<LiveCategory>               categories;
    /**
     * getFragmentAt returns null for a position whose fragment has not yet been created through
     * getItem.
     */
    private WeakHashMap<Integer, Fragment> fragments;
    private String source;

    public LiveCategoryPagerAdapter(FragmentManager fm, String source, List<LiveCategory> categories) {
        super(fm);
        this.source = source;
        this.categories = categories;
        // The capacity argument is only a sizing hint; categories must be non-null here or
        // construction throws.
        fragments = new WeakHashMap<>(this.categories.size());
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LiveCategory category = getCategory(position);
        return category.getName();
    }

    @Override
    public Fragment getItem(int position) {
        LiveCategory category = getCategory(position);
        return createFragment(category.getId(), position);
    }

    private LiveCategory getCategory(int position) {
        LiveCategory category = categories.get(position);
        return category;
    }

    private Fragment createFragment(int categoryID, int position) {
        LiveHallBaseFragment fragment;
        // Ids 4 and 5 share the follow fragment, 18 gets the history fragment, and any other id,
        // such as 7, gets the generic category fragment; every branch passes the source and the id
        // through.
        switch (categoryID) {
            case 4:
            case 5:
                fragment = LiveHallFollowFragment.Factory.newInstance(source, categoryID);
                break;
            case 18:
                fragment = LiveHallHistoryFragment.Factory.newInstance(source, categoryID);
                break;
            default:
                fragment = LiveHallCategoryFragment.Factory.newInstance(source, categoryID);
                break;
        }
        // Creating a page again overwrites its earlier entry, so the map keeps the latest fragment
        // for each position.
        fragments.put(position, fragment);
        return fragment;
    }

    public BaseFragment2 getFragmentAt(int position) {
        // A position with no entry returns null; otherwise the cast succeeds only if the stored
        // fragment is a BaseFragment2.
        return (BaseFragment2) fragments.get(position);
    }


}
