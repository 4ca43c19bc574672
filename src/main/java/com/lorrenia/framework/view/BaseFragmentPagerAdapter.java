/*
 * Drives ViewPager pages with fragments held in one FragmentManager, and keeps each page's
 * fragment alive by detaching it rather than removing it. ViewPager calls startUpdate first. It
 * then calls instantiateItem and destroyItem, which queue attach, add or detach steps on one
 * shared transaction opened on first need, and then setPrimaryItem. Last comes finishUpdate, which
 * commits that transaction at once. Fragments are found again by a tag built from the container id
 * and item id, so a detached page comes back as the same instance. Menu and user-visible hints go
 * only to the primary page, and none is given until the page at the configured first position has
 * become primary.
 */
package com.lorrenia.framework.view;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private Fragment currentPrimaryItem = null;
    /**
     * Position whose page must become primary before any page gets visibility hints;
     * firstPrimaryLoadDone records that this has happened.
     */
    private int firstPrimaryLoadPos;
    private boolean firstPrimaryLoadDone = false;
    /**
     * Transaction shared by all add, attach and detach calls of one update pass; it is null
     * between passes.
     */
    private FragmentTransaction currentTransaction = null;
    private final FragmentManager fragmentManager;

    public BaseFragmentPagerAdapter(FragmentManager fm, int firstPrimaryLoadPos) {
        this.fragmentManager = fm;
        this.firstPrimaryLoadPos = firstPrimaryLoadPos;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every fragment tag and is the target of add, so a container
        // with View.NO_ID (-1) is rejected before any transaction starts.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String tag = makeFragmentName(container.getId(), itemId, position);
        // A fragment detached earlier is still held by the manager under the same tag, so it is
        // reattached instead of being recreated through getItem.
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            Log.v("FragmentPagerAdapterEx", "Attaching item #" + itemId + ": f=" + fragment);
            this.currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Log.v("FragmentPagerAdapterEx", "Adding item #" + itemId + ": f=" + fragment);
            this.currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId, position));
        }
        // New or reattached pages start hidden. Only setPrimaryItem turns the hints on, so a page
        // created next to the current one does not act as visible.
        if (fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String valueOf = String.valueOf(object);
        Fragment fragment = (Fragment) object;
        Log.v("FragmentPagerAdapterEx", "Detaching item #" + itemId + ": f=" + valueOf + " v=" + fragment.getView());
        // Detach tears down the view but keeps the fragment and its tag in the manager, which is
        // what lets instantiateItem find it again.
        this.currentTransaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment baseFragment = (Fragment) object;
        Fragment fragment = this.currentPrimaryItem;
        if (baseFragment != fragment) {
            if (fragment != null) {
                Log.v("FragmentPagerAdapterEx", "setPrimaryItem false item #" + position + ": f=" + this.currentPrimaryItem);
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }
            // Example with firstPrimaryLoadPos 2: if position 0 is made primary first, it gets no
            // hints but is still recorded as current. Once position 2 is primary, it gets the
            // hints and the flag is set, and from then on every new primary page gets them.
            if (this.firstPrimaryLoadDone) {
                if (baseFragment != null) {
                    Log.v("FragmentPagerAdapterEx", "setPrimaryItem normal true item #" + position + ": f=" + baseFragment);
                    baseFragment.setMenuVisibility(true);
                    baseFragment.setUserVisibleHint(true);
                }
            } else if (position == this.firstPrimaryLoadPos && baseFragment != null) {
                // The first page to become primary is only shown once it reaches the configured position
                Log.v("FragmentPagerAdapterEx", "setPrimaryItem mFirstPrimaryLoadPos true item #" + position + ": f=" + baseFragment);
                baseFragment.setMenuVisibility(true);
                baseFragment.setUserVisibleHint(true);
                this.firstPrimaryLoadDone = true;
            }
            this.currentPrimaryItem = baseFragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            // commitNow runs the queued steps before returning, so the pass is complete when
            // finishUpdate ends. The state-loss variant does not throw when the host has already
            // saved its state.
            transaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter keeps no state of its own to save, because the fragments live in the
        // FragmentManager under their tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public abstract Fragment getItem(int position);

    public String makeFragmentName(int viewId, long id, int position) {
        // Position is not part of the tag. With container id 100 and the default item id for
        // position 2, the tag is "android:switcher:100:2".
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Item ids feed the tag, so overriding this with stable ids keeps a page's fragment findable
     * when positions shift.
     */
    public long getItemId(int position) {
        return position;
    }
}
