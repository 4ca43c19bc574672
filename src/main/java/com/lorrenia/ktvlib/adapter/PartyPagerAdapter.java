/*
 * Two-page party pager with the singer queue at position 0 and party information at position 1,
 * each created with this adapter, which exposes the host fragment through getHost. Fragments are
 * recorded weakly by position both when created and when the fragment manager restores them, and
 * the two getters return a page only while it is alive, added and has a view. getItemPosition
 * marks every page as changed on each notifyDataSetChanged.
 */
package com.lorrenia.ktvlib.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.ktvlib.fragment.PartyInformationFragment;
import com.lorrenia.ktvlib.fragment.PartySingerQueueFragment;

import java.lang.ref.WeakReference;

public class PartyPagerAdapter extends FragmentPagerAdapter {
    private PresenterFragment host;

    public PresenterFragment getHost() {
        return host;
    }

    /**
     * Holds weak references keyed by position, 0 or 1, and is written by getItem and
     * instantiateItem.
     */
    protected ArrayMap<Integer, WeakReference<Fragment>> fragmentRefs;

    public PartyPagerAdapter(FragmentManager fm, PresenterFragment host) {
        super(fm);
        this.host = host;
        fragmentRefs = new ArrayMap<>(2);
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 returns null, and a weak reference to null is stored for
        // it.
        PresenterFragment fragment = null;

        switch (position) {
            case 0:
                fragment = PartySingerQueueFragment.newInstance(this);
                break;
            case 1:
                fragment = PartyInformationFragment.newInstance(this);
                break;
            default:
                break;
        }

        fragmentRefs.put(position, new WeakReference<>(fragment));

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Also records pages that the fragment manager restored without calling getItem.
        if (item instanceof Fragment) {
            fragmentRefs.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    /**
     * The cast relies on position 0 only ever holding a PartySingerQueueFragment, and the method
     * returns null while that page is detached, has no view or has been collected.
     */
    public PartySingerQueueFragment getSingerQueueFragment() {
        WeakReference<Fragment> ref = fragmentRefs.get(0);
        if (ref != null) {
            Fragment f = ref.get();
            if (f != null && f.isAdded() && f.getView() != null) {
                return (PartySingerQueueFragment) f;
            }
        }
        return null;
    }

    /**
     * Same checks as getSingerQueueFragment for the information page at position 1.
     */
    public PartyInformationFragment getPartyInformationFragment() {
        WeakReference<Fragment> ref = fragmentRefs.get(1);
        if (ref != null) {
            Fragment f = ref.get();
            if (f != null && f.isAdded() && f.getView() != null) {
                return (PartyInformationFragment) f;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Every page is reported as changed, so notifyDataSetChanged makes the pager destroy and
     * re-instantiate all current pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }
}
