/*
 * Connects the MySongsViewHolder fields to views in an inflated row by resource id. The
 * constructor looks up each required view in the source and stores it on the target holder. unbind
 * then clears the same fields and the target, so neither the holder nor this object references the
 * views afterwards.
 */
package com.lorrenia.quasato.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.RingProgressBar;

public class MySongsRecyclerViewAdapter$MySongsViewHolder_ViewBinding implements Unbinder {
  private MySongsRecyclerViewAdapter.MySongsViewHolder target;

  public MySongsRecyclerViewAdapter$MySongsViewHolder_ViewBinding(MySongsRecyclerViewAdapter.MySongsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type. The quoted field
    // name goes into that error message.
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_head, "field 'headImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_name, "field 'nameTextView'", MultiTagTextView.class);
    target.followerNumTextView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_follower_num, "field 'followerNumTextView'", TextView.class);
    target.singLyt = Utils.findRequiredView(source, R.id.lyt_sing, "field 'singLyt'");
    target.uploaderView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_uploader, "field 'uploaderView'", TextView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_count, "field 'countView'", TextView.class);
    target.mTxtSing = Utils.findRequiredViewAsType(source, R.id.tv_sing, "field 'mTxtSing'", TextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", RingProgressBar.class);
  }

  @Override
  public void unbind() {
    MySongsRecyclerViewAdapter.MySongsViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImageView = null;
    target.nameTextView = null;
    target.followerNumTextView = null;
    target.singLyt = null;
    target.uploaderView = null;
    target.countView = null;
    target.mTxtSing = null;
    target.mProgressbar = null;
  }
}
