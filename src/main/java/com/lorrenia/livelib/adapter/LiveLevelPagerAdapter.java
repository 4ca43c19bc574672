/*
 * Backs a two-page pager whose fragment list must hold the privileges page at index 0 and the
 * rules page at index 1. In right-to-left layouts both the titles and the fragments are read
 * through the same mirrored index, so each page keeps its matching title.
 */
package com.lorrenia.livelib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;

import java.util.List;

public class LiveLevelPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    @Override
    public CharSequence getPageTitle(int position) {
        // 如果是RTL布局，那么会反转位置
        int itemPos = ResourceUtils.isLayoutRtl() ? 1 - position : position;
        // After RTL mapping, position 0 becomes 1 and 1 becomes 0; any index other than 0 gets the
        // rules title.
        if (itemPos == 0) {
            return ResourceUtils.getString(R.string.live_broadcaster_level_privileges);
        }
        return ResourceUtils.getString(R.string.live_broadcaster_level_rules);
    }

    @Override
    public Fragment getItem(int position) {
        if (ResourceUtils.isLayoutRtl()){
            // Uses the same 1 - position mapping as getPageTitle, so the fragment at each position
            // matches its title; this covers positions 0 and 1.
            return fragments.get(1-position);
        }

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public LiveLevelPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


}
