/*
 * Looks up each view of a search song row by its resource id and stores it in the matching field
 * of a SearchSongAdapter.ViewHolder, then nulls those fields again in unbind. The constructor does
 * every lookup up front and fails there if a required view is missing or of the wrong type.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;

public class SearchSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchSongAdapter.ViewHolder target;

  public SearchSongAdapter$ViewHolder_ViewBinding(SearchSongAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSong'", MultiTagTextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    // mBtSing is declared as a plain View, so this lookup skips the type cast used for the other
    // fields.
    target.mBtSing = Utils.findRequiredView(source, R.id.fraLayout_sing, "field 'mBtSing'");
    target.mTvSing = Utils.findRequiredViewAsType(source, R.id.lyt_sing, "field 'mTvSing'", QuasaToButton.class);
    target.mIvFree = Utils.findRequiredViewAsType(source, R.id.iv_free, "field 'mIvFree'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchSongAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the null check above and throw.
    this.target = null;

    target.mIvIcon = null;
    target.mTvSong = null;
    target.mTvSinger = null;
    target.mTvDes = null;
    target.mBtSing = null;
    target.mTvSing = null;
    target.mIvFree = null;
  }
}
