/*
 * Connects the wealth-chart row holder's avatar and title fields to their views in the row,
 * throwing if either id is missing or has another type, and nulls both on unbind. The stored
 * holder is cleared first, so a second unbind throws instead of running again.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;

public class WealthRankingChartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WealthRankingChartAdapter.ViewHolder target;

  public WealthRankingChartAdapter$ViewHolder_ViewBinding(WealthRankingChartAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'icon'", BadgeAvatarView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    WealthRankingChartAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
