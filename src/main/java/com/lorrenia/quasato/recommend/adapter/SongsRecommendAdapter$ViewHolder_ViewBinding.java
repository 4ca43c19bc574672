/*
 * Assigns the six row views of a SongsRecommendAdapter.ViewHolder, found by id in the row view, to
 * the holder's fields, and nulls them again on unbind. A missing id or a view of the wrong type
 * raises an exception whose message names the field. The holder's song field is not touched here.
 */
package com.lorrenia.quasato.recommend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;

public class SongsRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongsRecommendAdapter.ViewHolder holder;

  public SongsRecommendAdapter$ViewHolder_ViewBinding(SongsRecommendAdapter.ViewHolder holder,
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
    // Copying the field to a local first lets a second call be detected and rejected before
    // anything is cleared.
    SongsRecommendAdapter.ViewHolder holder = this.holder;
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
