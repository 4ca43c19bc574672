/*
 * Supplies a two-page pager with a live room's song list page and a child songs page; page order
 * and titles are mirrored when the layout is right-to-left. Each fragment is stored by position in
 * a weak-reference cache both when getItem creates it and when instantiateItem returns it.
 * reConnect can then reach the live song list page without keeping it alive. getItem, getPageTitle
 * and reConnect all use the same RTL position rule and must be changed together.
 */
package com.lorrenia.quasato.live.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment;
import com.lorrenia.quasato.live.fragment.LiveSongsChildFragment;
import com.lorrenia.quasato.live.fragment.LiveSongsListFragment;

import java.lang.ref.WeakReference;

public class LiveSongListPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = LiveSongListPagerAdapter.class.getSimpleName();
    private final int pageCount = 2;
    /**
     * Weak references let the fragment manager release a page; a cleared or missing entry only
     * makes reConnect do nothing.
     */
    private androidx.collection.ArrayMap<Integer, WeakReference<Fragment>> fragmentCache = new androidx.collection.ArrayMap<>(pageCount);

    /**
     * Passed to LiveSongsListFragment.newInstance each time that page is created.
     */
    private int liveId;

    public LiveSongListPagerAdapter(FragmentManager fm, int liveId) {
        super(fm);
        this.liveId = liveId;
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 leaves this null, and the null is still cached and
        // returned.
        BasePullRecyclerViewFragment baseFragments = null;
        if (ResourceUtils.isLayoutRtl()) {
            switch (position) {
                case 0:
                    baseFragments = new LiveSongsChildFragment();
                    break;
                case 1:
                    baseFragments = LiveSongsListFragment.newInstance(liveId);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    baseFragments = LiveSongsListFragment.newInstance(liveId);
                    break;
                case 1:
                    baseFragments = new LiveSongsChildFragment();
                    break;
            }
        }
        fragmentCache.put(position, new WeakReference<Fragment>(baseFragments));
        return baseFragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Also caches fragments the fragment manager restores without calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (ResourceUtils.isLayoutRtl()) {
            if (position == 0) {
                return ResourceUtils.getString(R.string.my_songs2);
            } else if (position == 1) {
                return ResourceUtils.getString(R.string.live_songlist);
            }
        } else {
            if (position == 0) {
                return ResourceUtils.getString(R.string.live_songlist);
            } else if (position == 1) {
                return ResourceUtils.getString(R.string.my_songs2);
            }
        }
        // Positions outside 0 and 1 get an empty title.
        return "";
    }

    public void reConnect() {
        // This follows getItem's rule: the song list page is at position 0 in left-to-right
        // layouts and at 1 in RTL. The cast below fails if the two mappings ever differ.
        int pos = ResourceUtils.isLayoutRtl() ? 1 : 0;
        WeakReference<Fragment> weakReference = fragmentCache.get(pos);
        if (weakReference != null) {
            LiveSongsListFragment songsListFragment = (LiveSongsListFragment) weakReference.get();
            if (songsListFragment != null) {
                LogUtils.warn(TAG, "PagerAdapter reconnect");
                songsListFragment.reConnect();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
