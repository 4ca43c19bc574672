/*
 * Builds lobby pages from a list of tab beans, with each title taken from the tab name and each
 * fragment type chosen from the tab's style and parameterised by its type. Created fragments are
 * kept weakly by position in fragmentRefs for callers to look up.
 */
package com.lorrenia.ktvlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;

import com.lorrenia.ktvlib.fragment.LobbyHotFragment;
import com.lorrenia.ktvlib.fragment.LobbyRoomListFragment;
import com.lorrenia.ktvlib.fragment.LobbyUserListFragment;
import com.lorrenia.ktvlib.fragment.PartyPresenterHostFragment;
import com.lorrenia.quasato.ktv.bean.LobbyTabBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class LobbyTabPagerAdapter extends FragmentPagerAdapter {

    private List<LobbyTabBean> tabs;
    private ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> fragmentRefs;

    public ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> getFragmentRefs() {
        return fragmentRefs;
    }

    public LobbyTabPagerAdapter(FragmentManager fm, List<LobbyTabBean> tabs) {
        super(fm);
        this.tabs = tabs;
        // The tab list must be non-null because its size is read here, and it is kept by reference
        // rather than copied.
        this.fragmentRefs = new ArrayMap<>(tabs.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }

    @Override
    public Fragment getItem(int position) {
        PartyPresenterHostFragment fragment;
        LobbyTabBean tab = tabs.get(position);
        // Style 1 builds a room list and style 2 a user list, both for the tab's type, while style
        // 0 and any unknown style fall back to the hot fragment.
        switch (tab.getStyle()) {
            case 1:  //room list
                fragment = LobbyRoomListFragment.newInstance(tab.getType());
                break;
            case 2: //user list
                fragment = LobbyUserListFragment.newInstance(tab.getType());
                break;
            case 0:
            default:
                fragment = new LobbyHotFragment();
                break;
        }
        // Weak references let fragments be collected while still being reachable by position
        // through getFragmentRefs.
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
        // The count follows the shared list, so a change made to it elsewhere needs
        // notifyDataSetChanged on this adapter.
        return tabs.size();
    }
}
