/*
 * Binds the fragment's six view fields by their resource ids. Each lookup is required, so a
 * missing view or one of the wrong type fails at bind time with a message naming the field. unbind
 * clears the stored fragment first and then the fields, so a second call throws
 * IllegalStateException.
 */
package com.lorrenia.quasato.discover;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment fragment;

  public DiscoverFragment_ViewBinding(DiscoverFragment fragment, View source) {
    this.fragment = fragment;

    fragment.ivDiscoverFinish = Utils.findRequiredViewAsType(source, R.id.iv_discover_finish, "field 'ivDiscoverFinish'", ImageButton.class);
    fragment.mImbSearch = Utils.findRequiredViewAsType(source, R.id.imb_search, "field 'mImbSearch'", ImageButton.class);
    fragment.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
    fragment.mLytLoading = Utils.findRequiredView(source, R.id.lyt_loading, "field 'mLytLoading'");
    fragment.mLytReload = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mLytReload'");
    fragment.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.ivDiscoverFinish = null;
    target.mImbSearch = null;
    target.mLytError = null;
    target.mLytLoading = null;
    target.mLytReload = null;
    target.mRccList = null;
  }
}
