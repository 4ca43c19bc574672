/*
 * Binds tabLayout and mViewPager of a BroadcasterLevelUpgradeView to the views with ids
 * live_level_tab_layout and live_level_viewpager, and nulls both on unbind.
 */
package com.lorrenia.livelib.room.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.widget.SlidingTabImageLayout;

public class BroadcasterLevelUpgradeView_ViewBinding implements Unbinder {
    private BroadcasterLevelUpgradeView target;

    public BroadcasterLevelUpgradeView_ViewBinding(
        BroadcasterLevelUpgradeView target) {
        // Searches the target view's own tree.
        this(target, target);
    }

    public BroadcasterLevelUpgradeView_ViewBinding(BroadcasterLevelUpgradeView target,
                                                   View source) {
        this.target = target;

        // Throws if either id is missing or holds a view of another type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.live_level_tab_layout, "field 'tabLayout'", SlidingTabImageLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.live_level_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BroadcasterLevelUpgradeView target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.mViewPager = null;
    }
}
