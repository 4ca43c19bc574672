/*
 * Connects ContestActivity's annotated view fields to a layout and clears them again. The
 * constructor finds each required view in the given root, by default the window's decor view, and
 * fails if one is missing or has the wrong type. Only fields are bound, because the activity sets
 * its own click listeners. unbind nulls every field and throws if it is called a second time.
 */
package com.lorrenia.quasato.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class ContestActivity_ViewBinding implements Unbinder {
  private ContestActivity target;

  @UiThread
  public ContestActivity_ViewBinding(ContestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContestActivity_ViewBinding(ContestActivity target, View source) {
    this.target = target;

    target.mImgBackward = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
    target.mTxtTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
    target.mVewRight = butterknife.internal.Utils.findRequiredView(source, R.id.search_iv, "field 'mVewRight'");
    target.mLytError = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
    target.mLytRefresh = butterknife.internal.Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mLytRefresh'");
    target.mRccList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestActivity target = this.target;
    // target is cleared on the first unbind, so a repeat call is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBackward = null;
    target.mTxtTitle = null;
    target.mVewRight = null;
    target.mLytError = null;
    target.mLytRefresh = null;
    target.mRccList = null;
  }
}
