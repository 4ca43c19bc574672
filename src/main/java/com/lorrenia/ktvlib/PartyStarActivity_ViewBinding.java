/*
 * Fills the tab strip, pager and toolbar fields of PartyStarActivity from the layout and clears
 * them on unbind. There are no click bindings, so no views are kept besides the target. Each view
 * is required and type-checked, so a missing or wrong view throws while binding; the activity-only
 * constructor searches the decor view.
 */
package com.lorrenia.ktvlib;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import butterknife.internal.Utils;

public class PartyStarActivity_ViewBinding implements Unbinder {
  private PartyStarActivity target;

  public PartyStarActivity_ViewBinding(PartyStarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartyStarActivity_ViewBinding(PartyStarActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PartyStarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.tabLayout = null;
    target.mViewPager = null;
    target.mToolbar = null;
  }
}
