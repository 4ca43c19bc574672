/*
 * Copies the four views of the album browser layout into the profile fragment's bound fields, and
 * clears them again. ButterKnife.bind in the fragment finds this class by its name and calls the
 * constructor with the fragment and its root view; unbind nulls the fields and may run only once.
 */
package com.lorrenia.quasato.general.album.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.lorrenia.quasato.general.R;

public final class AlbumBrowserForProfileTabFragment_ViewBinding implements Unbinder {
  private AlbumBrowserForProfileTabFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the requested type.
   * The quoted field name goes into that error message.
   */
  public AlbumBrowserForProfileTabFragment_ViewBinding(AlbumBrowserForProfileTabFragment target,
      View source) {
    this.target = target;

    target.mPhotoPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_view_pager, "field 'mPhotoPager'", ViewPager.class);
    target.mTxtIndicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_indicator_tv, "field 'mTxtIndicator'", TextView.class);
    target.mTxtChoose = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_choose_tv, "field 'mTxtChoose'", TextView.class);
    target.mAlbumLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_layout, "field 'mAlbumLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlbumBrowserForProfileTabFragment target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment reference is dropped first so this binding no longer holds the fragment after
    // unbinding.
    this.target = null;

    target.mPhotoPager = null;
    target.mTxtIndicator = null;
    target.mTxtChoose = null;
    target.mAlbumLayout = null;
  }
}
