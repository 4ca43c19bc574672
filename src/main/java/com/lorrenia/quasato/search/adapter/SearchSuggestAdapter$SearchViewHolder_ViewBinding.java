/*
 * Finds the icon ImageView and the name TextView of a suggestion row and stores them in
 * SearchSuggestAdapter.SearchViewHolder, failing in the constructor if either is missing or of the
 * wrong type.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchSuggestAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchSuggestAdapter.SearchViewHolder target;

  public SearchSuggestAdapter$SearchViewHolder_ViewBinding(
      SearchSuggestAdapter.SearchViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSuggestAdapter.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the null check and throws.
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
  }
}
