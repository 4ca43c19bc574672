/*
 * Connects each view field of the first-place row holder to its child view in the inflated row,
 * and nulls those fields again on unbind. The constructor keeps the holder and looks each id up
 * under the source view. A missing id or a view of another type throws at that point, so the
 * holder never holds a partial set of views. unbind may run only once per binding.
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

public class UserChartListAdapter$FirstViewHolder_ViewBinding implements Unbinder {
  private UserChartListAdapter.FirstViewHolder target;

  public UserChartListAdapter$FirstViewHolder_ViewBinding(UserChartListAdapter.FirstViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes a field description that ButterKnife puts into its error message when the
    // id is absent or its view has the wrong type.
    target.rankIndexTv = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'rankIndexTv'", TextView.class);
    target.iconBg = Utils.findRequiredViewAsType(source, R.id.icon_bg, "field 'iconBg'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", BadgeAvatarView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", UserNameView.class);
    target.followNumTv = Utils.findRequiredViewAsType(source, R.id.follow_num_tv, "field 'followNumTv'", TextView.class);
    target.playNumTv = Utils.findRequiredViewAsType(source, R.id.play_num_tv, "field 'playNumTv'", TextView.class);
    target.followTv = Utils.findRequiredViewAsType(source, R.id.txt_follow, "field 'followTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserChartListAdapter.FirstViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws here, before any field is
    // touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.rankIndexTv = null;
    target.iconBg = null;
    target.iconIv = null;
    target.nameTv = null;
    target.followNumTv = null;
    target.playNumTv = null;
    target.followTv = null;
  }
}
