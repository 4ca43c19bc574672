/*
 * Connects the normal row holder's view fields to their child views in the inflated row, and nulls
 * them on unbind. It matches the first-place binding except that it looks up the rank medal image
 * rather than the avatar background. A missing id or a view of another type throws in the
 * constructor. unbind may only be called once.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class UserChartListAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private UserChartListAdapter.NormalViewHolder target;

  public UserChartListAdapter$NormalViewHolder_ViewBinding(UserChartListAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // The field description string appears only in the error thrown when this id cannot be found
    // or its view has another type.
    target.rankIndexTv = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'rankIndexTv'", TextView.class);
    target.imageRank = Utils.findRequiredViewAsType(source, R.id.image_rank, "field 'imageRank'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", BadgeAvatarView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", UserNameView.class);
    target.followNumTv = Utils.findRequiredViewAsType(source, R.id.follow_num_tv, "field 'followNumTv'", TextView.class);
    target.playNumTv = Utils.findRequiredViewAsType(source, R.id.play_num_tv, "field 'playNumTv'", TextView.class);
    target.followTv = Utils.findRequiredViewAsType(source, R.id.txt_follow, "field 'followTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserChartListAdapter.NormalViewHolder target = this.target;
    // Because this.target is cleared before the fields, a repeated unbind throws here instead of
    // running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.rankIndexTv = null;
    target.imageRank = null;
    target.iconIv = null;
    target.nameTv = null;
    target.followNumTv = null;
    target.playNumTv = null;
    target.followTv = null;
  }
}
