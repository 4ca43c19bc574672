/*
 * Two-tab room ranking pager that builds a receive ranking at position 0 and a total ranking at
 * position 1 from the same RoomBean. The two-argument constructor passes behavior 0 to
 * BaseFragmentPagerAdapter. Each created fragment is kept weakly by position, and every page is
 * reported as changed on notifyDataSetChanged.
 */
package com.lorrenia.ktvlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.collection.ArrayMap;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.PartyRankBaseFragment;
import com.lorrenia.ktvlib.fragment.PartyRankReceiveFragment;
import com.lorrenia.ktvlib.fragment.PartyRankTotalFragment;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import java.lang.ref.WeakReference;

/**
 * 房间排行榜 （日榜、总榜）
 */
public class PartyRankPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Weak references keyed by position, written only in getItem.
     */
    protected ArrayMap<Integer, WeakReference<Fragment>> fragmentRefs = new ArrayMap<>(2);
    private RoomBean roomBean;

    public PartyRankPagerAdapter(FragmentManager fm, RoomBean roomBean) {
        // Delegates with behavior 0, which is passed unchanged to the base adapter.
        this(fm, 0, roomBean);
    }

    public PartyRankPagerAdapter(FragmentManager fm, int behavior, RoomBean roomBean) {
        super(fm, behavior);
        this.roomBean = roomBean;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, and a weak reference to null is still stored.
        PartyRankBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = PartyRankReceiveFragment.newInstance(roomBean);
                break;
            case 1:
                fragment = PartyRankTotalFragment.newInstance(roomBean);
                break;
            default:
                break;
        }

        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Page 0 uses the today string for the receive page and page 1 the total string, and any
        // other position yields an empty title.
        switch (position) {
            case 0:
                return ResourceUtils.getString(R.string.party_rank_today);
            case 1:
                return ResourceUtils.getString(R.string.party_rank_total);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so they pick
     * up the current state.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }
}
