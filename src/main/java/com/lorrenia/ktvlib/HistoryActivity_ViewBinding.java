/*
 * Connects HistoryActivity's annotated view fields and its back-click handler to the layout, and
 * undoes both on unbind. The one-argument constructor searches the window's decor view, so it must
 * run after the content view is set. Each lookup is required: a missing id or a wrong view type
 * makes ButterKnife throw, and the message carries the quoted field or method name.
 */
package com.lorrenia.ktvlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind sets it to null, which is how a second unbind is detected.
   */
  private HistoryActivity target;

  /**
   * Kept only so unbind can remove the click listener given to it.
   */
  private View backView;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'onClick'");
    target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
    backView = view;
    // The debouncing listener drops repeat clicks until the main thread has run its reset after
    // the last one, then calls the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.commonTopDividerLine = Utils.findRequiredView(source, R.id.common_top_divider_line, "field 'commonTopDividerLine'");
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBackward = null;
    target.mImgSearch = null;
    target.mTxtTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.commonTopDividerLine = null;

    // Removing the listener drops its captured reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
