/*
 * Looks up the seven views of a RoomSearchSongAdapter.ViewHolderDefault row by id in the source
 * view and stores them in the holder's fields, then nulls them on unbind. The constructor is the
 * only bind step, and unbind may run once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.lorrenia.quasato.ktv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;

public class RoomSearchSongAdapter$ViewHolderDefault_ViewBinding implements Unbinder {
  private RoomSearchSongAdapter.ViewHolderDefault target;

  public RoomSearchSongAdapter$ViewHolderDefault_ViewBinding(
      RoomSearchSongAdapter.ViewHolderDefault target, View source) {
    this.target = target;

    // Each findRequired call fails if the id is missing from source or the view has the wrong
    // class, and the quoted field name goes into that error.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'mTvSong'", MultiTagTextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'mTvSinger'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    // lyt_sing is kept as a plain View with no type check, since it serves only as a tap target.
    target.mBtSing = Utils.findRequiredView(source, R.id.lyt_sing, "field 'mBtSing'");
    target.mTvAddSing = Utils.findRequiredViewAsType(source, R.id.tv_add_sing, "field 'mTvAddSing'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_sing, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RoomSearchSongAdapter.ViewHolderDefault target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the null check above.
    this.target = null;

    target.mIvIcon = null;
    target.mTvSong = null;
    target.mTvSinger = null;
    target.mTvDes = null;
    target.mBtSing = null;
    target.mTvAddSing = null;
    target.mProgressBar = null;
  }
}
