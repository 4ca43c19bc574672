/*
 * Copies the pager, indicator and choose views of the album browser layout into the fragment's
 * fields, and unbind clears them. ButterKnife.bind in the fragment finds this class by name and
 * calls the constructor with the fragment and its root view.
 */
package com.lorrenia.quasato.general.album.base;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.lorrenia.quasato.general.R;

public final class AlbumBrowserFragment_ViewBinding implements Unbinder {
  private AlbumBrowserFragment target;

  public AlbumBrowserFragment_ViewBinding(AlbumBrowserFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type.
    target.mPhotoPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_view_pager, "field 'mPhotoPager'", ViewPager.class);
    target.mTxtIndicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_indicator_tv, "field 'mTxtIndicator'", TextView.class);
    target.mTxtChoose = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.album_browser_choose_tv, "field 'mTxtChoose'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumBrowserFragment target = this.target;
    // Calling unbind twice throws here because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mPhotoPager = null;
    target.mTxtIndicator = null;
    target.mTxtChoose = null;
  }
}
