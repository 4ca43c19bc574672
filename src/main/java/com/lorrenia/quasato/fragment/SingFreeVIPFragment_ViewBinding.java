/*
 * Finds the tab layout and pager in the fragment's view by id, failing if either is missing or of
 * the wrong type, and unbind sets both fields back to null.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.quasato.R;

import butterknife.internal.Utils;

public class SingFreeVIPFragment_ViewBinding implements Unbinder {
    private SingFreeVIPFragment target;

    public SingFreeVIPFragment_ViewBinding(SingFreeVIPFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragmentSinglistTabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragmentSinglistViewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SingFreeVIPFragment target = this.target;
        // A second call throws, which is why SingFreeVIPFragment drops its Unbinder after one
        // call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
