/*
 * Fills LobbyActivity's three view fields from the layout and routes clicks on the back and search
 * icons to clickBack and clickSearch. The activity-only constructor looks up views in the window's
 * decor view, so the content view must be in place first. Every view is required, so a missing or
 * mistyped view throws at bind time.
 */
package com.lorrenia.ktvlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LobbyActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private LobbyActivity target;

  /**
   * Held so unbind can detach the back listener, which captures the activity.
   */
  private View backView;

  /**
   * Held for the same reason, for the search icon's listener.
   */
  private View searchView;

  public LobbyActivity_ViewBinding(LobbyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LobbyActivity_ViewBinding(final LobbyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
    target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    // The local is reused for the search view; backView already keeps the first one.
    view = Utils.findRequiredView(source, R.id.search_iv, "field 'mImgSearch' and method 'clickSearch'");
    target.mImgSearch = Utils.castView(view, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch(p0);
      }
    });
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LobbyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBackward = null;
    target.mImgSearch = null;
    target.mTxtTitle = null;

    // Clearing the listeners releases the activity captured by each anonymous listener.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
