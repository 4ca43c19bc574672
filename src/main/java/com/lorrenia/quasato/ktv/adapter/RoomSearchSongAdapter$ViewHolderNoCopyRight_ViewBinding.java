/*
 * Binds the four views of a RoomSearchSongAdapter.ViewHolderNoCopyRight row (icon, song, singer
 * and description) by id from the source view and nulls them again on unbind, which throws
 * IllegalStateException if called a second time.
 */
package com.lorrenia.quasato.ktv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class RoomSearchSongAdapter$ViewHolderNoCopyRight_ViewBinding implements Unbinder {
  private RoomSearchSongAdapter.ViewHolderNoCopyRight target;

  public RoomSearchSongAdapter$ViewHolderNoCopyRight_ViewBinding(
      RoomSearchSongAdapter.ViewHolderNoCopyRight target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    // Unlike the default row, tv_song is checked only as a plain TextView here.
    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSong'", TextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomSearchSongAdapter.ViewHolderNoCopyRight target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields marks the bindings as cleared for the check above.
    this.target = null;

    target.mIvIcon = null;
    target.mTvSong = null;
    target.mTvSinger = null;
    target.mTvDes = null;
  }
}
