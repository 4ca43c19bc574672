/*
 * Binds the three view fields of an ActiveShareAdapter row holder by looking up their ids in the
 * row view, and clears them again on unbind. ButterKnife's required lookups throw if an id is
 * missing or the view has another type.
 */
package com.lorrenia.quasato.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ActiveShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActiveShareAdapter.ViewHolder target;

  public ActiveShareAdapter$ViewHolder_ViewBinding(ActiveShareAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iconImg = Utils.findRequiredViewAsType(source, R.id.item_share_icon, "field 'iconImg'", ImageView.class);
    target.shareNameTxt = Utils.findRequiredViewAsType(source, R.id.item_share_name, "field 'shareNameTxt'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.item_share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActiveShareAdapter.ViewHolder target = this.target;
    // Unbind works only once: the first call nulls target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImg = null;
    target.shareNameTxt = null;
    target.shareLayout = null;
  }
}
