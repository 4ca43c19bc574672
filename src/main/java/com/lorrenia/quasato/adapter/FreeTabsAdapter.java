/*
 * Supplies a two-page pager of SingTypeFragment instances, both built with the mode passed to the
 * constructor. They are told apart by a second argument: 1 for the hot tab at index 0 and 2 for
 * the new tab at index 1.
 */
package com.lorrenia.quasato.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingTypeFragment;

public class FreeTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private int mode = 0;

    public FreeTabsAdapter(int mode, FragmentManager fm) {
        super(fm);
        this.mode = mode;
    }

    /**
     * Only indices 0 and 1 map to a fragment; any other index returns null, though getCount limits
     * the pager to those two.
     */
    @Override public Fragment getItem(int i) {
        Fragment f = null;
        switch (i) {
            case 0:
                f = SingTypeFragment.newInstance(mode, 1);
                break;
            case 1:
                f = SingTypeFragment.newInstance(mode, 2);
                break;
        }
        return f;
    }

    @Override public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = ResourceUtils.getString3(R.string.free_tab_hot);
                break;
            case 1:
                title = ResourceUtils.getString3(R.string.free_tab_new);
                break;
        }
        return title;
    }

    @Override public int getCount() {
        return 2;
    }

    // Always report pages as changed so they are rebuilt on every data set change.
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
