/*
 * Finds the six row views of a CollabRecommendAdapter.ViewHolder by id in the given row view and
 * assigns them to the holder's fields, then sets those fields back to null on unbind. The
 * constructor must run before any of the fields is read. Each lookup throws an exception naming
 * the field if the id is absent or the view is of another type. unbind works once only.
 */
package com.lorrenia.quasato.recommend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;

public class CollabRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind; a null here means the bindings are
   * already cleared.
   */
  private CollabRecommendAdapter.ViewHolder holder;

  public CollabRecommendAdapter$ViewHolder_ViewBinding(CollabRecommendAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.songBgImg = Utils.findRequiredViewAsType(source, R.id.following_user_photo, "field 'songBgImg'", ImageView.class);
    holder.songName = Utils.findRequiredViewAsType(source, R.id.following_user_name, "field 'songName'", MultiTagTextView.class);
    holder.singerName = Utils.findRequiredViewAsType(source, R.id.mysong_singer_name, "field 'singerName'", TextView.class);
    holder.singBtn = Utils.findRequiredViewAsType(source, R.id.btn_follower_follow, "field 'singBtn'", TextView.class);
    holder.uploaderView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_uploader, "field 'uploaderView'", TextView.class);
    holder.singCountView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_count, "field 'singCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    CollabRecommendAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.songBgImg = null;
    holder.songName = null;
    holder.singerName = null;
    holder.singBtn = null;
    holder.uploaderView = null;
    holder.singCountView = null;
  }
}
