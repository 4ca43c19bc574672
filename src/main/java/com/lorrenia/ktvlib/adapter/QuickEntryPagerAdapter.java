/*
 * Two fixed quick-entry tabs, following with id 0 and history with id 1, are built into entries in
 * the constructor. getItem chooses the fragment by each entry's id rather than by its position,
 * and titles come from the same entries, so a page and its title always stay paired.
 */
package com.lorrenia.ktvlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.LobbyUserListFragment;
import com.lorrenia.ktvlib.fragment.PartySingleRowDefaultFragment;
import com.lorrenia.quasato.ktv.bean.LobbyPartyType;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速入口 （正在关注，历史）
 */
public class QuickEntryPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Ordered tab descriptors, and the pager position indexes this list.
     */
    private List<TabInfo> entries = new ArrayList<>();

    public QuickEntryPagerAdapter(FragmentManager fm) {
        super(fm, 0);
        entries.clear();
        entries.add(new TabInfo(0, ResourceUtils.getString(R.string.party_Following)));
        entries.add(new TabInfo(1, ResourceUtils.getString(R.string.party_quickentry_history)));
    }

    @Override
    public Fragment getItem(int position) {
        // Id 0 builds a user list for the friends query type and id 1 the history fragment.
        int id = entries.get(position).getId();
        switch (id) {
            case 0:  //正在关注
                return LobbyUserListFragment.newInstance(LobbyPartyType.QUERY_FRIENDS.getType());
            case 1:  //历史
                return new PartySingleRowDefaultFragment();
            default:
                break;
        }
        // An entry with any other id gets no fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entries.get(position).getTitle();
    }

    @Override
    public int getCount() {
        // entries is assigned at declaration and only filled in the constructor, so the count here
        // is 2.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so each page's identity follows its slot in entries.
        return position;
    }

}
