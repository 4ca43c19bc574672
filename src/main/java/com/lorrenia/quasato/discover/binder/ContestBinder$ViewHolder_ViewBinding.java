/*
 * Finds the icon, the status image and the title of a ContestBinder.ViewHolder by id and stores
 * them in the holder. unbind sets the same three fields back to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.lorrenia.quasato.discover.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ContestBinder$ViewHolder_ViewBinding implements Unbinder {
  private ContestBinder.ViewHolder target;

  public ContestBinder$ViewHolder_ViewBinding(ContestBinder.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'icon'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'status'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ContestBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.status = null;
    target.title = null;
  }
}
