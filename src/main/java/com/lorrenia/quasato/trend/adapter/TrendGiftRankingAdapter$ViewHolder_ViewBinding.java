/*
 * Connects the avatar background ImageView and the CircleImageView avatar of a
 * TrendGiftRankingAdapter.ViewHolder to views in the row, and sets both fields to null on unbind.
 * Both lookups are required, so a row layout missing either id fails at bind time. After unbind,
 * target is null and the holder no longer references its views.
 */
package com.lorrenia.quasato.trend.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class TrendGiftRankingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrendGiftRankingAdapter.ViewHolder target;

  public TrendGiftRankingAdapter$ViewHolder_ViewBinding(TrendGiftRankingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming field 'ivAvatarBg' if the view is absent or is not an
    // ImageView.
    target.ivAvatarBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_avatar_bg_item_giftranking_feed, "field 'ivAvatarBg'", ImageView.class);
    target.civAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.civ_avatar_item_giftranking_feed, "field 'civAvatar'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    TrendGiftRankingAdapter.ViewHolder target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarBg = null;
    target.civAvatar = null;
  }
}
