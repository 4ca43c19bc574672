/*
 * Finds the tv_name TextView of a default suggestion row and stores it in
 * SearchSuggestAdapter.DefaultViewHolder.mTvName, failing in the constructor if it is missing or
 * not a TextView. unbind nulls the field and its own target, so calling it twice throws.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchSuggestAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
  private SearchSuggestAdapter.DefaultViewHolder target;

  public SearchSuggestAdapter$DefaultViewHolder_ViewBinding(
      SearchSuggestAdapter.DefaultViewHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSuggestAdapter.DefaultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
