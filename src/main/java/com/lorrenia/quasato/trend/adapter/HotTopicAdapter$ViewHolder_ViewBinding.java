/*
 * Connects the hashtag TextView of a HotTopicAdapter.ViewHolder to the txt_hashtag view in the row
 * and clears it on unbind.
 */
package com.lorrenia.quasato.trend.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;

public class HotTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HotTopicAdapter.ViewHolder target;

  public HotTopicAdapter$ViewHolder_ViewBinding(HotTopicAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup fails with an exception naming field 'hashtag' when the view is missing or is not
    // a TextView.
    target.hashtag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_hashtag, "field 'hashtag'", TextView.class);
  }

  @Override
  public void unbind() {
    HotTopicAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hashtag = null;
  }
}
