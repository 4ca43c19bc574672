/*
 * Finds the six views of LockSwitchDialog's layout by id and stores them in the dialog's fields;
 * unbind clears them exactly once.
 */
package com.lorrenia.quasato.locker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LockSwitchDialog_ViewBinding implements Unbinder {
  private LockSwitchDialog target;

  public LockSwitchDialog_ViewBinding(LockSwitchDialog target) {
    // Uses the window's decor view as the root, so it finds the views only after the content view
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  public LockSwitchDialog_ViewBinding(LockSwitchDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws, with the quoted text naming the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_lock_switch, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content_dialog_lock_switch, "field 'tvContent'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_dialog_lock_switch, "field 'ivIcon'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close_dialog_lock_switch, "field 'ivClose'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_dialog_lock_switch, "field 'tvHint'", TextView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure_dialog_lock_switch, "field 'tvSure'", TextView.class);
  }

  @Override
  public void unbind() {
    LockSwitchDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeated unbind throws instead of clearing the fields again.
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.ivIcon = null;
    target.ivClose = null;
    target.tvHint = null;
    target.tvSure = null;
  }
}
