/*
 * Backs a two-page pager: page 0 holds the waiting-list fragment and page 1 the audience fragment.
 * Each fragment is created once, kept in a field and given the same connect listener.
 * instantiateItem refreshes those fields with whatever fragment FragmentStatePagerAdapter returns,
 * which may be one restored from saved state. The title of page 0 shows the waiting count.
 */
package com.lorrenia.livelib.room.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.anchortask.LiveConnectListener;
import com.lorrenia.livelib.room.videocall.LiveVideoCallAudienceFragment;
import com.lorrenia.livelib.room.videocall.LiveVideoCallWaitFragment;

public class VideoCallPagerAdapter extends FragmentStatePagerAdapter {

    private LiveVideoCallWaitFragment waitFragment;
    private LiveVideoCallAudienceFragment audienceFragment;
    private LiveConnectListener callback;
    private int roomId = 0;
    private int liveId;

    public VideoCallPagerAdapter(FragmentManager fm, LiveConnectListener callback, int roomId, int liveId) {
        super(fm);
        this.callback = callback;
        this.roomId = roomId;
        this.liveId = liveId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Created lazily and then reused; clearSelection runs on every getItem call for
                // page 0, whether the fragment is new or reused.
                if (waitFragment == null) {
                    waitFragment = LiveVideoCallWaitFragment.newInstance(roomId, liveId);
                    waitFragment.setListener(callback);
                }
                waitFragment.clearSelection();
                return waitFragment;
            case 1:
                if (audienceFragment == null) {
                    audienceFragment = LiveVideoCallAudienceFragment.newInstance(liveId);
                    audienceFragment.setListener(callback);
                }
                return audienceFragment;
        }
        // Positions other than 0 and 1 yield null; getCount keeps them out of range.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a restored fragment without calling getItem, so the fields and
        // listener are rebound here. Without this, a restored fragment would not have this
        // adapter's listener, and the wait title would lack its count.
        Object item = super.instantiateItem(container, position);
        if (item instanceof LiveVideoCallWaitFragment) {
            waitFragment = (LiveVideoCallWaitFragment) item;
            waitFragment.setListener(callback);
        } else if (item instanceof LiveVideoCallAudienceFragment) {
            audienceFragment = (LiveVideoCallAudienceFragment) item;
            audienceFragment.setListener(callback);
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return buildWaitTitle();
            case 1:
                return ResourceUtils.getString3(R.string.live_videocall_audiencelist);
        }
        return null;
    }

    /**
     * For example, 3 waiting gives the label followed by "(3)"; zero waiting, or no fragment yet,
     * gives the bare label.
     */
    private String buildWaitTitle() {
        if (waitFragment != null) {
            int size = waitFragment.getWaitingCount();
            if (size > 0) {
                return ResourceUtils.getString3(R.string.live_videocall_waitlist) + "(" + size + ")";
            } else {
                return ResourceUtils.getString3(R.string.live_videocall_waitlist);
            }
        } else {
            return ResourceUtils.getString3(R.string.live_videocall_waitlist);
        }
    }
}
