/*
 * Binds the upgrade fragment's tab strip and view pager from its inflated layout and clears both
 * on unbind. ButterKnife.bind in onViewCreated creates this binder before setupPages uses these
 * fields.
 */
package com.lorrenia.livelib.level;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.livelib.R;

public class BroadcasterLevelUpgradeFragment_ViewBinding implements Unbinder {
    private BroadcasterLevelUpgradeFragment target;

    public BroadcasterLevelUpgradeFragment_ViewBinding(BroadcasterLevelUpgradeFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.live_level_tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.live_level_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BroadcasterLevelUpgradeFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.mViewPager = null;
    }
}
