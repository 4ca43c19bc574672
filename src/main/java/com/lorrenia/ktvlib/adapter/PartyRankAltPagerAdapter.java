/*
 * Two-tab room ranking pager whose daily page and PartyRankTotalFragment2 page are both built from
 * the same RoomBean. The two-argument constructor passes behavior 0 to BaseFragmentPagerAdapter.
 * Created fragments are kept weakly by position, and every page is reported as changed on
 * notifyDataSetChanged.
 */
package com.lorrenia.ktvlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.collection.ArrayMap;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.PartyRankBaseFragment;
import com.lorrenia.ktvlib.fragment.PartyRankDailyFragment;
import com.lorrenia.ktvlib.fragment.PartyRankTotalFragment2;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import java.lang.ref.WeakReference;

/**
 * 房间排行榜 （日榜、总榜）--不包含上周
 */
public class PartyRankAltPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Weak references keyed by position, written only in getItem.
     */
    protected ArrayMap<Integer, WeakReference<Fragment>> fragmentRefs = new ArrayMap<>(2);
    private RoomBean roomBean;

    public PartyRankAltPagerAdapter(FragmentManager fm, RoomBean roomBean) {
        // Delegates with behavior 0, which is passed unchanged to the base adapter.
        this(fm, 0, roomBean);
    }

    public PartyRankAltPagerAdapter(FragmentManager fm, int behavior, RoomBean roomBean) {
        super(fm, behavior);
        this.roomBean = roomBean;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, and a weak reference to null is still stored.
        PartyRankBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = PartyRankDailyFragment.newInstance(roomBean);
                break;
            case 1:
                fragment = PartyRankTotalFragment2.newInstance(roomBean);
                break;
            default:
                break;
        }

        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles follow the same two positions as getItem, and any other position yields an empty
        // title.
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
