/*
 * Fills the title field of a LobbyCategoryBinder.ViewHolder from the txt_title view when
 * ButterKnife binds a row, and clears that field on unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class LobbyCategoryBinder$ViewHolder_ViewBinding implements Unbinder {
  private LobbyCategoryBinder.ViewHolder target;

  public LobbyCategoryBinder$ViewHolder_ViewBinding(LobbyCategoryBinder.ViewHolder target,
      View view) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    LobbyCategoryBinder.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared before the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
