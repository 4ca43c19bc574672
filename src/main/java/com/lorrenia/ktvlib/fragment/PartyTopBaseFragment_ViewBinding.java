/*
 * Binds PartyTopBaseFragment's tab strip and pager fields to the views with those ids in the
 * inflated layout, and sets them back to null on unbind.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.ktvlib.R;

public class PartyTopBaseFragment_ViewBinding implements Unbinder {
    private PartyTopBaseFragment target;

    public PartyTopBaseFragment_ViewBinding(PartyTopBaseFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        PartyTopBaseFragment target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.mViewPager = null;
    }
}
